/*
 * Fills the About tab of the main tab screen with five image buttons and routes their clicks. Two
 * buttons open store listings through market: links. Two open AboutDetailActivity with an extra of
 * 0 or 1, which chooses the about text or the terms. One opens the how-to screen, and any other
 * clicked view is handed to the base tab activity's onClick.
 */
package com.ixtario.easylife.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ixtario.easylife.R;
import com.ixtario.easylife.views.base.MainTabActivity;

public class AboutActivity extends MainTabActivity {

    private ImageButton rateButton;
    private ImageButton aboutButton;
    private ImageButton termButton;
    private ImageButton downloadButton;
    private ImageButton howToButton;

    private final String appPackageName = "com.ixtario.easylife";
    private final String vendorPackageName = "com.ixtario.easylifevendor";

    @Override
    protected int getCurrentTab() {
        return TAB_ABOUT;
    }

    @Override
    protected void setupContent(Bundle savedInstanceState, FrameLayout contentFrame) {
        // The layout must be added to the frame before the findViewById calls below, or they would
        // return null.
        View aboutView = getLayoutInflater().inflate(R.layout.activity_about, null);
        contentFrame.addView(aboutView);

        rateButton = (ImageButton) findViewById(R.id.imgbtn_rate);
        aboutButton = (ImageButton) findViewById(R.id.imgbtn_about);
        termButton = (ImageButton) findViewById(R.id.imgbtn_term);
        downloadButton = (ImageButton) findViewById(R.id.imgbtn_download);
        howToButton = (ImageButton) findViewById(R.id.imgbtn_howto);

        // The activity itself listens to all five buttons, and onClick tells them apart by object
        // identity.
        termButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        howToButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == rateButton) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needs an installed app that handles market: links; otherwise startActivity throws
            // ActivityNotFoundException.
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);

        } else if (v == aboutButton) {
            Intent i = new Intent(this, AboutDetailActivity.class);
            // 0 selects the about-us text in AboutDetailActivity; the terms button below sends 1.
            i.putExtra("AboutDetailActivity.ABOUT_OR_TERM", 0);
            startActivity(i);
        }
        else if (v == termButton) {
            Intent i = new Intent(this, AboutDetailActivity.class);
            i.putExtra("AboutDetailActivity.ABOUT_OR_TERM", 1);
            startActivity(i);
        }
        else if (v == downloadButton) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + vendorPackageName));
            startActivity(intent);
        }
        else if (v == howToButton) {

            startActivity(new Intent(AboutActivity.this, AboutHowTolActivity.class));
        }
        else {
            // Any other view goes to MainTabActivity's own onClick.
            super.onClick(v);
        }
    }
}

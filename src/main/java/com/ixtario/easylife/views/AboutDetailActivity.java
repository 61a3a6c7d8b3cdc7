/*
 * Shows either the about-us text or the terms on one screen. The choice comes from the integer
 * extra AboutDetailActivity.ABOUT_OR_TERM, read in onCreate, and the back button closes the
 * screen.
 */
package com.ixtario.easylife.views;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.views.base.ThemedActivity;

public class AboutDetailActivity extends ThemedActivity implements
        View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private TextView detailView;

    // 0 shows "about us", anything else shows the terms
    private void showContent(int type) {

        if (type == 0) {
            titleView.setText(R.string.about_title_about_us);
            detailView.setText(R.string.about_easylife);

        } else {

            // Only the terms resource goes through Html.fromHtml, so its markup renders; the about
            // text is set as plain resource text.
            titleView.setText(R.string.about_title_term);

            Resources res = getResources();
            String text = res.getString(R.string.about_term);
            detailView.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_detail);

        // A missing extra defaults to 0, the about-us page.
        int type = getIntent().getIntExtra("AboutDetailActivity.ABOUT_OR_TERM", 0);

        // Views are looked up after setContentView and before showContent, which writes into
        // titleView and detailView.
        titleView = (TextView) findViewById(R.id.txt_title);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        detailView = (TextView) findViewById(R.id.txt_detail);

        // setup content
        showContent(type);

        backButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash_screen, menu);
        // Inflates the menu_splash_screen menu on this screen too; returning true makes it show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and does nothing; other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

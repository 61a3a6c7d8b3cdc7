package com.ixtario.easylife.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.views.base.ThemedActivity;

/**
 * Shows how to order a service, in the same frame as the about and terms texts.
 */
public class AboutHowTolActivity extends ThemedActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_detail);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.about_title_howto);
        ((TextView) findViewById(R.id.txt_detail)).setText(R.string.about_howto);
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
    }
}

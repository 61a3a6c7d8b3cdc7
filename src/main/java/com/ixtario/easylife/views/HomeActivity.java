package com.ixtario.easylife.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.android.photos.views.HeaderGridView;
import com.ixtario.easylife.R;
import com.ixtario.easylife.adapter.ServiceTypeAdapter;
import com.ixtario.easylife.views.base.MainTabActivity;

public class HomeActivity extends MainTabActivity {

    @Override
    protected int getCurrentTab() {
        return TAB_HOME;
    }

    @Override
    protected void setupContent(Bundle savedInstanceState, FrameLayout contentFrame) {
        View contentView = getLayoutInflater().inflate(R.layout.activity_home, null);
        contentFrame.addView(contentView);

        HeaderGridView grid = (HeaderGridView) findViewById(R.id.gridView);

        View headerView = getLayoutInflater().inflate(R.layout.home_gridview_header, null);
        // The header is added before setAdapter, which is the order HeaderGridView expects; keep
        // it. It is not selectable, so a tap on it opens no category.
        grid.addHeaderView(headerView, null, false);

        ServiceTypeAdapter adapter = new ServiceTypeAdapter(this);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new HomeItemClickListener(this, grid));
    }

    void openOrderActivity(int categoryId) {
        Intent intent = new Intent(this, OrderActivity.class);
        // The clicked category's id is passed to OrderActivity under the key EASY_SERVICE_INDEX.
        intent.putExtra("EASY_SERVICE_INDEX", categoryId);
        startActivity(intent);
    }

}

// Stand-in for the platform's HeaderGridView (not served by any registry here): the header work is
// handed on to GridViewWithHeaderAndFooter. That view reports clicks by positions without the
// header slots; this one reports adapter-view positions, as getItemAtPosition takes them.
package com.android.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class HeaderGridView extends GridViewWithHeaderAndFooter {
    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position + getHeaderViewCount() * getNumColumns(), id);
            }
        });
    }
}

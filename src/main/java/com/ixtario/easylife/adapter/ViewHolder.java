package com.ixtario.easylife.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtario.easylife.R;

/**
 * The icon and label of one home_service_type_icon cell, kept in the cell's tag.
 */
class ViewHolder {
    final ServiceTypeAdapter adapter;
    final ImageView icon;
    final TextView label;

    ViewHolder(ServiceTypeAdapter adapter, View view) {
        this.adapter = adapter;
        icon = (ImageView) view.findViewById(R.id.img_icon);
        label = (TextView) view.findViewById(R.id.txt_type);
    }
}

/*
 * Item-click handler for CitySelectorDialog that turns the tapped row into a city code and hands
 * it to the host activity.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

import com.ixtario.easylife.data.DistrictLookup;

class CitySelectClickListener implements DialogInterface.OnClickListener {

    final CitySelectorDialog dialog;

    CitySelectClickListener(CitySelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row index matches cityIds because the dialog built its name array from that list in
        // the same order.
        int resId = this.dialog.cityIds.get(which);
        int code = DistrictLookup.getInstance().cityToCode(resId);
        this.dialog.cityListener.onCitySelected(code);
    }
}

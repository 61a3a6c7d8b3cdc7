/*
 * Item-click handler for DistrictSelectorDialog that turns the tapped row into a district index
 * and reports it to the host activity.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

import com.ixtario.easylife.data.DistrictLookup;

class DistrictSelectClickListener implements DialogInterface.OnClickListener {

    final DistrictSelectorDialog dialog;

    DistrictSelectClickListener(DistrictSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row positions follow districtIds order, since the dialog built its names from that list.
        int districtId = this.dialog.districtIds.get(which);
        int index = DistrictLookup.getInstance().getDistrictIndex(districtId);
        this.dialog.districtListener.onDistrictSelected(index);
    }
}

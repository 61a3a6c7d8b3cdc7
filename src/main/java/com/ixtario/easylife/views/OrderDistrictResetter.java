/*
 * Clears the district choice: the selector stays enabled and shows the select-district prompt, and
 * districtId goes back to -1, the value used for no selection.
 */
package com.ixtario.easylife.views;

import com.ixtario.easylife.R;

class OrderDistrictResetter implements Runnable {
    final OrderActivity activity;

    OrderDistrictResetter(OrderActivity owner){
        activity = owner;
    }

    @Override
    public void run() {
        activity.districtSelector.setEnabled(true);
        activity.districtSelector.setText(activity.getResources().getString(R.string.please_select_district));
        activity.districtId = -1;
    }
}

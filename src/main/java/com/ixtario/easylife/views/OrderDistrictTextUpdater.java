/*
 * Resolves the district's string resource from cityId and districtId through DistrictLookup,
 * passing the activity's resources and package name, and shows that text on districtSelector.
 */
package com.ixtario.easylife.views;

import com.ixtario.easylife.data.DistrictLookup;

class OrderDistrictTextUpdater implements Runnable {
    final OrderActivity activity;

    OrderDistrictTextUpdater(OrderActivity owner){
        activity = owner;
    }

    @Override
    public void run() {
        int text = DistrictLookup.getInstance().resolveDistrictResId(activity.getResources(), activity.cityId,
                    activity.districtId, activity.getPackageName());
        activity.districtSelector.setText(activity.getResources().getString(text));
    }
}

/*
 * Shows the name of the city for activity.cityId on citySelector, then calls resetDistrict so the
 * district choice starts over for the new city.
 */
package com.ixtario.easylife.views;

import com.ixtario.easylife.data.DistrictLookup;

class OrderCityTextUpdater implements Runnable {
    final OrderActivity activity;

    OrderCityTextUpdater(OrderActivity owner){
        activity = owner;
    }

    @Override
    public void run() {
        int text = DistrictLookup.getInstance().codeToCity(activity.cityId);
        activity.citySelector.setText(activity.getResources().getString(text));
        activity.resetDistrict();
    }
}

/*
 * Fills nameEdit with the given text and brings both selectors in line with the stored cityId and
 * districtId. If the lookup gives a city string id other than -1, citySelector shows the city name
 * and the district selector is enabled, showing the district name or a select-district prompt. A
 * -1 city id from the lookup leaves both selectors as they were.
 */
package com.ixtario.easylife.views;

import android.content.res.Resources;

import com.ixtario.easylife.R;
import com.ixtario.easylife.data.DistrictLookup;

class OrderCityUpdater implements Runnable {
    final OrderActivity activity;
    final String text;

    OrderCityUpdater(OrderActivity owner, String text){
        activity = owner;
        this.text = text;
    }

    @Override
    public void run() {
        activity.nameEdit.setText(text);
        try {
            int cityTextId = DistrictLookup.getInstance().codeToCity(activity.cityId);
            int districtTextId = DistrictLookup.getInstance()
                    .resolveDistrictResId(activity.getResources(), activity.cityId, activity.districtId, activity.getPackageName());
            if(cityTextId != -1){
                activity.citySelector.setText(activity.getResources().getString(cityTextId));
                activity.districtSelector.setEnabled(true);
                if(districtTextId != -1){
                    activity.districtSelector.setText(activity.getResources().getString(districtTextId));
                }else{
                    activity.districtSelector.setText(activity.getResources().getString(R.string.please_select_district));
                }
            }
        } catch (Resources.NotFoundException e) {
            // Any Resources.NotFoundException in the try block clears both ids to -1, for example
            // one thrown by getString for an id with no string. Both selectors then go back to
            // their prompts, with district choice disabled.
            activity.cityId = -1;
            activity.districtId = -1;
            activity.citySelector.setText(activity.getResources().getString(R.string.please_select_city));
            activity.districtSelector.setText(activity.getResources().getString(R.string.please_select_district));
            activity.districtSelector.setEnabled(false);
        }
    }
}

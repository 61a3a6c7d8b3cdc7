/*
 * Host callback that receives the city code chosen in CitySelectorDialog.
 */
package com.ixtario.easylife.widgets;

public interface CitySelectorListener {
    public void onCitySelected(int cityId);
}

/*
 * Host callback that receives the district index chosen in DistrictSelectorDialog.
 */
package com.ixtario.easylife.widgets;

public interface DistrictSelectorListener {
    void onDistrictSelected(int code);
}

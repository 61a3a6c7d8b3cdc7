/*
 * Applies a fetched vendor list on the UI thread, first replacing the adapter's contents. For a
 * pending task it then shows every vendor along with a label; for an accepted task it calls
 * showSelectedVendor with task.doneByVendorId. Tasks in other states get only the adapter update.
 */
package com.ixtario.easylife.views;

import android.view.View;

import com.ixtario.easylife.R;

import java.util.List;

class VendorListUiUpdater implements Runnable {
    final VendorListCallback callback;
    final List vendors;

    VendorListUiUpdater(VendorListCallback owner, List vendors){
        callback = owner;
        this.vendors = vendors;
    }

    @Override
    public void run() {
        callback.loader.activity.vendorAdapter.clear();
        callback.loader.activity.vendorAdapter.addVendors(vendors);
        if(callback.loader.activity.task.isPending()) {
            int count = callback.loader.activity.vendorAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // The adapter builds each row with no view to reuse, and the row is added straight
                // to vendorList, one child per vendor.
                View view = callback.loader.activity.vendorAdapter.getView(i, null, null);
                callback.loader.activity.vendorList.addView(view);
            }
            // With 0 vendors the label switches to the none text; it is made visible either way.
            if (count > 0) {
                callback.loader.activity.interestedVendorsLabel.setText(R.string.request_detail_interested_vendors);
            } else {
                callback.loader.activity.interestedVendorsLabel.setText(R.string.request_detail_interested_vendors_none);
            }
            callback.loader.activity.interestedVendorsLabel.setVisibility(View.VISIBLE);
        }else if(callback.loader.activity.task.isAccepted()){
            callback.loader.activity.showSelectedVendor(callback.loader.activity.task.doneByVendorId);
        }
    }
}

/*
 * Receives the outcome of RequestDetailLoader's vendor fetch and updates that loader's activity.
 * Every outcome hides the progress indicator. Errors and cancellations show a short toast, and a
 * result is handed to VendorListUiUpdater.
 */
package com.ixtario.easylife.views;

import com.ixtario.easylife.R;
import com.ixtario.easylife.data.Vendor;
import com.ixtario.easylife.network.ResultCallback;

import java.util.List;

class VendorListCallback implements ResultCallback<List<Vendor>> {
    final RequestDetailLoader loader;
    VendorListCallback (RequestDetailLoader owner){
        loader = owner;
    }

    @Override
    public void onError(int requestId, int error) {
        loader.activity.hideProgress();
        loader.activity.showShortResToast(R.string.http_fail);
    }

    @Override
    public void onResult(int requestId, List<Vendor> update) {
        // The list is applied through runOnUiThread; hideProgress and the toast calls post their
        // own work to the UI thread as well.
        loader.activity.runOnUiThread(new VendorListUiUpdater(this, update));
        loader.activity.hideProgress();
    }

    @Override
    public void onCancelled(int requestId) {
        loader.activity.hideProgress();
        loader.activity.showShortResToast(R.string.http_cancel);
    }
}

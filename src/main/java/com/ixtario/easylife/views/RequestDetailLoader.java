/*
 * Starts a new VendorFetcher for activity.task's id and the application's machine id. Results come
 * back through a VendorListCallback that holds this loader. A fetcher that is still alive is
 * interrupted first, and the field is replaced either way.
 */
package com.ixtario.easylife.views;

import com.ixtario.easylife.network.VendorFetcher;

class RequestDetailLoader implements Runnable {
    final RequestDetailActivity activity;
    final boolean reloadAfter;

    RequestDetailLoader(RequestDetailActivity owner, boolean reloadAfter){
        activity = owner;
        this.reloadAfter = reloadAfter;
    }

    @Override
    public void run() {
        String machineId = activity.getEasyLifeApplication().getMachineId();
        if( activity.httpTask != null && activity.httpTask.isAlive() ){
            activity.httpTask.interrupt();
        }
        activity.httpTask = new VendorFetcher(1001,
                new VendorListCallback(this), activity.task.id, machineId);
        activity.httpTask.start();
        if(reloadAfter){
            // Progress is shown only when reloadAfter is set; VendorListCallback hides it on
            // result, error or cancel.
            activity.showProgress();
        }
    }
}

/*
 * Turns off the swipeRefresh indicator that RequestLoader turns on.
 */
package com.ixtario.easylife.views;

class RequestRefreshStopper implements Runnable {
    final RequestActivity activity;

    RequestRefreshStopper(RequestActivity owner){
        activity = owner;
    }

    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(false);
    }
}

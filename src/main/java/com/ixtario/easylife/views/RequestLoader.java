package com.ixtario.easylife.views;

import com.ixtario.easylife.network.TaskFetcher;

class RequestLoader implements Runnable {
    final RequestActivity activity;
    final boolean reload;

    RequestLoader(RequestActivity owner, boolean reload){
        activity = owner;
        this.reload = reload;
    }

    @Override
    public void run() {
        String machineId = activity.getEasyLifeApplication().getMachineId();
        // A fetch that is still running is interrupted before a new TaskFetcher takes its place in
        // taskFetcher.
        if( activity.taskFetcher != null && activity.taskFetcher.isAlive() ){
            activity.taskFetcher.interrupt();
        }
        activity.taskFetcher = new TaskFetcher(0, activity,machineId);
        activity.taskFetcher.start();
        activity.swipeRefresh.setRefreshing(true);
        // reload adds the blocking progress dialog on top of the swipe spinner.
        if(reload){
            activity.showProgress();
        }
    }
}

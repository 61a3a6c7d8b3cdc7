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
        String userId = activity.getEasyLifeApplication().getMachineId();
        // A fetch that is still running is interrupted before a new TaskFetcher takes its place in
        // taskRepository.
        if( activity.taskRepository != null && activity.taskRepository.isAlive() ){
            activity.taskRepository.interrupt();
        }
        activity.taskRepository = new TaskFetcher(0, activity,userId);
        activity.taskRepository.start();
        activity.swipeRefresh.setRefreshing(true);
        // reload adds the blocking progress dialog on top of the swipe spinner.
        if(reload){
            activity.showProgress();
        }
    }
}

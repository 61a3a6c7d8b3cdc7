package com.ixtario.easylife.views;

import java.util.List;

class RequestListRefresher implements Runnable {
    final RequestActivity activity;
    final List items;

    RequestListRefresher(RequestActivity owner, List items){
        activity = owner;
        this.items = items;
    }

    @Override
    public void run() {
        // Clear followed by addTasks replaces the whole adapter content with the new list.
        activity.taskAdapter.clear();
        activity.taskAdapter.addTasks(items);
    }
}

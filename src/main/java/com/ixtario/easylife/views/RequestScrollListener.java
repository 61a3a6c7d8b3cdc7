/*
 * Lets pull-to-refresh work only while item 0 is on screen. For example, firstVisibleItem 0
 * enables swipeRefresh, while 3 disables it, so dragging down scrolls the list instead.
 */
package com.ixtario.easylife.views;

import android.widget.AbsListView;

class RequestScrollListener implements AbsListView.OnScrollListener {
    final RequestActivity activity;

    RequestScrollListener(RequestActivity owner){
        activity = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem == 0){
            activity.swipeRefresh.setEnabled(true);
        }else{
            activity.swipeRefresh.setEnabled(false);
        }
    }
}

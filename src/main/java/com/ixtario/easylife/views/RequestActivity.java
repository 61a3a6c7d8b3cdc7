/*
 * Shows the tasks tab: a swipe-to-refresh list filled from results delivered to the ResultCallback
 * methods. Loading starts from setupContent, from a pull gesture and after the detail screen
 * reports a change; each result, error or cancel ends in hideProgress, which also stops the
 * refresh indicator. Tapping a task opens its detail with request code 4.
 */
package com.ixtario.easylife.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.adapter.RequestAdapter;
import com.ixtario.easylife.data.ECTask;
import com.ixtario.easylife.network.ResultCallback;
import com.ixtario.easylife.network.TaskFetcher;
import com.ixtario.easylife.views.base.MainTabActivity;

import java.util.List;

public class RequestActivity extends MainTabActivity
								implements SwipeRefreshLayout.OnRefreshListener,
											AdapterView.OnItemClickListener,
											ResultCallback<List<ECTask>>{
	private ListView taskListView; 
	SwipeRefreshLayout swipeRefresh;
	TaskFetcher taskFetcher;
	RequestAdapter taskAdapter;
	 
	/**
	 * Posts RequestLoader with the flag: true from setupContent and after a detail update, false
	 * from a swipe refresh.
	 */
	private void setLoading(boolean refreshing) { 
		runOnUiThread(new RequestLoader(this, refreshing));  
	}
	private void setupTaskList(){ 
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.laySwipe);
		swipeRefresh.setOnRefreshListener(this); 
		taskListView = (ListView)findViewById(R.id.listView);
		taskAdapter = new RequestAdapter(this); 
		taskListView.setAdapter(taskAdapter);  
		// The footer is INVISIBLE rather than gone, so it still takes space below the last row.
		View footerView = getLayoutInflater().inflate(R.layout.dummymainmenu, null, false);
		footerView.setVisibility(View.INVISIBLE);
		taskListView.addFooterView(footerView);
		taskListView.setOnItemClickListener(this);
		taskListView.setOnScrollListener(new RequestScrollListener(this));
		
	}

	@Override
	protected int getCurrentTab() {
		return TAB_REQUEST;
	}
	 

	@Override
	public void onError(int requestId, int errorCode) {
		hideProgress(); 	
		showShortResToast(R.string.http_fail);
	}

	@Override
	public void onResult(int requestId, List<ECTask> result) {
		// The list is replaced on the UI thread, then a toast reports the count: every x in the
		// http_update_done text becomes result.size(), so 12 tasks turn x into 12.
		runOnUiThread(new RequestListRefresher(this, result));
		showShortToast(getResources().getString(R.string.http_update_done)
				.replace("x", String.valueOf(result.size()))); 
		hideProgress();
	} 
	@Override
	protected void setupContent(Bundle savedInstanceState, FrameLayout content) { 
		content.addView(getLayoutInflater().inflate(R.layout.activity_request, null));
		setupTaskList(); 
		setLoading(true); 
	} 
	@Override
	public void onCancelled(int requestId) {
		hideProgress();
		showShortResToast(R.string.http_cancel);
	}
	@Override
	public void hideProgress() {
		super.hideProgress();
		runOnUiThread(new RequestRefreshStopper(this));
	}
	 
	@Override
	public void onRefresh() {
		setLoading(false);
	} 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// 4 is the code onItemClick uses; other results go to the base class.
		if(requestCode==4&&resultCode==RESULT_OK){
			final boolean updated = data.getBooleanExtra("IS_EC_TASK_UPDATED", false); 
			if(updated) setLoading(true); 
		}
		else super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { 
			Intent intent = new Intent(this, RequestDetailActivity.class); 
			Bundle bundle = new Bundle();
			// The task travels as a Parcelable extra; a true IS_EC_TASK_UPDATED in the reply
			// triggers a reload.
			ECTask task = (ECTask) taskAdapter.getItem(position);
			bundle.putParcelable("THIS_EC_TASK", task); 
			intent.putExtras(bundle);
			startActivityForResult(intent, 4);
	}
}

/*
 * Turns a tap on a home grid cell into opening the order screen for that cell's task category. It
 * looks up the item at the tapped position and passes its id to the activity.
 */
package com.ixtario.easylife.views;

import android.view.View;
import android.widget.AdapterView;

import com.android.photos.views.HeaderGridView;
import com.ixtario.easylife.data.TaskCategory;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
	final HomeActivity homeActivity;
	final HeaderGridView gridView;
	
	HomeItemClickListener(HomeActivity homeActivity, HeaderGridView gridView) {
		this.homeActivity = homeActivity;
		this.gridView = gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The cast assumes that the item the grid returns for any tapped position is a
		// TaskCategory.
		TaskCategory data = (TaskCategory)gridView.getItemAtPosition(position);
		homeActivity.openOrderActivity(data.getId());
	}

}

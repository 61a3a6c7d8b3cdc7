/*
 * Shows ECTask requests, each row with the category icon and title looked up by task type, the
 * date, time, reference number and one status marker. Callers refill it with clear and addTasks.
 * Only pending or accepted tasks can be selected; other rows are shown but disabled.
 */
package com.ixtario.easylife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.data.ECTask;
import com.ixtario.easylife.data.TaskCategory;
import com.ixtario.easylife.data.TaskCategoryRegistry;

import java.util.ArrayList;
import java.util.List;

public class RequestAdapter extends BaseAdapter {
	
	private List<ECTask> tasks;
	private final Context context;

	public RequestAdapter(Context c) {
		context = c;
		tasks = new ArrayList<ECTask>();
	}
	
	public void clear(){
		tasks.clear();
		notifyDataSetChanged();
	}
	
	public void addTasks(List<ECTask> newTasks){
		// Tasks are appended in the given order after those already held.
		for(ECTask t : newTasks){
			tasks.add(t);
		}
		notifyDataSetChanged();
	}
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int pos) {
		return tasks.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The task's own id is used, so an item click receives it directly.
		return tasks.get(pos).id;

	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ECTask task = tasks.get(pos);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.request_item, parent, false);
		TextView txtDate = (TextView)v.findViewById(R.id.txt_date);
		TextView txtTime = (TextView)v.findViewById(R.id.txt_time);
		TextView tasktypeName = (TextView)v.findViewById(R.id.txt_type);
		TextView reference = (TextView)v.findViewById(R.id.txt_reference_number);
		TextView cancelled = (TextView)v.findViewById(R.id.txt_status_cancel);
		TextView done = (TextView)v.findViewById(R.id.txt_status_done);
		
		ImageView imgIcon = (ImageView)v.findViewById(R.id.img_icon);
		ImageView imgDetail = (ImageView)v.findViewById(R.id.img_detail);
		ImageView imgNewVendor = (ImageView)v.findViewById(R.id.img_unread);
				
		int id = task.tasktypeId;
		// tasktypeId picks the category whose icon and title label the row.
		TaskCategory category = TaskCategoryRegistry.getInstance().findCategoryById(id);
		imgIcon.setImageResource(category.getIconRes());
		tasktypeName.setText(category.getTitleRes());
		
		txtDate.setText(task.getDate());
		txtTime.setText(task.formatTime(context.getResources()));
		// Example: task id 42 shows the request_ref_number string followed by ": 42".
		reference.setText(context.getResources().getString(R.string.request_ref_number) + ": " + task.id);
		// Hide all four markers first, then show exactly one. Accepted tasks show txt_status_done,
		// cancelled tasks show txt_status_cancel, and accepted is checked first.
		cancelled.setVisibility(View.INVISIBLE);
		done.setVisibility(View.INVISIBLE);
		imgDetail.setVisibility(View.INVISIBLE);
		imgNewVendor.setVisibility(View.INVISIBLE);
		if(task.isAccepted()){
			done.setVisibility(View.VISIBLE);
		}else if(task.isCancelled()){
			cancelled.setVisibility(View.VISIBLE);
		}else if(task.isNewVendorAssigned()){
			imgNewVendor.setVisibility(View.VISIBLE);
		}else{
			imgDetail.setVisibility(View.VISIBLE);
		}
		
		return v;		
	}
	
	@Override
	public boolean isEnabled(int position) {
		ECTask task = tasks.get(position);
		// Rows for tasks that are neither pending nor accepted cannot be clicked.
		return (task.isPending() || task.isAccepted());
	}
}

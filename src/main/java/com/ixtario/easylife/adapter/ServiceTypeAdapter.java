/*
 * Lists every task category from the TaskCategoryRegistry singleton, keeping no data of its own;
 * each cell shows the category icon and subtitle. Disabled categories keep their cell but are
 * hidden and cannot be selected.
 */
package com.ixtario.easylife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtario.easylife.R;
import com.ixtario.easylife.data.TaskCategory;
import com.ixtario.easylife.data.TaskCategoryRegistry;

public class ServiceTypeAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	private Context context;
	
	public ServiceTypeAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// false makes the view consult isEnabled, so disabled categories cannot be selected.
		return false;
	}

	@Override
	public int getCount() {
		return TaskCategoryRegistry.getInstance().getCount();
	}

	@Override
	public Object getItem(int pos) {
		return TaskCategoryRegistry.getInstance().getCategory(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;

		// Reuses a recycled view and its tagged ViewHolder instead of inflating again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_service_type_icon, null);
            holder = new ViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		TaskCategory category = (TaskCategory) getItem(pos);
		holder.icon.setImageResource(category.getIconRes());
		holder.label.setText(category.getSubtitleRes());
		if(category.isEnabled()){
			convertView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the cell's space, so enabled categories stay in their places.
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		TaskCategory category = TaskCategoryRegistry.getInstance().getCategory(position);
		return category.isEnabled();
	}

}

/*
 * Supplies thumbnail views for a list that callers grow and shrink one item at a time. Each view
 * is inflated fresh from order_image and shows the item's bitmap; a tap goes to the
 * IntSelectionListener when one is set, otherwise it opens ImageZoomActivity with the item's label
 * as the image path.
 */
package com.ixtario.easylife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.image.SquareThumbnail;
import com.ixtario.easylife.views.ImageZoomActivity;
import com.ixtario.easylife.widgets.IntSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class OrderImageAdapter extends BaseAdapter{
    Context context;
    private List<SquareThumbnail> items;
	private final LayoutInflater inflater;
	IntSelectionListener listener;
	 
	public OrderImageAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(context);
	}


	private List<SquareThumbnail> getItems() {
		// Created on first use, so an adapter with no items reports a count of 0.
		if(items == null){
			items = new ArrayList<SquareThumbnail>();
		}
		return items;
	}	 

	public void removeItem(int pos){
		List<SquareThumbnail> items = getItems();
		// Out-of-range positions are ignored and cause no refresh.
		if(pos >= 0 && pos < items.size()){
			items.remove(pos);
			notifyDataSetChanged();
		}
	}
	
	public void addItem(SquareThumbnail item) {
		List<SquareThumbnail> items = getItems();
		items.add(item);
		notifyDataSetChanged();
	}
	public void setListener(IntSelectionListener listener){
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return getItems().size();
	}

	@Override
	public Object getItem(int pos) {
		return getItems().get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new view.
		convertView = inflater.inflate(R.layout.order_image, null);
		final SquareThumbnail item = (SquareThumbnail)getItem(position);
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.image);
		thumbnail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.onSelected(position);
				}else{				
					Intent intent = new Intent(context, ImageZoomActivity.class);
					intent.putExtra("IMAGE_PATH", item.getLabel());
					context.startActivity(intent);
				}
			}
		});
		thumbnail.setImageBitmap(item.getThumbnail());
		return convertView;
	}

}

/*
 * Shows vendors, each row with name, company name, phone and a call button that reports the row's
 * position to the CallListener given at construction. Callers refill it with clear and addVendors;
 * every row is inflated fresh from request_company_item.
 */
package com.ixtario.easylife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.data.Vendor;

import java.util.ArrayList;
import java.util.List;

public class VendorAdapter extends BaseAdapter {

	private List<Vendor> vendors;
	private final Context context;
	CallListener listener;
	public VendorAdapter(Context c, CallListener listener) {
		context = c;
		vendors = new ArrayList<Vendor>();
		// Called on every call-button tap without a null check, so it must not be null.
		this.listener = listener;
	}
	
	public void clear(){
		vendors.clear();
		notifyDataSetChanged();
	}
	
	public void addVendors(List<Vendor> newPriceQuoteVendors){
		for(Vendor p : newPriceQuoteVendors){
			// Vendors are appended in the given order after those already held.
			vendors.add(p);
		}
		notifyDataSetChanged();
	}
	

	public List<Vendor> getVendors() {
		// This is the list the adapter shows; after changing it, call notifyDataSetChanged so the
		// views update.
		return vendors;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return vendors.size();
	}

	@Override
	public Object getItem(int pos) {
		return vendors.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The vendor's own id, so an item click receives it directly.
		return vendors.get(pos).id;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		Vendor vendor = vendors.get(pos);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.request_company_item, parent, false);
		TextView txtName = (TextView)v.findViewById(R.id.txt_name);
		TextView txtCompanyName = (TextView)v.findViewById(R.id.txt_company_name);
		TextView txtPhone = (TextView)v.findViewById(R.id.txt_phone);
		ImageButton imgbtnCall = (ImageButton)v.findViewById(R.id.imgbtn_call);
		
		imgbtnCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pos is captured when the row is built, so the listener gets this row's position.
				listener.onCall(pos);
			}
		});

		
		txtName.setText(vendor.getName());
		txtCompanyName.setText(vendor.getCompanyName());
		txtPhone.setText(vendor.phone);
		
		return v;		
	}
}

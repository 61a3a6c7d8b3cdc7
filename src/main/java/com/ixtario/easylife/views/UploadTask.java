/*
 * Shows a progress dialog and starts a FileUploadTask for the given files and payload, with an
 * OrderUploadListener that updates and dismisses that dialog. It creates and shows a dialog, so it
 * must run on the UI thread.
 */
package com.ixtario.easylife.views;

import android.app.ProgressDialog;

import com.ixtario.easylife.R;
import com.ixtario.easylife.network.FileUploadTask;

import java.util.List;

class UploadTask implements Runnable {
	final OrderActivity orderActivity;
	final List files;
	final String payload;
	
	UploadTask(OrderActivity orderActivity, List files, String payload) {
		this.orderActivity = orderActivity;
		this.files = files;
		this.payload = payload;
	}

	@Override
	public void run() {
		FileUploadTask task = new FileUploadTask(files, payload);
		ProgressDialog progressDialog = new ProgressDialog(orderActivity);
		progressDialog.setTitle(null);
		progressDialog.setMessage(orderActivity.getResources().getString(R.string.http_uploading));
		// The dialog starts indeterminate with the uploading message and no title.
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		OrderUploadListener listener = new OrderUploadListener(this, progressDialog);
		task.setListener(listener);
		task.execute();
	}
}

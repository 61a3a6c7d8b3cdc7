package com.ixtario.easylife.views;

import android.app.ProgressDialog;
import android.util.Log;

import com.ixtario.easylife.R;
import com.ixtario.easylife.network.UploadListener;

/**
 * Every outcome dismisses the dialog. On success the attachments are copied into the task id's
 * folder before the cached files are cleaned, then the screen returns to the request list.
 */
class OrderUploadListener implements UploadListener {
	final UploadTask uploadTask;
	final ProgressDialog dialog;
	
	OrderUploadListener(UploadTask uploadTask, ProgressDialog dialog) {
		this.uploadTask = uploadTask;
		this.dialog = dialog;
	}

	@Override 
	public void onFailure() {
		uploadTask.orderActivity.showShortResToast(R.string.http_send_fail);
		dialog.dismiss();
	}

	@Override
	public void onProgress(int percent) {
		Log.d("Percent", "Percent:" + percent);
		dialog.setProgress(percent);
		dialog.setMax(100);
	}

	@Override
	public void onSuccess(String taskId) {
		uploadTask.orderActivity.showShortResToast(R.string.http_done);
		uploadTask.orderActivity.saveUploadFiles(taskId, uploadTask.files);
		uploadTask.orderActivity.deleteUploadFiles(uploadTask.files);
		uploadTask.orderActivity.goBackToRequests();
		dialog.dismiss();
	}

	@Override
	public void onCancelled() {
		Log.d("Cancelled", "Cancelled");
		dialog.dismiss();
	}
}

/*
 * Lets the user pick the vendor who completed a task and write a comment, then sends both. The
 * task and the vendor list arrive as intent extras, and each spinner entry shows a vendor's name
 * and company. Choosing an entry sets selectedVendorId. Saving asks for confirmation, the
 * confirmed submit runs RequestDoneSubmitter on the UI thread, and submitComment starts a
 * CommentUpdater whose result shows a toast and runs RequestDoneResultSender. Leaving by the back
 * key or the back button goes through a confirm dialog that ends with RESULT_CANCELED.
 */
package com.ixtario.easylife.views;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.data.ECTask;
import com.ixtario.easylife.data.Vendor;
import com.ixtario.easylife.network.CommentUpdater;
import com.ixtario.easylife.network.ResultCallback;
import com.ixtario.easylife.views.base.ClickGuardActivity;
import com.ixtario.easylife.widgets.ConfirmListener;
import com.ixtario.easylife.widgets.LeaveConfirmDialog;
import com.ixtario.easylife.widgets.SubmitOrderConfirmDialog;
import com.ixtario.easylife.widgets.SubmitOrderListener;

public class RequestDoneComment extends ClickGuardActivity implements 
		View.OnClickListener, Spinner.OnItemSelectedListener,
		ResultCallback, ConfirmListener, SubmitOrderListener {

	/**
	 * Stays -1 until the spinner reports a selection; with an empty vendor list no selection ever
	 * arrives.
	 */
	int selectedVendorId = -1;
	ECTask task;
	private Vendor[] vendors;
	private ImageButton backButton;
	private TextView detailView;
	private Button saveButton;
	EditText commentEdit;
	private Spinner vendorSpinner;

	private CommentUpdater commentThread;
	
	/**
	 * Interrupts any comment upload still alive, then starts a new CommentUpdater with request id
	 * 0 for this task and shows progress until a callback hides it.
	 */
	void submitComment(String comment, int doneByVendorId) {
		String machineId = getEasyLifeApplication().getMachineId();
		
		if (commentThread != null && commentThread.isAlive()) {
			commentThread.interrupt();
		} 
		commentThread = new CommentUpdater(0, this, machineId, task.id, comment, doneByVendorId);
		commentThread.start();
		this.showProgress();
	}
	
	private void setupVendorSpinner() {
		String vendorName;
		int vn = vendors.length;
		String[] vns = new String[vn];
		for (int i = 0; i < vn; i++) {
			vendorName = vendors[i].getName();
			// Each entry reads as name then company in parentheses, so name "A" and company "B"
			// give "A (B)".
			vns[i] = vendorName + " (" + vendors[i].getCompanyName() + ")";
		}
		ArrayAdapter vAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, vns); 
		vendorSpinner.setAdapter(vAdapter);
		vendorSpinner.setOnItemSelectedListener(this);
	}
	
	private void showLeaveDialog() {
		FragmentManager fm = getFragmentManager();
		LeaveConfirmDialog dialog = new LeaveConfirmDialog();
		dialog.setListener(this);
		dialog.show(fm, "fragment_leave_confirm");
	}
	
	private void showSubmitDialog() {
		FragmentManager fm = getFragmentManager();
		SubmitOrderConfirmDialog dialog = 
				SubmitOrderConfirmDialog.newInstance(R.string.comment_comment_message);
		dialog.show(fm, "fragment_submit_confirm");
	}
	
	/**
	 * The back key opens the leave dialog instead of closing the screen at once.
	 */
	@Override
	public void onBackPressed() {
		// implement leave dialog
		this.showLeaveDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = this.getIntent();
		task = i.getParcelableExtra("THIS_EC_TASK");
		// setup vendors
		Parcelable[] temps = i.getParcelableArrayExtra("THIS_EC_VENDORS");
		// getParcelableArrayExtra returns a Parcelable[], which cannot be cast to Vendor[] as a
		// whole, so each element is cast into a new array; the extra must be present.
		vendors = new Vendor[temps.length];
		for (int vi = 0; vi < temps.length; vi++) {
			vendors[vi] = (Vendor)temps[vi];
		}
		setContentView(R.layout.activity_request_done_comment);
		backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
		detailView = (TextView) this.findViewById(R.id.txt_detail);
		saveButton = (Button) this.findViewById(R.id.btn_save);
		commentEdit = (EditText) this.findViewById(R.id.edit_comment);
		vendorSpinner = (Spinner) this.findViewById(R.id.spinner_vendors);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		setupVendorSpinner();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_splash_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Both buttons act only when the base class's isClickAllowed lets the click through.
		if (this.isClickAllowed(v)) {
			if (v == backButton) {
				showLeaveDialog();
			} else if (v == saveButton) {
				// Save and update comment
				this.hideKeyboard();
				this.showSubmitDialog();
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		if (parent == vendorSpinner) {
			// pos indexes vendors directly because the spinner entries were built from that array
			// in the same order.
			this.selectedVendorId = vendors[pos].id;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * The id is not checked, so any failure gets the send-failure toast.
	 */
	@Override
	public void onError(int id, int status) {
		this.hideProgress();
		this.showShortResToast(R.string.http_send_fail);
	}

	@Override
	public void onResult(int id, Object result) {
		this.hideProgress();
		this.showShortResToast(R.string.http_done_comment);
		this.runOnUiThread(new RequestDoneResultSender(this));
	}

	@Override
	public void onCancelled(int id) {
		this.hideProgress();
	}

	/**
	 * Leave-dialog confirmation: RequestDetailActivity acts only on RESULT_OK for this screen, so
	 * RESULT_CANCELED leaves its task unchanged.
	 */
	@Override
	public void onConfirm() {
		// Set cancelled result
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onSubmitOrder() {
		// Submit order
		this.runOnUiThread(new RequestDoneSubmitter(this));
	}

}

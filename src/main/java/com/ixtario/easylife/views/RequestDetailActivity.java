/*
 * Shows one task passed in the launching intent, fills its fields, and loads the attached photos
 * and the first voice clip from the task id's folder under the app's external files directory.
 * Cancelling goes through a confirm dialog and a TaskStatusUploader whose callbacks arrive in
 * onResult, onError or onCancelled. Completing opens the comment screen, and the task it returns
 * replaces the current one. Any change sets taskUpdated, which finish reports back to the caller,
 * and the media player is created on demand and released in onStop.
 */
package com.ixtario.easylife.views;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.adapter.CallListener;
import com.ixtario.easylife.adapter.OrderImageAdapter;
import com.ixtario.easylife.adapter.VendorAdapter;
import com.ixtario.easylife.data.DistrictLookup;
import com.ixtario.easylife.data.ECTask;
import com.ixtario.easylife.data.TaskCategory;
import com.ixtario.easylife.data.TaskCategoryRegistry;
import com.ixtario.easylife.data.Vendor;
import com.ixtario.easylife.image.SquareThumbnail;
import com.ixtario.easylife.network.ResultCallback;
import com.ixtario.easylife.network.TaskStatusUploader;
import com.ixtario.easylife.network.VendorFetcher;
import com.ixtario.easylife.views.base.ClickGuardActivity;
import com.ixtario.easylife.widgets.CancelTaskDialog;
import com.ixtario.easylife.widgets.DismissListener;
import com.ixtario.easylife.widgets.IntSelectionListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestDetailActivity extends ClickGuardActivity implements
		View.OnClickListener, CallListener, ResultCallback<Integer>, IntSelectionListener, DismissListener {
	
	private TextView titleView;
	private ImageButton backButton;
	private ImageView iconView;
	private TextView dateView;
	private TextView timeView;
	private TextView typeView;
	private TextView nameView;
	private TextView cityView;
	private TextView districtView;
	private TextView locationView;
	private TextView budgetView;
	private TextView descView;
	private TextView referenceNumberView;
	TextView doneStatusView;
	TextView cancelStatusView;
	TextView interestedVendorsLabel;
	TextView completedNote;
	LinearLayout vendorList;
	VendorAdapter vendorAdapter;
	View vendorListView;
	View vendorInfoView;
	private TextView completedInfo;
	ImageButton doneButton;
	ImageButton cancelButton;
	private GridView imageGrid;
	private OrderImageAdapter photoAdapter;
	ImageButton playButton;
	ImageButton stopButton;
	
	VendorFetcher httpTask;
	/**
	 * Only the latest status upload is kept here; updateStatus interrupts a live one before
	 * replacing it.
	 */
	private TaskStatusUploader statusThread;
	
	private MediaPlayer mediaPlayer;
	
	ECTask task;
	/**
	 * Set by loadVoice to the first .amr file found; it stays null when the task has no clip.
	 */
	private String voicePath;
	
	/**
	 * Reported by finish; it is set by a status result, by a task returned from the comment
	 * screen, or at creation when a new vendor is assigned.
	 */
	private boolean taskUpdated = false;
		
	/**
	 * Lists files directly under parent whose names end with ext, ignoring case on both sides, so
	 * "IMG.JPG" matches ".jpg"; a missing folder yields an empty list.
	 */
	private List<File> findFiles(File parent, String ext) {
		String dotExt = ext.toLowerCase();
		List<File> files = new ArrayList<File>();
		if (parent.exists()) {
			File[] children = parent.listFiles();
			for (File f : children) {
				if (f.getName().toLowerCase().endsWith(dotExt)) {
					files.add(f);
				}
			}
		}
		return files;
	}
	
	/**
	 * Reuses the shared player: reset returns it to the idle state so a new data source can be set
	 * after an earlier play or stop, then it prepares synchronously and starts.
	 */
	private void playVoice(String voicePath) {
		MediaPlayer mp = getMediaPlayer();
	    try {
	    	// The buttons swap before preparing, so stop is shown as soon as playback is
	    	// requested.
	    	playButton.setVisibility(View.INVISIBLE);
	    	stopButton.setVisibility(View.VISIBLE);
	    	mp.reset();
	        mp.setDataSource(voicePath);
	        mp.prepare();
	        mp.start();
	        mp.setOnCompletionListener(new RequestDetailSoundCompletionListener(this));
	    } catch (IOException e) {
	        Log.e("Playing Voice", "prepare() failed");
	    }
	}
	
	/**
	 * Runs a RequestDetailLoader on the UI thread, passing the refresh flag through unchanged.
	 */
	private void reloadTask(boolean refreshInterested) {
		runOnUiThread(new RequestDetailLoader(this, refreshInterested));
	}
	
	/**
	 * Fills the task views from task; the category registered for task.tasktypeId supplies the
	 * icon and the type title.
	 */
	private void bindTaskViews() {
		int type = task.tasktypeId;
		TaskCategory data = 
				TaskCategoryRegistry.getInstance().findCategoryById(type);
		iconView.setImageResource(data.getIconRes());
		typeView.setText(data.getTitleRes());
		dateView.setText(task.getDate());
		timeView.setText(task.formatTime(getResources()));
		// add reference number
		String refLabel = getResources().getString(R.string.request_ref_number);
		// The reference line reads as the localized label, a colon and the task id.
		String text = refLabel + ": " + task.id;
		referenceNumberView.setText(text);
		// Status labels and action buttons start hidden, and refreshUi then applies the rules for
		// the current task state.
		doneStatusView.setVisibility(View.INVISIBLE);
		cancelStatusView.setVisibility(View.INVISIBLE);
		doneButton.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		// Called on the UI thread from onCreate, so runOnUiThread runs the updater at once instead
		// of queueing it.
		refreshUi();
		nameView.setText(task.name);
		DistrictLookup districts = DistrictLookup.getInstance();
		cityView.setText(districts.codeToCity(task.city));
		districtView.setText(districts.resolveDistrictResId(getResources(), 
				task.city, task.district, getPackageName()));
		locationView.setText(task.location);
		budgetView.setText(task.budget);
		descView.setText(task.description);
	}
	
	/**
	 * Searches the vendors held by the adapter for the one whose id equals task.doneByVendorId and
	 * shows its company, contact name and phone on three lines; with no match the text is cleared.
	 */
	void showSelectedVendor(int vendorId) {
		Vendor vendor;
		Iterator it = vendorAdapter.getVendors().iterator();
		boolean found = false;
		while(it.hasNext()) {
			vendor = (Vendor)it.next();
			if (vendor.id == task.doneByVendorId) {
				String text = vendor.getCompanyName() + '\n' + 
							vendor.getName() + '\n' + 
							vendor.phoneAreaCode + ' ' + vendor.phone;
				completedInfo.setText(text);
				found = true;
				break;
			}
		}
		if (!found) {
			completedInfo.setText("");
		}
	}

	/**
	 * Starts a TaskStatusUploader with request id 1000 for this task and the chosen status, 2 when
	 * accepting and 3 when cancelling, and shows progress until one of the callbacks hides it.
	 */
	private void updateStatus(boolean accept) {
		String machineId = getEasyLifeApplication().getMachineId();
		// An earlier upload that is still alive is interrupted before the field is replaced.
		if (statusThread != null && statusThread.isAlive()) {
			statusThread.interrupt();
		} 
		int status = 0; 
		if (accept == true) {
			// accepted
			status = 2;
		} else {
			// cancelled
			status = 3;
		}
		statusThread = new TaskStatusUploader(1000, this, machineId, task.id, status);
		statusThread.start();
		this.showProgress();
	}
	
	private void refreshUi() {
		runOnUiThread(new RequestDetailVisibilityUpdater(this));
	}
	
	/**
	 * Each callback hides the progress shown by updateStatus first; ids 1000 and 1001 get the same
	 * cancel toast, and other ids only hide the progress.
	 */
	@Override
	public void onCancelled(int id) {
		this.hideProgress();
		if (id == 1000) {
			showShortResToast(R.string.http_cancel);
		} else if (id == 1001) {
			showShortResToast(R.string.http_cancel);
		}
	}
	
	/**
	 * Same id handling as onCancelled, with the failure toast; the status code is not shown.
	 */
	@Override
	public void onError(int id, int status) {
		this.hideProgress();
		if (id == 1000) {
			showShortResToast(R.string.http_fail);
		} else if (id == 1001) {
			showShortResToast(R.string.http_fail); 
		}
	}

	/**
	 * Only id 1000, the status upload, is handled: a returned 2 or 3 updates the task's state,
	 * refreshUi reapplies visibility, and taskUpdated makes finish report the change.
	 */
	@Override
	public void onResult(int id, Integer result) {
		this.hideProgress();
		if (id == 1000) {
			showShortResToast(R.string.http_done);
			if (result == 2) {
				// Set 接受 UI
				task.markAccepted();
			} else if (result == 3) {
				// Set 取消 UI
				task.markCancelled();
			}
			refreshUi();
			this.taskUpdated = true;
		}
	}
	
	/**
	 * Decodes each .jpg in the task folder into a square thumbnail labelled with its absolute
	 * path, which onSelected later passes to the zoom screen. With no images the grid is hidden
	 * and gets no adapter.
	 */
	private void loadPhotos() {
		String drPath = getExternalFilesDir(null) + "/" 
				+ task.id;
		List<File> images = findFiles(new File(drPath), ".jpg");
		photoAdapter = new OrderImageAdapter(this);
		photoAdapter.setListener(this);
		if (images.size() > 0) {
			Bitmap b;
			SquareThumbnail sth;
			for (File file : images) {
				// Each file is decoded at full size on the calling thread.
				b = BitmapFactory.decodeFile(file.getAbsolutePath());
				sth = new SquareThumbnail(b, file.getAbsolutePath());
				photoAdapter.addItem(sth);
			}
			imageGrid.setAdapter(photoAdapter);
		} else {
			imageGrid.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Creates the vendor adapter that showSelectedVendor, openCommentScreen and onCall read, then
	 * starts a reload with the interested-vendor refresh flag set.
	 */
	private void loadVendors() {
		vendorAdapter = new VendorAdapter(this, this);
		reloadTask(true);
	}
	
	/**
	 * File.listFiles gives no guaranteed order, so with several .amr files the one taken as
	 * voicePath is not fixed. Play and stop get click listeners only when a clip exists; otherwise
	 * both are removed from the layout.
	 */
	private void loadVoice() {
		String drPath = getExternalFilesDir(null) + "/" + task.id;
		List<File> voices = findFiles(new File(drPath), ".amr");
		if (voices.size() > 0) {
			// add onclick listener
			voicePath = voices.get(0).getAbsolutePath();
			playButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.INVISIBLE);
			playButton.setOnClickListener(this);
			stopButton.setOnClickListener(this);
		} else {
			// remove both play controls
			playButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * Stops playback and restores the play button; the player comes from getMediaPlayer, so after
	 * onStop has released it a new one is created here.
	 */
	private void stopVoice() {
		MediaPlayer mp = getMediaPlayer();
	    if (mp != null) {
	    	mp.stop();
	    }
	    playButton.setVisibility(View.VISIBLE);
	    stopButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sends the task and the adapter's current vendors to RequestDoneComment under the keys that
	 * screen reads, and waits for request code 5, which onActivityResult handles.
	 */
	private void openCommentScreen() {
		Intent commentIntent = new Intent(this, RequestDoneComment.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("THIS_EC_TASK", task);
		List<Vendor> vendors = vendorAdapter.getVendors();
		// The bundle takes a Parcelable array, so the list is copied into a Vendor array of the
		// same size.
		Vendor[] vendorsForBundle = vendors.toArray(new Vendor[vendors.size()]);
		bundle.putParcelableArray("THIS_EC_VENDORS", vendorsForBundle);
		commentIntent.putExtras(bundle);
		startActivityForResult(commentIntent, 5);
	}
	
	/**
	 * Creates the player on first use and again after onStop has released it. On KitKat and later
	 * it also builds a SubtitleController by reflection, puts a new Handler in its mHandler field
	 * and attaches it with a null anchor; any reflection failure is printed and the plain player
	 * is still returned.
	 */
	private MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// On API 19 and above, give the player a SubtitleController
				// through hidden APIs
				try {
					Class providerClz = Class.forName("android.media.MediaTimeProvider");
					Class controllerClz = Class.forName("android.media.SubtitleController");
					Class anchorClz = Class.forName("android.media.SubtitleController$Anchor");
					Class listenerClz = Class.forName("android.media.SubtitleController$Listener");

					// create an instance 
					Object instance = controllerClz.getConstructor(Context.class, providerClz, listenerClz).newInstance(this, null, null);
					Field handlerFld = controllerClz.getDeclaredField("mHandler");
					handlerFld.setAccessible(true);
					try {
					    // new Handler() binds to the calling thread's Looper, so this must run on
					    // a thread that has one, such as the UI thread.
					    handlerFld.set(instance, new Handler());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} finally {
					    // The finally block restores the field's accessibility whether or not the
					    // set succeeded.
					    handlerFld.setAccessible(false);
					}
					
					Method method = mediaPlayer.getClass().getMethod("setSubtitleAnchor", controllerClz, anchorClz);
					// The hidden MediaPlayer.setSubtitleAnchor is called with a null anchor.
					method.invoke(mediaPlayer, instance, null);	
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mediaPlayer;
	}
	
	private void showCancelDialog() {
		FragmentManager fm = getFragmentManager();
		CancelTaskDialog ctd = new CancelTaskDialog();
		ctd.show(fm, "fragment_cancel_task_confirm");
	}
	
	/**
	 * Every exit through finish, including the back button and the default system back, returns
	 * RESULT_OK with IS_EC_TASK_UPDATED telling the caller whether the task changed here.
	 */
	@Override
    public void finish() {
        Bundle bundle = new Bundle();
        Intent i = new Intent();
        if(this.taskUpdated)
        	bundle.putBoolean("IS_EC_TASK_UPDATED", true);
        else
        	bundle.putBoolean("IS_EC_TASK_UPDATED", false);
        i.putExtras(bundle);
        this.setResult(RESULT_OK, i);
        super.finish();
    }
	
	//implement cancel task activity connection
	@Override
	public void onConfirm() {
		// Send cancel request
		this.updateStatus(false);
	}

	/**
	 * Opens the zoom screen for the tapped thumbnail's file path with removal disabled, under
	 * request code 4.
	 */
	@Override
	public void onSelected(int position) {
		SquareThumbnail sth = (SquareThumbnail)photoAdapter.getItem(position);
		Intent i;
		i = new Intent(this, ImageZoomActivity.class);
		i.putExtra("IMAGE_PATH", sth.getLabel());
		i.putExtra("CAN_REMOVE_IMAGE", false);
		startActivityForResult(i, 4);
	}
	
	/**
	 * Request 4, the zoom screen, needs no handling. Request 5 with RESULT_OK replaces task with
	 * the one the comment screen returned, marks it updated, reapplies visibility and shows the
	 * completing vendor; if the task extra is missing, everything stays as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				// Image viewer results need no handling
			}
		} else if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				ECTask reTask = data.getParcelableExtra("THIS_EC_TASK");
				if (reTask != null) {
					this.taskUpdated = true;
					this.task = reTask;
					this.refreshUi();
					this.showSelectedVendor(this.task.doneByVendorId);
				}
			}
		}
	}

	/**
	 * Back goes through finish so the result extra is always set; done opens the comment screen,
	 * and cancel asks for confirmation before anything is sent.
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == doneButton) {
			// Go to comment screen
			openCommentScreen();
		} else if (v == cancelButton) {
			// Show confirm dialog
			showCancelDialog();
		} else if (v == playButton) {
			this.playVoice(this.voicePath);
		} else if (v == stopButton) {
			this.stopVoice();
		}
	}

	/**
	 * The launching intent must carry THIS_EC_TASK. Views are looked up before bindTaskViews,
	 * loadPhotos, loadVendors and loadVoice run, because all four write to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = this.getIntent();
		this.task = i.getParcelableExtra("THIS_EC_TASK");
		if (this.task.isNewVendorAssigned()) {
			this.taskUpdated = true;
		}
		setContentView(R.layout.activity_request_detail);
		titleView = (TextView) this.findViewById(R.id.txt_title);
		backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
		iconView = (ImageView) this.findViewById(R.id.img_icon);
		dateView = (TextView) this.findViewById(R.id.txt_date);
		timeView = (TextView) this.findViewById(R.id.txt_time);
		typeView = (TextView) this.findViewById(R.id.txt_type);
		referenceNumberView = (TextView) this.findViewById(R.id.txt_reference_number);
		doneStatusView = (TextView) this.findViewById(R.id.txt_status_done);
		cancelStatusView = (TextView) this.findViewById(R.id.txt_status_cancel);
		doneButton = (ImageButton) this.findViewById(R.id.imgbtn_done);
		cancelButton = (ImageButton) this.findViewById(R.id.imgbtn_cancel);
		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nameView = (TextView) this.findViewById(R.id.txt_name);
		cityView = (TextView) this.findViewById(R.id.txt_city);
		districtView = (TextView) this.findViewById(R.id.txt_district);
		locationView = (TextView) this.findViewById(R.id.txt_location);
		budgetView = (TextView) this.findViewById(R.id.txt_budget);
		descView = (TextView) this.findViewById(R.id.txt_desc);
		imageGrid = (GridView) this.findViewById(R.id.grid_img_holder);
		playButton =  (ImageButton) this.findViewById(R.id.imgbtn_play);
		stopButton =  (ImageButton) this.findViewById(R.id.imgbtn_stop);
		vendorListView = this.findViewById(R.id.view_vendor_list);
		interestedVendorsLabel = (TextView) this.findViewById(R.id.txt_interested_vendors);
		// The vendor list and completed-vendor panels both start hidden.
		vendorListView.setVisibility(View.GONE);
		vendorList = (LinearLayout) this.findViewById(R.id.list_vendors);
		vendorInfoView = this.findViewById(R.id.view_vendor_info);
		completedNote = (TextView) this.findViewById(R.id.completed_note);
		completedInfo = (TextView) this.findViewById(R.id.completed_info);
		vendorInfoView.setVisibility(View.GONE);
		bindTaskViews();
		// load attaching images
		loadPhotos();
		loadVendors();
		// load attaching voice
		loadVoice();
	}

	/**
	 * Stops and releases the player when the screen leaves view, and clears the field so
	 * getMediaPlayer builds a new one next time.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	// implement call listener for vendors
	@Override
	public void onCall(int position) {
		// Opens the dialer prefilled with the tapped vendor's trimmed number as a tel: URI;
		// ACTION_DIAL lets the user confirm instead of calling directly.
		Vendor vendor = (Vendor)vendorAdapter.getItem(position);
		String phone = vendor.phone.trim();
		String phoneNum = "tel:" + phone;
		Intent mIntent = new Intent(Intent.ACTION_DIAL);
		mIntent.setData(Uri.parse(phoneNum));
		startActivity(mIntent);
	}
	
}

/*
 * Collects a service order: a contact name, a city and district, a budget choice, up to five
 * compressed photos and one voice note recorded through a touch listener on the record button,
 * then submits it after validation and a confirm dialog. Dialogs call back into this activity
 * through the listener methods it implements, and many view updates are handed to small Runnable
 * classes posted with runOnUiThread. Name, city and district persist in SharedPreferences, loaded
 * in onStart and saved in onStop. One lazily built MediaPlayer is shared by playback and the
 * length check and released in onStop; the SoundPool lives from onCreate to onDestroy.
 */
package com.ixtario.easylife.views;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.adapter.OrderImageAdapter;
import com.ixtario.easylife.data.TaskCategory;
import com.ixtario.easylife.data.TaskCategoryRegistry;
import com.ixtario.easylife.network.connection.UploadFile;
import com.ixtario.easylife.image.ImageCompressor;
import com.ixtario.easylife.image.SquareThumbnail;
import com.ixtario.easylife.views.base.ClickGuardActivity;
import com.ixtario.easylife.widgets.ActionConfirmDialog;
import com.ixtario.easylife.widgets.CitySelectorDialog;
import com.ixtario.easylife.widgets.CitySelectorListener;
import com.ixtario.easylife.widgets.DistrictSelectorDialog;
import com.ixtario.easylife.widgets.DistrictSelectorListener;
import com.ixtario.easylife.widgets.ConfirmListener;
import com.ixtario.easylife.widgets.DualActionDialog;
import com.ixtario.easylife.widgets.DualActionListener;
import com.ixtario.easylife.widgets.IntSelectionListener;
import com.ixtario.easylife.widgets.LeaveConfirmDialog;
import com.ixtario.easylife.widgets.SubmitOrderConfirmDialog;
import com.ixtario.easylife.widgets.SubmitOrderListener;
import com.ixtario.easylife.widgets.OptionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Task Order Activity
 */

public class OrderActivity extends ClickGuardActivity implements View.OnClickListener,
			DistrictSelectorListener, ConfirmListener, DualActionListener, SubmitOrderListener, 
			IntSelectionListener, CitySelectorListener, OptionListener{
	/**
	 * Category id from the EASY_SERVICE_INDEX extra, -1 when absent; onCreate looks up the title
	 * and description by it.
	 */
	int serviceId;
	private TextView titleText, descText;
	private ImageButton backButton, sendButton, cameraButton, recordButton;
	ImageButton playRecordButton, stopRecordButton, deleteRecordButton;
	EditText nameEdit, locationEdit, descEdit;
	TextView citySelector, districtSelector;
	Spinner budgetSpinner;
	TextView timerText;
	private GridView imageGrid;
	OrderImageAdapter imageAdapter;
	/**
	 * Absolute path of the newest photo file: set by createImageFile before the camera starts,
	 * then replaced with the compressed copy in onActivityResult before addCapturedImage decodes
	 * it.
	 */
	private String imagePath;
	/**
	 * Path of the current voice note in the cache dir, or null when there is none; set only after
	 * the recorder prepares, cleared by onOption.
	 */
	String voicePath;
	boolean recording;
	/**
	 * Last view and elapsed-realtime timestamp used by isClickAllowed for its one-second per-view
	 * guard.
	 */
	private View lastClickedView;   
	private long lastClickTime = 0L;
	private MediaPlayer player;
	/**
	 * -1 means no city or district chosen; validateInput refuses to submit while either is -1, and
	 * both are persisted in onStop.
	 */
	int cityId = -1, districtId = -1;
	private MediaRecorder recorder; 
	/**
	 * Created in onCreate with a 31000 ms span and 1000 ms tick; startRecording restarts it and
	 * stopRecording cancels it.
	 */
	private CountDownTimer recordTimer; 
	private SoundPool soundPool; 
	private int soundId; 
	
	final static String SHARED_FILE_NAME = "ORDERP_ACTIVITY_NAME_ADDRESS_AREA";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; PICK_OR_CAMERA is
	 * matched there but leads to no action.
	 */
	final static int CAPTURE_IMAGE = 1;
	final static int PICK_IMAGE = 2;
	final static int PICK_OR_CAMERA = 3;
	final static int VIEW_IMAGE = 4;
	
	/**
	 * Returns the shared player, creating it on first use or after onStop released it, so callers
	 * never get null. On KitKat and later the reflection builds a SubtitleController with a null
	 * time provider and listener, swaps its private mHandler for a Handler on the calling thread
	 * and passes it to setSubtitleAnchor; any failure there is printed and the plain player is
	 * returned anyway.
	 */
	private MediaPlayer getPlayer(){
		if(player==null){
			player = new MediaPlayer();
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
				try{	
			        // give the player a subtitle controller through reflection
					Class mediaTimeProviderCls = Class.forName("android.media.MediaTimeProvider");

					Class subtitleControllerCls = Class.forName("android.media.SubtitleController");

					Class subtitleControllerAnchorCls = Class.forName("android.media.SubtitleController$Anchor");

					Class subtitleControllerListenerCls = Class.forName("android.media.SubtitleController$Listener");                

					Constructor constructor = subtitleControllerCls.getConstructor(new Class[]{Context.class, mediaTimeProviderCls, subtitleControllerListenerCls});

					Object subtitleInstance = constructor.newInstance(this, null, null);

					Field f = subtitleControllerCls.getDeclaredField("mHandler");

					f.setAccessible(true);
					try{
						f.set(subtitleInstance, new Handler());
					}
					catch (IllegalAccessException e){
						e.printStackTrace();
					}
					finally{
						// Accessibility is reset in finally so it reverts even when the set
						// throws.
						f.setAccessible(false);
					} 

					Method setsubtitleanchor = player.getClass().getMethod("setSubtitleAnchor", subtitleControllerCls, subtitleControllerAnchorCls);
					setsubtitleanchor.invoke(player,subtitleInstance, null);
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
		return player;
	}
	
	/**
	 * Builds cache dir + /AMR_yyyyMMdd_HHmmss.amr from the current time, so two takes started
	 * within the same second get the same path.
	 */
	private String buildRecordPath(){
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String mFileName = "/AMR_" + timeStamp + ".amr";
		File cacheDir = getCacheDir();
		String recPath = cacheDir.getAbsolutePath();  

		recPath = recPath + mFileName;
		
		return recPath;
		 
	}
	/**
	 * Stops the shared player and restores the idle controls for an existing recording: play and
	 * delete shown, stop hidden.
	 */
	private void stopPlaying() { 
		MediaPlayer mPlayer = getPlayer();
		if(mPlayer!=null)
			mPlayer.stop();

		updateControls(false, false, true, false, true);
	} 
	
	private void showRemoveRecordConfirm() { 

		FragmentManager manager = getFragmentManager();
		ActionConfirmDialog dialog = new ActionConfirmDialog();

		dialog.show(manager, "fragment_Remove_record_confirm");
	}
	
	/**
	 * Checks fields in a fixed order, name then city then district, and toasts only the first
	 * missing one, so a form missing all three shows just the name message. The name test uses the
	 * raw text length, so spaces alone count as a name.
	 */
	private boolean validateInput(){
		boolean result = false;
		if(nameEdit.getText().length()<=0)
			showShortResToast(R.string.order_fail_name_please);
		else if(cityId==-1)
			showShortResToast(R.string.please_select_city);
		else if(districtId==-1){
			showShortResToast(R.string.please_select_district);
		}
		else result = true;
		return result;
	}
	/**
	 * Opens the request list and finishes this screen, so it is removed from the back stack.
	 */
	final void goBackToRequests(){
		Intent intent = new Intent(this, RequestActivity.class);		 
		startActivity(intent);
		finish();
	}
	/**
	 * onClick also checks the five-image cap before opening a picker, but this is the check
	 * applied when a result actually adds an image.
	 */
	private void addImage(SquareThumbnail thumbnail){
		if(imageAdapter.getCount()<5) 
			imageAdapter.addItem(thumbnail); 
		else {
			showShortResToast(R.string.at_most_five_image);
		}
	}
	/**
	 * Copies in 1024-byte chunks until read reports end of stream; FileOutputStream creates or
	 * truncates the destination.
	 */
	private void copyFile(File src, File dst) throws IOException{
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
	/**
	 * Copies the order's files into a folder named name under the app's external files dir. The
	 * voice note goes to voice.amr and photos are numbered from 1 in list order, so voice, photo,
	 * photo gives voice.amr, image1.jpg, image2.jpg; extensions compare case-insensitively and
	 * other kinds are skipped. A failed copy is printed and the loop goes on.
	 */
	final void saveUploadFiles(String name, List<UploadFile> files){
		File baseFolder = new File(getExternalFilesDir(null)+"/"+name);
		// mkdir creates only the last folder level.
		if(!baseFolder.exists())
			baseFolder.mkdir();

		int imageIndex = 0;
		for (UploadFile f : files) { 

			String file = f.getPath();
			String ext = f.getExtension().toLowerCase();

			if (ext.equals("amr")) {
				File src = new File(file);
				File dst = new File(baseFolder.getAbsolutePath()+"/voice.amr"); 
				try {
					copyFile(src,dst);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (ext.equals("jpg")) {
				File src = new File(file);


				imageIndex++;
				File dst  = new File(baseFolder.getAbsolutePath()+"/image"+imageIndex+".jpg");
				try {
					copyFile(src,dst);
				} catch (IOException e) {
					e.printStackTrace();
				}  
			}
		}
	}
	
	/**
	 * Appends one URL-encoded UTF-8 pair to a form body, with & only between pairs; values empty
	 * after trimming are left out, while a kept value is encoded untrimmed. Example: with sb
	 * holding city=3, appending name and Jo Li gives city=3&name=Jo+Li.
	 */
	final void appendParam(StringBuilder sb, String mName, String mValue){  
		try {
			if(!mValue.trim().equals("")){
				if(sb.length()!=0) sb.append("&");
				sb.append(URLEncoder.encode(mName, "UTF-8"));
				sb.append("=").append(URLEncoder.encode(mValue, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) { 
			e.printStackTrace();
		} 
	}
	/**
	 * Deletes the listed files, only those whose extension is amr or jpg in any letter case.
	 */
	final void deleteUploadFiles(List<UploadFile> files){

		for (UploadFile f : files) { 
			String file = f.getPath();
			String ext = f.getExtension().toLowerCase();
			if (ext.equals("amr")) new File(file).delete();
			else if (ext.equals("jpg")) new File(file).delete();
		} 
	}
	/**
	 * Lets any thread change button and timer visibility by posting OrderViewsVisibility to the UI
	 * thread with the timer, play, stop and delete flags.
	 */
	final void updateControls(boolean record, boolean timer, boolean play, boolean stop, boolean delete) {
		runOnUiThread(new OrderViewsVisibility(this, timer, play, stop, delete)); 
	}

	/**
	 * Returns true when the take is under 1000 ms and has already been discarded: onOption deletes
	 * the file and clears voicePath, then a toast says it was too short. Example: an 800 ms take
	 * returns true; a 1500 ms one returns false and the file stays. Resetting the shared player to
	 * read the duration stops any playback; if the file cannot be opened the IOException is
	 * swallowed and the take is kept.
	 */
	private  boolean checkRecordLength(String src) {
		 boolean result = false;
		
		 MediaPlayer mPlayer = getPlayer();
		 try {
               mPlayer.reset();
               mPlayer.setDataSource(src);
               mPlayer.prepare(); 
               final int duration = mPlayer.getDuration();
               if(duration<1000){
            	   result = true;
            	   onOption();
            	   showShortResToast(R.string.order_record_is_too_short);
               }
         } catch (IOException e) { 
         }   
         return result;
	 } 
	/**
	 * Shows only the stop control, then plays src from the start; the completion listener is
	 * attached after start. If prepare fails only a log line results and the controls stay in
	 * their playing state.
	 */
	private void playVoice(String src) { 
		MediaPlayer  mPlayer = getPlayer();
		 try {
			 updateControls(false,false,false,true,false);
             mPlayer.reset();
             mPlayer.setDataSource(src);
             mPlayer.prepare();
             mPlayer.start();
             mPlayer.setOnCompletionListener(new OrderSoundCompletionListener(this));
         } catch (IOException e) { 
             Log.e("Playing Voice", "prepare() failed");
         }    
	 }
	/**
	 * Builds the upload list with the voice note first under field voice, then every grid image
	 * under images[], using each thumbnail's label as the file path, and hands it with the form
	 * body to UploadTask on the UI thread.
	 */
	final void uploadOrder(String body){   
			
			List<UploadFile> files = new ArrayList<UploadFile>();
			if (null != voicePath)
				files.add(new UploadFile(voicePath, "voice"));

			for (int i=0, imageCount=imageAdapter.getCount(); i<imageCount; i++) {
				SquareThumbnail image = (SquareThumbnail) imageAdapter.getItem(i);
				files.add(new UploadFile(image.getLabel(), "images[]"));
			}

			runOnUiThread(new UploadTask(this,files, body));
	}
	/**
	 * The city id may still be -1 when none was loaded or chosen.
	 */
	private void showDistrictSelector(int cityId) {

		FragmentManager manager = getFragmentManager();
		DistrictSelectorDialog d = DistrictSelectorDialog.newInstance(cityId);

		d.show(manager, "fragment_district_selector"); 
	}
	/**
	 * Must run before setupListeners, which attaches listeners to these views.
	 */
	private void bindViews(){
		titleText = (TextView) findViewById(R.id.txt_title);
		descText = (TextView) findViewById(R.id.txt_desc);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		sendButton = (ImageButton) findViewById(R.id.imgbtn_send);
		cameraButton = (ImageButton) findViewById(R.id.imgbtn_camera);
		imageGrid = (GridView) findViewById(R.id.grid_img_holder);
		recordButton = (ImageButton) findViewById(R.id.imgbtn_record);
		playRecordButton = (ImageButton) findViewById(R.id.imgbtn_play_record);
		stopRecordButton = (ImageButton) findViewById(R.id.imgbtn_stop_record);
		deleteRecordButton = (ImageButton) findViewById(R.id.imgbtn_delete_record);
		timerText = (TextView) findViewById(R.id.txt_timer_record);
		budgetSpinner = (Spinner) findViewById(R.id.spinner_budget);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.order_budget_array, R.layout.order_spinner_item );
		budgetSpinner.setAdapter(adapter);
		citySelector = (TextView) findViewById(R.id.txt_city_selector); 
		districtSelector = (TextView) findViewById(R.id.txt_district_selector);
		nameEdit = (EditText) findViewById(R.id.edit_name); 
		locationEdit = (EditText) findViewById(R.id.edit_location); 
		descEdit = (EditText) findViewById(R.id.edit_desc_request); 
	}
	/**
	 * The adapter gets this activity as listener, and onSelected takes a grid position to open
	 * that image. The record button gets a touch listener instead of a click listener; every other
	 * control routes to onClick.
	 */
	private void setupListeners(){
		imageAdapter = new OrderImageAdapter(this);
		imageAdapter.setListener(this);
		
		imageGrid.setAdapter(imageAdapter); 
		citySelector.setOnClickListener(this);
		districtSelector.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		playRecordButton.setOnClickListener(this);
		stopRecordButton.setOnClickListener(this);
		deleteRecordButton.setOnClickListener(this);
	 }
	/**
	 * Lollipop and later build the pool from AudioAttributes for a sonification notification
	 * event; older versions use the deprecated constructor with one stream on STREAM_MUSIC.
	 */
	private void initSound(){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ){
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
										        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
										        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
										        .build();
			
			soundPool = new SoundPool.Builder()
												    .setAudioAttributes(audioAttributes)
												    .build();
		}
		else {  
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0); 
		} 

		soundId = soundPool.load(this,R.raw.rec_notification, 1);
	}
	/**
	 * Reads what saveInfo stored, defaulting to an empty name and -1 ids when nothing was saved,
	 * and posts OrderCityUpdater with the name to the UI thread.
	 */
	private void loadSavedInfo(){

		SharedPreferences sharedPref = getSharedPreferences(SHARED_FILE_NAME,MODE_PRIVATE);
		String name = sharedPref.getString("NAME", "");
		cityId = sharedPref.getInt("CITY_DB_ID", -1);
		districtId = sharedPref.getInt("DISTRICT_DB_ID", -1);
		runOnUiThread(new OrderCityUpdater(this, name));
	}

	/**
	 * Stores the trimmed name and current ids; commit writes synchronously before onStop returns.
	 */
	private void saveInfo(){
		String name = nameEdit.getText().toString().trim();

		SharedPreferences.Editor ed = getSharedPreferences(SHARED_FILE_NAME,MODE_PRIVATE).edit();
		ed.putString("NAME", name);
		ed.putInt("CITY_DB_ID", cityId);
		ed.putInt("DISTRICT_DB_ID", districtId);
		ed.commit();
	}
	/**
	 * createTempFile inserts random characters between the JPEG_ prefix and .jpg suffix, so two
	 * shots in the same second still get distinct files. onActivityResult reads the photo from
	 * imagePath, not from the result intent.
	 */
	private File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = getExternalFilesDir(null);
	    File image = File.createTempFile(
	        imageFileName,  // prefix
	        ".jpg",         // suffix
	        storageDir      // directory
	    );

	    imagePath = image.getAbsolutePath();
	    return image;
	}
	/**
	 * Does nothing when no app handles ACTION_IMAGE_CAPTURE; otherwise the camera writes into the
	 * new file passed as EXTRA_OUTPUT.
	 */
	private void takePhoto(){
		Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (captureImageIntent.resolveActivity(getPackageManager()) != null) {

			File imageFile = null;
	        try {
	        	imageFile = createImageFile();
	        } catch (IOException ex) {
	           showShortResToast(R.string.order_image_file_create_error);
	        }
	        if (imageFile != null) {
	            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
	            startActivityForResult(captureImageIntent, CAPTURE_IMAGE);
	        }
		}
	}
	/**
	 * Decodes bounds first, then a reduced bitmap for the thumbnail. The sample size is the
	 * shorter side divided by 160: a 4000x3000 photo gives 3000/160 = 18, which the decoder rounds
	 * down to the power of two 16, giving roughly 250 by 187. A shorter side under 160 gives 0,
	 * which the decoder treats as 1.
	 */
	private void addCapturedImage(){
		Bitmap myBitmap=null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		final int THUMBNAIL_SIZE = 160;
		BitmapFactory.decodeFile(imagePath, options); 
		int width = options.outWidth;
		int height = options.outHeight;  
		int inSampleSize =  (width>height)?(height/THUMBNAIL_SIZE):(width/THUMBNAIL_SIZE) ; 
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inPurgeable = true;

		myBitmap = BitmapFactory.decodeFile(imagePath, options);
		addImage(new SquareThumbnail(myBitmap, imagePath));
	}
	/**
	 * Back and the on-screen back button both post OrderExitHandler to the UI thread instead of
	 * finishing directly.
	 */
	private void requestLeave(){
		runOnUiThread(new OrderExitHandler(this));
	}
	
	private void showCitySelector() { 
		FragmentManager manager = getFragmentManager(); 
		CitySelectorDialog cityDialog = new CitySelectorDialog(); 
		cityDialog.show(manager, "fragment_city_selector"); 
	}
	/**
	 * Sets this activity as the dialog's listener; onConfirm finishes the screen.
	 */
	final void showLeaveConfirm() { 
		FragmentManager manager = getFragmentManager();
		LeaveConfirmDialog dialog = new LeaveConfirmDialog();  
		dialog.setListener(this);
		dialog.show(manager, "fragment_leave_confirm"); 
	}
	private void showSubmitConfirm() { 

		FragmentManager manager = getFragmentManager();
		SubmitOrderConfirmDialog dialog = new SubmitOrderConfirmDialog();

		dialog.show(manager, "fragment_submit_confirm");
	}
	
	/**
	 * Offers gallery or camera; onAccept picks from the gallery and onReject takes a photo.
	 */
	private void showPickOrCamera() {
		 
		FragmentManager manager = getFragmentManager();
		DualActionDialog dialog = new DualActionDialog();

		dialog.show(manager, "fragment_pick_or_cam");
	}
	
	private void playNotification(){
		// Plays the loaded sample at full left and right volume, priority 0, no loop, normal rate.
		soundPool.play(soundId, 1, 1, 0, 0, 1);  
	}
	/**
	 * Plays the notification sound and starts recording voice into a new cache file.
	 * */
	final void startRecording() {
		playNotification(); 
		final String src = buildRecordPath(); 
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);    			       
		recorder.setOutputFile(src);

		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 
		try {
			recorder.prepare();
		} catch (IOException e) { 
			Log.e("AudioRecordTesting", "prepare() failed");
			// Nothing is recorded: the recorder goes, and the controls stay as they are.
			recorder.release();
			recorder = null;
			return;
		}   
		// voicePath and recording change only after prepare succeeds, so a failed prepare leaves
		// any earlier voice path in place.
		voicePath = src;  
		recording = true;
		updateControls(true,true, false, false, false);  
		recorder.start();
		// Cancelling before start makes each take begin a full 31 s countdown rather than continue
		// an earlier one.
		recordTimer.cancel();
		recordTimer.start();   
	}
	/**
	 * Stops recording and discards the record if it is too short.
	 * */
	final void stopRecording() { 
		// Cancelling first keeps the countdown from running on after recording has ended.
		recordTimer.cancel();
		if(recorder!=null){		  
			// stop() finishes the file. It throws when no audio came in yet; such a take is left
			// to checkRecordLength.
			try {
				recorder.stop();
			} catch (RuntimeException e) {
			}
			recorder.release(); 
			recorder = null;
			recording = false; 
			// A discarded short take brings back the record button; a kept take shows play and
			// delete.
			if(checkRecordLength(voicePath)) updateControls(true,false, false, false, false);  
			else updateControls(false,false, true, false, true);  
		} 
	}
	@Override
	public void onConfirm() {
		// Closes the screen; onStop still saves name, city and district on the way out.
		OrderActivity.this.finish(); 		
	}
	@Override
	public void onSelected(int position) {
		// Opens the full view of the chosen image with removal allowed; a removal comes back under
		// VIEW_IMAGE and is matched by this label.
		SquareThumbnail thumb = (SquareThumbnail) imageAdapter.getItem(position);
		Intent intent = new Intent(this, ImageZoomActivity.class);	
		intent.putExtra("IMAGE_PATH", thumb.getLabel());
		intent.putExtra("CAN_REMOVE_IMAGE", true);
		startActivityForResult(intent, VIEW_IMAGE);
	}
	/**
	 * True means the click should be handled, and false means the same view was
	 * clicked again less than 1000 ms after the last accepted click. A rejected click does not
	 * move the timestamp, so with clicks at 0, 600 and 1100 ms only the one at 600 is dropped. A
	 * click on a different view is always accepted and starts a new window.
	 */
	@Override
	protected boolean isClickAllowed(View v) {
		boolean result = true;
	    // Prevent 2 consecutive clicks on the same button within one second.
	    if (v == lastClickedView) {
	        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
	            result = false;
	        }
	        else lastClickTime = SystemClock.elapsedRealtime();
	    }
	    else {
	    	lastClickedView = v;
	    	lastClickTime = SystemClock.elapsedRealtime();
	    }
	    return result;   
	}
	
	@Override 
	public void onAccept() {
		// Gallery pick; onClick also calls this directly when the device has no camera.
		Intent pickPictureIntent = new Intent(Intent.ACTION_PICK);
		pickPictureIntent.setType("image/*");
		startActivityForResult(pickPictureIntent, PICK_IMAGE);
	}
	@Override
	public void onCitySelected(int id) {
		// Choosing the same city again changes neither the id nor the text.
		if(id!=cityId){
			cityId = id;
			runOnUiThread(new OrderCityTextUpdater(this));
		}
	} 
	@Override
	public void onReject() {
		takePhoto();
	}
	 
	@Override
	public void onDistrictSelected(int id) {
		districtId = id;	
		runOnUiThread(new OrderDistrictTextUpdater(this));
	}    
	@Override
	public void onOption() {
		// Deletes the voice file, forgets its path and returns the controls to record only;
		// checkRecordLength uses this to discard short takes.
		new File(voicePath).delete();
		voicePath = null;
		updateControls(true,false, false, false, false);
	}
	public void resetDistrict(){
		runOnUiThread(new OrderDistrictResetter(this));
	}
	@Override
	public void onSubmitOrder() {  
		runOnUiThread(new OrderSubmitTask(this));
	}  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// The camera's full file is compressed at quality 75 into the cache dir and then deleted,
		// so only the compressed copy is kept and shown.
		if(requestCode ==  CAPTURE_IMAGE && resultCode==RESULT_OK) {
			File f = ImageCompressor.compressImage(imagePath, 75, getCacheDir());
			new File(imagePath).delete();
			// A photo that could not be read adds nothing.
			if(f == null) return;
			imagePath = f.getAbsolutePath();
			addCapturedImage();  
		}
		else if(requestCode ==  PICK_IMAGE && resultCode==RESULT_OK) {
			// The gallery path comes from the DATA column of the first row; the picked file is
			// compressed into the cache dir but never deleted.
			Uri selectedImageUri = data.getData();  
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			String selectedImagePath ="";

			Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
			// A source with no file path for the picture, or a file that could not be read, adds
			// nothing.
			if(cursor == null) return;
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			selectedImagePath = cursor.getString(columnIndex);
			cursor.close();
			if(selectedImagePath == null) return;
			File f = ImageCompressor.compressImage(selectedImagePath, 75, getCacheDir());
			if(f == null) return;
			imagePath = f.getAbsolutePath();
			addCapturedImage();
		} 
		else if(requestCode==PICK_OR_CAMERA&&resultCode==RESULT_OK){
			//do nothing 
		}
		else if(requestCode==VIEW_IMAGE&&resultCode==RESULT_OK){
			// Removes the first thumbnail whose label equals the returned path; when none matches
			// the grid is unchanged.
			String path = data.getStringExtra("GRID_DELETE_PATH ");
			int gridIndex = -1;
			for(int i=0,imageCount = imageAdapter.getCount();i<imageCount;i++){
				SquareThumbnail thumb = (SquareThumbnail) imageAdapter.getItem(i);
				if(thumb.getLabel().equals(path)) {
					gridIndex = i;
					break;
				}
			}  
			if(gridIndex!=-1) imageAdapter.removeItem(gridIndex);
		}
	} 
	@Override
	public void onBackPressed() { 
		requestLeave();
	}
	@Override
	public void onClick(View v) {
		// Most buttons pass the one-second guard in isClickAllowed; back and the city and district
		// selectors are not guarded.
		if(v==backButton){
			onBackPressed(); 
		}
		else if(v==sendButton){
			if(isClickAllowed(sendButton)){
				hideKeyboard();
				if(validateInput())
					showSubmitConfirm();
			}
		}
		else if(v==cameraButton){
			if(isClickAllowed(cameraButton)){ 
				// The cap is checked before offering a source so no picker opens when five images
				// are already shown; devices without a camera go straight to the gallery.
				if(imageAdapter.getCount()<5){
					PackageManager pm = getPackageManager();
					if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){	
						showPickOrCamera();
					} 
					else {
						onAccept();
					}
				}
				else showShortResToast(R.string.at_most_five_image);
			} 
		}
		else if(v==playRecordButton){
			if(isClickAllowed(playRecordButton)) 
				playVoice(voicePath);
		}
		else if(v==stopRecordButton){
			if(isClickAllowed(stopRecordButton)) 
				stopPlaying();
		}
		else if(v==deleteRecordButton){
			if(isClickAllowed(deleteRecordButton)) 
				showRemoveRecordConfirm();
		}
		else if(v==citySelector){ 
			showCitySelector();
		}
		else if(v==districtSelector){ 
			// Passes the current city, possibly -1; the district selector starts disabled in
			// onCreate.
			showDistrictSelector(cityId);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		serviceId = getIntent().getIntExtra("EASY_SERVICE_INDEX", -1);
		TaskCategory service = TaskCategoryRegistry.getInstance().findCategoryById(serviceId);
		// Views are bound before listeners are set and texts filled; at start only the record
		// control shows.
		bindViews();  
		setupListeners();
		titleText.setText(service.getTitleRes());
		descText.setText(service.getDescriptionRes());
		districtSelector.setEnabled(false);
		updateControls(true, false, false, false, false);		  
		// Created once here and reused for every take.
		recordTimer = new OrderCountDownTimer(this,31000L,1000L);
		initSound();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.menu_splash_screen, menu);
		return true;
	}
	@Override
	protected void onDestroy() { 
		super.onDestroy(); 
		// Frees the notification pool; the player is released earlier, in onStop.
		soundPool.release();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if ( id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() { 
		super.onStart();
		// Runs on every start, so values saved in onStop come back when the screen returns.
		loadSavedInfo();     
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves fields first, then resets the controls to play and delete when a voice note
		// exists, else to record only, since any playback is stopped below.
		saveInfo();
		 
		if(player!=null){ 
			if(voicePath!=null)  
				updateControls(false, false, true, false, true);  
			else updateControls(true, false, false, false, false);
			
			if(player.isPlaying()) 
				player.stop();
			// Dropping the reference lets getPlayer build a fresh player next time.
			player.release();
			player = null;
		}
	} 
}

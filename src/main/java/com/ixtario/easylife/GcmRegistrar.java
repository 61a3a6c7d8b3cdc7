/*
 * Obtains a GCM registration ID and keeps it in the shared preferences file together with the app
 * versionCode it was issued under. checkPlayServices is the entry point: when Play Services is
 * available it reloads the stored ID and, if there is none, starts registerInBackground, which
 * registers on a new thread, stores the ID and calls the application's onMachineId. An ID stored
 * under another versionCode counts as absent, so an app update leads to a new registration. The
 * notification switch lives in the same file.
 */
package com.ixtario.easylife;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GcmRegistrar {
    static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    GoogleCloudMessaging gcm;
    /**
     * Last ID read or obtained; written both by callers of checkPlayServices and by the
     * registration thread.
     */
    String registrationId = "";
    private AtomicInteger requestCounter = new AtomicInteger();
    /**
     * True while a registration thread runs, so overlapping checkPlayServices calls start at most
     * one.
     */
    private final AtomicBoolean registering = new AtomicBoolean();
    BaseApplication application;
    private final String prefsName;
    private final String notificationKey;
    

    /**
     * versionCode of this installed package; failing to find its own package becomes an unchecked
     * exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    private static GcmRegistrar instance;
	private GcmRegistrar(BaseApplication application) {
		this.application = application;
		prefsName = application.getPrefsFileName();
		notificationKey = application.getNotificationKey();
	}
	
	/**
	 * The first call creates the instance; later calls return it and ignore their argument.
	 */
	public static GcmRegistrar getInstance(BaseApplication application){
		if(instance == null)
		{
			instance = new GcmRegistrar(application);
		}
		return instance;
	}
    /**
     * Stores the registration ID and app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    final void storeRegistration(Context context, String regId) {
        final SharedPreferences prefs = getPrefs();
        int appVersion = getAppVersion(context);
        Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes before returning, so a getRegistrationId call made right after sees the
        // new ID.
        editor.commit();
    }

    private SharedPreferences getPrefs() {
    	return application.getSharedPreferences(application.getPrefsFileName(), Context.MODE_PRIVATE);
    }
    
    /**
     * gcm.register blocks on the network, so it runs on its own thread. An IOException stores
     * nothing, so the next checkPlayServices call tries again. While one registration runs, no
     * other starts.
     */
    private void registerInBackground() {
    	// Only the caller that flips the flag from false to true goes on.
    	if (!registering.compareAndSet(false, true)) {
    		return;
    	}
    	Thread task = new Thread(){

			@Override
			public void run() {
				super.run();
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(application);
                    }
                    registrationId = gcm.register(SENDER_ID);
                    storeRegistration(application, registrationId);
                    // Runs on this background thread, so the application's send attempt also
                    // starts off the main thread.
                    notifyRegistered();
                } catch (IOException ex) {
                } finally {
                    // Cleared even when register throws, so a later check can start another
                    // attempt.
                    registering.set(false);
                }				
			}
    		
    	};
		task.start();
    }
    
	/**
	 *  Passes the new registration ID on to the application.
	 */
	final void notifyRegistered(){
		// EasyLifeApplication answers by clearing its sent flag and sending this ID with the
		// machine ID.
		application.onMachineId(registrationId);		
	}
	
    public void setNotificationEnabled(boolean enabled){
    	 SharedPreferences prefs = application.getSharedPreferences(
    	    		prefsName, Context.MODE_PRIVATE);

    	    Editor editor = prefs.edit();
    	editor.putBoolean(notificationKey, enabled);
    	editor.commit();
    }
    /**
     * Checks whether Google Play Services is available. If it is and no
     * registration ID is stored yet, registration starts in the background.
     */
	    public boolean checkPlayServices() {
	    	 int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(application);
	         // Any result other than SUCCESS, recoverable or not, makes the check fail.
	         if (resultCode != ConnectionResult.SUCCESS) {
	        	 
	            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            }
	            return false;
	        }else{
	             gcm = GoogleCloudMessaging.getInstance(application);
	             // Reloaded from preferences each time, so a missing or stale ID starts a
	             // registration; the registering flag stops repeats while one runs.
	             registrationId = getRegistrationId();
	             if (registrationId.isEmpty()) {
	                 registerInBackground();
	             }
	        	return true;
        	}        
	    }
    public String getRegistrationId() {
        final SharedPreferences prefs = getPrefs();
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
        	registrationId = "";
        }else{
	        // A registration ID stored by another app version is discarded.
	        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
	        int currentVersion = getAppVersion(application);
	        if (registeredVersion != currentVersion) {
	        	registrationId = "";
	        	
	        }
        }
        
           return registrationId;
    }
    
    public boolean isNotificationEnabled(){
    	boolean result = false;
    	if(checkPlayServices()){
	    	final SharedPreferences prefs = application.getSharedPreferences(
	        		prefsName, Context.MODE_PRIVATE);
	        // Defaults to enabled when never set; without Play Services the method answers false
	        // regardless.
	        result = prefs.getBoolean(notificationKey,true);
    	}
        
    	return result;
    }

}

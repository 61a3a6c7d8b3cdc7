/*
 * Application base that hands language and notification questions to the LanguageSettings and
 * GcmRegistrar singletons, passing itself so they can read its preferences file name and keys. All
 * of them, plus putPrefBoolean and getPrefBoolean, share one private preferences file. On start-up
 * onCreate applies the stored locale, then checks Play Services.
 */
package com.ixtario.easylife;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class BaseApplication extends Application implements MachineIdListener{

	/**
	 * Stores the chosen language.
	 * @param lang the language code
	 */

	public void setLanguage(int lang){
		LanguageSettings.getInstance(this).setLanguage(lang);
	}
	
	public void setNotificationEnabled(boolean enabled){
    	GcmRegistrar.getInstance(this).setNotificationEnabled(enabled);
	}
	
	public boolean isPlayServicesAvailable()
	{
		return GcmRegistrar.getInstance(this).checkPlayServices();
	}
	
	protected boolean putPrefBoolean(String key, boolean value){
		 SharedPreferences settings = getSharedPreferences("ApplicationPrefsFile", Context.MODE_PRIVATE);
	       Editor editor = settings.edit();
	         editor.putBoolean(key, value);
	       // commit writes before returning and reports false if the write failed; the literal
	       // file name matches getPrefsFileName, so these flags sit beside the language and
	       // registration values.
	       return editor.commit();
	}
	public boolean isNotificationEnabled(){
		return GcmRegistrar.getInstance(this).isNotificationEnabled();
	}

	protected boolean getPrefBoolean(String key, boolean defValue){
		 SharedPreferences settings = getSharedPreferences("ApplicationPrefsFile", Context.MODE_PRIVATE);
	       return settings.getBoolean(key, defValue);
	}

	public boolean applyLocale(){
		return LanguageSettings.getInstance(this).applyLocale();
	}

	public int getLanguage(){
		return LanguageSettings.getInstance(this).getLanguage();
	}
	
	public String getPrefsFileName(){
		return "ApplicationPrefsFile";
	}
	public String getLanguageKey(){
		return "PrefLang";
	}
	
	public String getNotificationKey(){
		return "PrefNotification";
	}

	
	public String getRegistrationId(){
		return GcmRegistrar.getInstance(this).getRegistrationId();
	}
	
    public boolean hasRegistrationId() {
    	// getRegistrationId clears the ID both when nothing is stored and when it was stored by
    	// another app version, so either case counts as having none.
    	return !getRegistrationId().equals("");
	}
	
	public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting already
        // counts as available.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }else {
            return false;
        }
    }

	@Override
	public void onCreate() {
		super.onCreate();
		applyLocale();
		// Besides answering, checkPlayServices starts a background GCM registration when Play
		// Services is present and no current registration ID is stored.
		if(isPlayServicesAvailable()){
			
		}
	}
	
}

/*
 * Holds the machine ID in the shared preferences file and fetches it through a MachineIdFetcher
 * task that reports back to this object. A successful fetch saves the ID and starts
 * EasyLifeApplication's send attempt; errors and cancellations store nothing, so hasMachineId
 * stays false until a later fetch succeeds.
 */
package com.ixtario.easylife;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixtario.easylife.network.MachineIdFetcher;
import com.ixtario.easylife.network.ResultCallback;

public class MachineIdStore implements ResultCallback<String> {
	private static MachineIdStore instance;
	private EasyLifeApplication application;
	private MachineIdFetcher fetchTask;
	private String prefsName;
	
	
	/** Key under which the machine ID is stored in the preferences file */
	private final String key;
	private MachineIdStore(EasyLifeApplication application) {
		this.application = application;
		prefsName = application.getPrefsFileName();
		key = application.getMachinePrefKey();
	}
	
	public static MachineIdStore getInstance(EasyLifeApplication application){
		if(instance == null)
		{
			instance = new MachineIdStore(application);
		}
		return instance;
	}
	
	@Override
	public void onError(int id, int error) {
		

	}

	@Override
	public void onResult(int id, String result) {
		saveMachineId(result);
		application.startRegistration();
	}

	public void saveMachineId(String machineId){
        SharedPreferences prefs = application.getSharedPreferences(
        		prefsName, Context.MODE_PRIVATE);

        Editor editor = prefs.edit();
		editor.putString(key, machineId);
        editor.commit();
	}
	public boolean hasMachineId(){
		return !getMachineId().equals("");
	}

	@Override
	public void onCancelled(int id) {		

	}

	public void fetchMachineId() {
		if(fetchTask != null){
			// An earlier fetch is interrupted before its reference is replaced, so only the newest
			// task is tracked.
			fetchTask.interrupt();
		}
        fetchTask = new MachineIdFetcher(0, this);
        fetchTask.start();
}
	
	public String getMachineId() {
        SharedPreferences prefs = application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // Without a stored ID this gives an empty string, which hasMachineId reads as having none.
        String machineId = prefs.getString(key, "");
 
           return machineId;
    }

}

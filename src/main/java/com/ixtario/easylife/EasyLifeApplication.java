/*
 * Pairs the stored machine ID with the GCM registration ID and passes both to a network task,
 * recording success in the flag PREFS_MOST_UPDATED_MACHINE_ID_GCM_REG_ID. Three paths reach
 * tryRegisterMachine: onCreate when both IDs exist but were not sent, MachineIdStore after saving
 * a fetched machine ID, and onMachineId after GcmRegistrar stores a new registration ID. Missing
 * IDs or a failed send schedule another attempt five seconds later, counting down from 3. onCreate
 * also configures the shared image loader.
 */
package com.ixtario.easylife;

import com.ixtario.easylife.network.GcmRegistrar;
import com.ixtario.easylife.network.ResultCallback;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EasyLifeApplication extends BaseApplication {
	/**
	 * Retries scheduled here run one at a time on this executor's single thread.
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
	private boolean checkStarted = false;
	private void scheduleCheck(final int remainingTimes, int seconds){
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				tryRegisterMachine(remainingTimes);				
			}
		}, seconds, TimeUnit.SECONDS);
	}
	@Override
	public void onMachineId(String id) {
		// Clearing the flag forces a resend, since a new registration ID has just been stored; the
		// id argument itself is not read.
		putPrefBoolean("PREFS_MOST_UPDATED_MACHINE_ID_GCM_REG_ID", false);
		tryRegisterMachine(3);		
	}
	
	/**
     * Sends the machine ID together with the registration ID to the server.
     * While an ID is still missing, the check is repeated after five seconds.
     *
     * @param remainingTimes the number of retries left
     */
	public void tryRegisterMachine(final int remainingTimes){
		if(!checkStarted)
			checkStarted = true;
		
		// Stops when retries are spent, the pair was already sent, or there is no network or Play
		// Services. Example: starting at 3, attempts run with 3, 2, 1 and 0, and the call with -1
		// returns, so at most four attempts about five seconds apart.
		if(remainingTimes<0 || getPrefBoolean("PREFS_MOST_UPDATED_MACHINE_ID_GCM_REG_ID", false) || !isNetworkAvailable() || !isPlayServicesAvailable()){
			return;
		}		
		final boolean gcmRegHasReg = hasRegistrationId();
		final boolean prefsHasKey = hasMachineId();
		// Either ID may still be arriving from a background fetch or registration, so wait and
		// look again.
		if(!gcmRegHasReg || !prefsHasKey){
			scheduleCheck(remainingTimes-1, 5);
			return;
		}
		final String machineID = getMachineId();
		final String regID = getRegistrationId();
		// This is the network package's GcmRegistrar task, not the same-named singleton in this
		// package.
		GcmRegistrar task = new GcmRegistrar(0, new ResultCallback<Boolean>() {
			@Override
			public void onError(int id, int error) {
				// A failed send retries with one fewer attempt left; onCancelled schedules
				// nothing.
				scheduleCheck(remainingTimes-1, 5);	
			}

			@Override
			public void onResult(int id, Boolean result) {
				// Any result, whatever its Boolean value, marks the pair as sent and blocks later
				// attempts until onMachineId clears the flag.
				putPrefBoolean("PREFS_MOST_UPDATED_MACHINE_ID_GCM_REG_ID", true);
			}

			@Override
			public void onCancelled(int id) {
			}			
		}, machineID, regID);
		task.start();
	}
	
	/**
	 * @return the key under which the machine ID is stored in the preferences file
	 */
	public String getMachinePrefKey(){
		return "PrefMachineID";
	}
	public String getMachineId() {
		return MachineIdStore.getInstance(this).getMachineId();
	}
	
	public boolean hasMachineId(){
		return MachineIdStore.getInstance(this).hasMachineId();
	}
	
	public void requestMachineId() {
        if (!hasMachineId()) {
        	if(isNetworkAvailable()){
        		MachineIdStore.getInstance(this).fetchMachineId();
        	}
        }
	}

	public void startRegistration() {
		tryRegisterMachine(3);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// sets up the shared image loader with its memory and disk caches
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
    	.memoryCacheExtraOptions(480, 800)
    	.diskCacheExtraOptions(480, 800, null)
    	.threadPoolSize(3)
    	.threadPriority(3)
    	.tasksProcessingOrder(QueueProcessingType.FIFO)
    	.denyCacheImageMultipleSizesInMemory()
    	.memoryCache(new LruMemoryCache(2097152))
    	.memoryCacheSize(2 * 1024 * 1024) // 2 Mb
    	.memoryCacheSizePercentage(13)
    	.diskCache(new UnlimitedDiskCache(cacheDir))
    	.diskCacheSize(50 * 1024 * 1024)
    	.diskCacheFileCount(100)
    	.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
    	.imageDownloader(new BaseImageDownloader(this))
    	.imageDecoder(new BaseImageDecoder(false))
    	.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
    	.writeDebugLogs()
    	.build();
		// Must run before any screen asks ImageLoader to load an image.
		ImageLoader.getInstance().init(config);
	    
		// Fetches a machine ID only when none is stored and the network is up; a successful fetch
		// calls startRegistration.
		requestMachineId();
		if (!getPrefBoolean("PREFS_MOST_UPDATED_MACHINE_ID_GCM_REG_ID", false)) {
			 final boolean gcmRegHasReg = hasRegistrationId();
				
			 final boolean prefsHasKey = hasMachineId();

		    // If either ID is missing, the path that later stores it starts the attempt instead.
		    if(gcmRegHasReg && prefsHasKey){
		    	tryRegisterMachine(3);
		    }
        }
	}
	
	
}

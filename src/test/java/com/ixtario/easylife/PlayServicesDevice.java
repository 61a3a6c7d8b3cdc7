package com.ixtario.easylife;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

/**
 * The application on a device that has Play Services: the host installs the services' package
 * before the app starts, then the app's own start runs.
 */
public class PlayServicesDevice extends EasyLifeApplication {
    @Override
    public void onCreate() {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(getPackageManager()).installPackage(services);
        super.onCreate();
    }
}

// Stand-in for Google Play Services (not served by any registry here): the result codes that
// GooglePlayServicesUtil answers with.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}

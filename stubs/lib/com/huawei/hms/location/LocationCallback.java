// Stand-in for Huawei HMS location (not served here): only the members this app calls.
package com.huawei.hms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}

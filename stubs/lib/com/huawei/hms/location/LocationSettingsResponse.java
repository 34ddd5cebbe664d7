// Stand-in for Huawei HMS location (not served here): only the members this app calls.
package com.huawei.hms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}

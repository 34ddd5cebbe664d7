// Stand-in for Huawei AppGallery Connect config (not served here): only the members this app calls.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private static final String APP_ID = "100000000";

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    /**
     * Returns a fixed app ID and null otherwise; the real class reads agconnect-services.json.
     */
    public String getString(String path) {
        if ("client/app_id".equals(path)) {
            return APP_ID;
        }
        return null;
    }
}

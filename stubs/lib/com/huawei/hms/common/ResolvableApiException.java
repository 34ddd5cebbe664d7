// Stand-in for Huawei HMS base (not served here): only the members this app calls.
package com.huawei.hms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    public static final int RESOLUTION_REQUIRED = 6;

    private final PendingIntent resolution;

    public ResolvableApiException(String message, PendingIntent resolution) {
        super(RESOLUTION_REQUIRED, message);
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}

// Stand-in for Huawei HMS push (not served here): only the members this app calls.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static final String PREFS_NAME = "hms_instance_id";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * appId and scope are ignored, and a random token is kept in local preferences, where HMS
     * requests one from its push service.
     */
    public String getToken(String appId, String scope) throws ApiException {
        synchronized (HmsInstanceId.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}

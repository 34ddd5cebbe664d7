// Stand-in for Huawei HMS push (not served here): only the members this app calls.
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data != null ? new HashMap<>(data) : new HashMap<String, String>();
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}

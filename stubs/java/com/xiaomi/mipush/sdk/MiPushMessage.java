/*
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which no registry serves: a plain
 * stand-in with the members this project uses.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A pushed message: title, description, content and its extra key/value pairs.
 */
public class MiPushMessage {

    private final String title;
    private final String description;
    private final String content;
    private final Map<String, String> extra = new HashMap<>();

    MiPushMessage(Bundle extras) {
        title = extras.getString("title");
        description = extras.getString("description");
        content = extras.getString("content");
        Bundle bundle = extras.getBundle("extra");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extra.put(key, String.valueOf(bundle.get(key)));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}

/*
 * Base for platform handlers that gives no-op defaults for intent and activity-result forwarding,
 * mini program launching and release, so subclasses override only what their platform needs.
 */
package com.soldalin.socialshare.sina;

import android.content.Intent;

import com.soldalin.socialshare.Sharer;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.model.MiniProgram;

public abstract class BaseHandler implements Sharer {
    void handleIntent(Intent intent){}
    void handleActivityResult(int requestCode, int resultCode, Intent intent){}

    @Override
    public void shareMiniProgram(MiniProgram miniProgram, ShareCallback callback) {
    }

    void release(){}
}

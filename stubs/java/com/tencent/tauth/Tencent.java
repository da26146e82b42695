/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: a plain stand-in
 * with the members this project calls. Like the SDK, it hands each request to the QQ app through
 * startActivityForResult and reads QQ's answer in onActivityResultData; without the QQ app it
 * answers onError at once.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the QQ SDK: login, share to a friend or to Qzone, and the session token.
 */
public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    /** Extras of QQ's answer intent. */
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    /** Extras of the request intent handed to QQ. */
    public static final String KEY_APP_ID = "key_app_id";
    public static final String KEY_SCOPE = "key_scope";

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * The listener of each pending request, by request code, as the SDK keeps it: QQ's answer goes
     * to the listener of the request it answers, the one given to onActivityResultData only when
     * none is pending.
     */
    private static final SparseArray<IUiListener> PENDING = new SparseArray<>();

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString(KEY_SCOPE, scope);
        return send(activity, "mqqapi://login", params, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "mqqapi://share/to_fri", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "mqqapi://share/to_qzone", params, REQUEST_QZONE_SHARE, listener);
    }

    private boolean send(Activity activity, String uri, Bundle params, int requestCode, IUiListener listener) {
        if (activity == null || !isQQInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", null));
            }
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setPackage(QQ_PACKAGE)
                .putExtras(params)
                .putExtra(KEY_APP_ID, appId);
        PENDING.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands QQ's answer to the listener of the request: RESULT_OK with KEY_RESPONSE (JSON) is
     * onComplete, with KEY_ERROR_CODE onError, anything else onCancel.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener pending = PENDING.get(requestCode);
        PENDING.remove(requestCode);
        IUiListener target = pending != null ? pending : listener;
        if (target == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            target.onCancel();
        } else if (data.getIntExtra(KEY_ERROR_CODE, 0) != 0) {
            target.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, 0),
                    data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
        } else {
            String response = data.getStringExtra(KEY_RESPONSE);
            try {
                target.onComplete(response == null ? new JSONObject() : new JSONObject(response));
            } catch (JSONException e) {
                target.onError(new UiError(-4, "json error", response));
            }
        }
        return true;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * @param expiresIn seconds from now, as a decimal string
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            this.expiresAt = 0;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void releaseResource() {
    }
}

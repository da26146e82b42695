/*
 * Keeps one current platform and one current handler in static fields, and forwards an activity's
 * intents and activity results to that handler. createHandler picks the handler type for a
 * platform and records both. Once release has dropped the handler, the next forwarded call builds
 * a new one for the same platform from the activity it is given.
 */
package com.soldalin.socialshare.sina;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.socialshare.Sharer;
import com.soldalin.socialshare.config.Platform;

public class ShareManager {


    private static Platform currentPlatform = null;

    /**
     * The handler createHandler returned last, which the methods below forward to and release.
     */
    private static BaseHandler currentHandler = null;


    public static Sharer createHandler(Platform platform, Activity activity){
        ShareManager.currentPlatform = platform;
        BaseHandler sharer = null;
        // A null platform throws NullPointerException in the switch. ALI reaches default and
        // leaves the handler null, which the callers below check for.
        switch (platform){
            case WEIXIN:
                sharer = new WeChatHandler(activity);
                break;
            case QQ:
                sharer = new QQHandler(activity);
                break;
            case SINA:
                sharer = WeiboShare.getInstance(activity);
                break;
            default:
                break;

        }

        currentHandler = sharer;
        return sharer;
    }



    /**
     * The handler createHandler returned last, or a new one for currentPlatform after a release.
     */
    private static BaseHandler handlerInUse(Activity activity){
        if (currentHandler == null) createHandler(currentPlatform,activity);
        return currentHandler;
    }

    public static void handleIntent(Activity activity,Intent intent){
        // Does nothing until createHandler has been called at least once, since currentPlatform
        // starts as null.
        if (currentPlatform != null){
            BaseHandler baseHandler = handlerInUse(activity);
            if (baseHandler != null) baseHandler.handleIntent(intent);

        }

    }

    public static void handleActivityResult(Activity activity,int requestCode,int resultCode,Intent data){
        if (currentPlatform != null){
            BaseHandler baseHandler = handlerInUse(activity);
            if (baseHandler != null) baseHandler.handleActivityResult(requestCode,resultCode,data);

        }
    }

    /**
     * Releases the handler in use; currentPlatform stays set afterwards.
     */
    public static void release(Activity activity){
        if (currentHandler != null){
            currentHandler.release();
            currentHandler = null;
        }
    }
}

/*
 * Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves (11.x has
 * another API): a plain stand-in with the members this project calls.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * The picture of a Weibo post.
 */
public class ImageObject {

    public void setImageObject(Bitmap bitmap) {
    }
}

/*
 * Saves and restores the state fields of WXEntryActivity to and from a Bundle, so that the share,
 * mini-program and login state survives when the activity is recreated. The static block gives the
 * two parcelable fields a ParcelableBundler and builds one Helper that prefixes every key with
 * this class name. save writes the superclass state first and then the fields. restore reads the
 * fields and then delegates to super.
 */
package com.soldalin.puzzle.wxapi;

import android.os.Bundle;

import com.soldalin.puzzle.util.ParcelableBundler;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity$$Icepick<T extends WXEntryActivity> extends Injector.Object<T>
{
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H;
    static
    {
        BUNDLERS.put("mBuilder", new ParcelableBundler<>());
        BUNDLERS.put("miniProgram", new ParcelableBundler<>());
        H = new Injector.Helper("com.soldalin.puzzle.wxapi.WXEntryActivity$$Icepick.", BUNDLERS);
    }

    @Override
    public void restore(T target, Bundle state)
    {
        // A null bundle means there is no saved state, so the fields keep the values they already
        // hold, such as those set from intent extras.
        if (state == null)
        {
            return;
        }
        target.mBuilder = H.<ShareEntityBuilder>getWithBundler(state, "mBuilder");
        target.platform = H.getString(state, "platform");
        target.extraData = H.getString(state, "extraData");
        target.miniProgram = H.<MiniProgram>getWithBundler(state, "miniProgram");
        target.closeDialogDelay = H.getLong(state, "closeDialogDelay");
        target.isLogin = H.getBoolean(state, "isLogin");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state)
    {
        super.save(target, state);
        H.putWithBundler(state, "mBuilder", target.mBuilder);
        H.putString(state, "platform", target.platform);
        H.putString(state, "extraData", target.extraData);
        H.putWithBundler(state, "miniProgram", target.miniProgram);
        H.putLong(state, "closeDialogDelay", target.closeDialogDelay);
        H.putBoolean(state, "isLogin", target.isLogin);
    }
}

/*
 * Saves and restores MainPresent's isCheckVersion flag in a Bundle, so a recreated presenter does
 * not repeat the update check. Restore does nothing on a null bundle, and save and restore use the
 * same key through the prefixed helper.
 */
package com.soldalin.puzzle.ui.module;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MainPresent$$Icepick<T extends MainPresent> extends Injector.Object<T> {
	private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.soldalin.puzzle.ui.module.MainPresent$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.isCheckVersion = H.getBoolean(state, "isCheckVersion");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "isCheckVersion", target.isCheckVersion);
  }
}

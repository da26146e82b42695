/*
 * Saves and restores PuzzleSaveImageActivity's url and bs fields in a Bundle so they survive
 * recreation. A null bundle leaves both fields untouched. The key strings match the field names
 * and are namespaced through the helper built with this class's prefix.
 */
package com.soldalin.puzzle.ui.module;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PuzzleSaveImageActivity$$Icepick<T extends PuzzleSaveImageActivity> extends Injector.Object<T> {
	private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.soldalin.puzzle.ui.module.PuzzleSaveImageActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.url = H.getString(state, "url");
    target.bs = H.getInt(state, "bs");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "url", target.url);
    H.putInt(state, "bs", target.bs);
  }
}

/*
 * Saves and restores GalleryPickActivity's galleryConfig in a Bundle under the key galleryConfig,
 * using the SerializableBundler registered in the static map. restore does nothing for a null
 * Bundle and otherwise sets the field before the superclass restore. save runs the superclass save
 * first and then writes the field.
 */
package com.soldalin.puzzle.ui.module.album.gallery;

import android.os.Bundle;

import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.util.SerializableBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class GalleryPickActivity$$Icepick<T extends GalleryPickActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H =
      new Injector.Helper("com.soldalin.puzzle.ui.module.album.gallery.GalleryPickActivity$$Icepick.", BUNDLERS);

  static {
    BUNDLERS.put("galleryConfig", new SerializableBundler<GalleryConfig>());
  }

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.galleryConfig = H.getWithBundler(state, "galleryConfig");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "galleryConfig", target.galleryConfig);
  }
}

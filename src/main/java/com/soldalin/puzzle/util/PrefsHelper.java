/*
 * Wraps one private SharedPreferences file as a lazily created, process-wide singleton that stores
 * strings and Gson-serialized objects. All writes go through one shared editor with apply, so they
 * commit asynchronously. Reads go straight to the preferences.
 */
package com.soldalin.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldalin.puzzle.app.AppHolder;

public class PrefsHelper {

  private SharedPreferences preferences;
  private SharedPreferences.Editor editor;

  private volatile static PrefsHelper instance;

  public static PrefsHelper getInstance() {
    // Double-checked locking on the volatile field yields one instance even when first called from
    // several threads.
    if (instance == null) {
      synchronized (PrefsHelper.class) {
        if (instance == null) {
          instance = new PrefsHelper("app1_1");
        }
      }
    }
    return instance;
  }

  private PrefsHelper(String name) {
    preferences = AppHolder.getInstance().getAppContext()
        .getSharedPreferences(name, Context.MODE_PRIVATE);
    editor = preferences.edit();
    editor.apply();
  }


  public void putString(String key, String value) {
    editor.putString(key, value).apply();
  }

  public <T> void putObject(String key, T object) {
    // A null object stores null, which SharedPreferences treats as removing the key.
    putString(key, object == null ? null : new Gson().toJson(object));
  }

  public <T> T getObject(String key, Class<T> tClass) {
    T object = null;
    String objectValue = getString(key, null);
    // A missing or empty value returns null. JSON that fails to parse as tClass is cleared, so
    // later reads return null without parsing again.
    if (!TextUtils.isEmpty(objectValue)) {
      try {
        object = new Gson().fromJson(objectValue, tClass);
      } catch (Exception e) {
        e.printStackTrace();
        putString(key, null);
      }
    }
    return object;
  }


  public String getString(String key, String defValue) {
    return preferences.getString(key, defValue);
  }

  public boolean getBoolean(String key, boolean defValue) {
    return preferences.getBoolean(key, defValue);
  }

}

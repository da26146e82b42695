package com.soldalin.puzzle.app;

import android.app.Application;
import android.content.Context;

import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.di.AppModule;
import com.soldalin.puzzle.di.DaggerAppComponent;

/**
 * Holds the application context and the app graph for code that has no context of its own. The
 * Application fills it once, before any screen starts.
 */
public class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();

    private Context appContext;
    private AppComponent component;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        appContext = application.getApplicationContext();
        component = DaggerAppComponent.builder().appModule(new AppModule(application)).build();
    }

    public Context getAppContext() {
        return appContext;
    }

    public AppComponent getComponent() {
        return component;
    }

    public static String getString(int resId) {
        return INSTANCE.appContext.getString(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return INSTANCE.appContext.getString(resId, formatArgs);
    }
}

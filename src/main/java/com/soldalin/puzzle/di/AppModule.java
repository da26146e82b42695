/*
 * Keeps the Application handed to it and returns that Application's application-wide Context.
 * DaggerAppComponent uses it as its only source of Context.
 */
package com.soldalin.puzzle.di;

import android.app.Application;
import android.content.Context;

public class AppModule {
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application.getApplicationContext();
    }
}

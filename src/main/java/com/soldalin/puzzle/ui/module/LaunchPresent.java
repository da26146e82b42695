/*
 * Moves from the start screen to the main screen after a fixed pause. When the view attaches, one
 * placeholder value is emitted after 2000 ms, delivered on the main thread and tied to the current
 * view through deliverFirst. split routes both the value and any error to navigateToMain, so
 * either outcome leaves the start screen.
 */
package com.soldalin.puzzle.ui.module;

import android.app.Activity;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.ui.base.BasePresent;

import java.util.concurrent.TimeUnit;

public class LaunchPresent extends BasePresent<LaunchActivity> {

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override protected void onTakeView(LaunchActivity view) {
        super.onTakeView(view);

        add(Observable.just("")
                .delay(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(
                        split((v,response) -> navigateToMain(v) , (v,e) -> navigateToMain(v)))
        );
    }

    /**
     * finish runs after the transition is set, which removes the start screen from the back stack,
     * so Back on the main screen does not return to it.
     */
    private static void navigateToMain(Activity activity){
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.activity_stay);
        activity.finish();
    }
}

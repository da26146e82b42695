/*
 * Opens from a URI whose "data" query parameter carries JSON and decodes that JSON into a
 * PushOutMessage. When the inner PushMessage is present and not illegal, it stores that message in
 * AppStateManager and passes it to PushMessageHandler.handleNotificationClick. A missing URI,
 * parameter or message, an illegal message, or any exception finishes the activity instead.
 */
package com.soldalin.puzzle.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.soldalin.puzzle.repository.AppStateManager;
import com.soldalin.puzzle.util.PushMessageHandler;
import com.soldalin.puzzle.util.log.LogDispatcher;
import com.soldalin.puzzle.model.PushMessage;
import com.soldalin.puzzle.model.PushOutMessage;
import com.soldalin.puzzle.ui.base.BaseActivity;

public class PushActivity extends BaseActivity {

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // A bare View serves as the content because initViews only does routing work and builds no
        // UI.
        return new View(this);
    }

    @Override
    protected void initData(Bundle bundle) {

    }


    @Override
    protected void initViews(Bundle bundle, View contentView) {

        try {
            Uri uri = getIntent().getData();
            if (uri == null) {
                finish();
                return;
            }

            String message = uri.getQueryParameter("data");
            LogDispatcher.debug("PushReceiver message:" + message);
            if (message == null) {
                finish();
                return;
            }
            // Malformed JSON makes Gson throw, and the catch below turns that into an error log
            // and a finish. Valid JSON without the wrapped message yields null and is finished by
            // the next check.
            PushMessage pushMessage = new Gson().fromJson(message, PushOutMessage.class).mMessage;
            if (pushMessage == null || pushMessage.isIllegal()) {
                finish();
                return;
            }

            // The message is stored before routing, and the handler is then given the value read
            // back from AppStateManager rather than the local variable.
            AppStateManager.getInstance().setPushMessage(pushMessage);
            //进入APP中
            PushMessageHandler.handleNotificationClick(PushActivity.this, AppStateManager.getInstance().getPushMessage());
            LogDispatcher.debug("PushReceiver: 进入PushActivity");
            return;

        } catch (Exception e) {
            LogDispatcher.error(e);
        }
        // Reached only after a caught exception. Every path above finishes the activity (after
        // routing, the handler does).
        finish();
    }

    @Override
    protected void initEvents() {

    }

}

/*
 * Sends push payloads through the application's broadcast path and checks what comes out: a
 * PushMessage posted on EventBus and caught by onPushMessage, a notification in the shadow
 * NotificationManager, a started activity, or a dialog. Foreground or background is simulated by
 * rewriting the shadow ActivityManager's process list, and a running MainActivity by its task
 * list. setUp clears any message pending in AppStateManager and registers the test on the default
 * bus. tearDown unregisters it, so that one test's subscriber does not receive the next test's
 * posts.
 */
package com.soldalin.puzzle.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.puzzle.model.PushMessage;
import com.soldalin.puzzle.repository.AppStateManager;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.PushActivity;
import com.soldalin.puzzle.ui.module.LaunchActivity;
import com.soldalin.puzzle.ui.module.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages sent as broadcasts to the app's receivers, as the push SDKs deliver them, up to
 * the page each message opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /** A message that opens the settings page, its notification text in "sh" and "sc". */
    private static final String MESSAGE = "{\"h\":\"News\",\"c\":\"Body\",\"v\":1,\"a\":1,"
            + "\"sh\":\"Notify title\",\"sc\":\"Notify text\",\"page\":{\"className\":\"SettingActivity\"}}";

    private Application app;
    private ShadowNotificationManager notifications;
    /**
     * Every PushMessage posted on the default bus while this test is registered, in posting order.
     */
    private final List<PushMessage> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // AppStateManager is a singleton that outlives each test, so a message left pending by an
        // earlier test would break the null checks below.
        AppStateManager.getInstance().clearPushMessage();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPushMessage(PushMessage message) {
        events.add(message);
    }

    @Test
    public void messageInBackgroundBecomesNotificationWhoseTapOpensItsPage() {
        // The process is reported as cached, so the message should end up as a notification and
        // not as an event.
        setInForeground(false);
        sendXg("{\"extras\":" + MESSAGE + "}");

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Notify title", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Notify text", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // A background message gives no event at all; the notification's title and text come from
        // "sh" and "sc", not from "h" and "c".
        assertTrue(events.isEmpty());

        // The tap reaches NotificationReceiver, which hands the message on to PushActivity.
        setMainActivityRunning();
        // send declares a checked exception, which is rethrown as an AssertionError so the test
        // fails with its cause; the task list was set just before, so this is the tap path for an
        // app that is already running.
        try {
            posted.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // idle delivers the broadcast the PendingIntent sent, and runs whatever the receiver
        // schedules.
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), push.getComponent().getClassName());

        PushActivity activity = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        // With MainActivity running, PushActivity opens the page through an action built from the
        // className and finishes, and the pending message is cleared.
        assertEquals("PUZZLE_SettingActivity", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertNull(AppStateManager.getInstance().getPushMessage());
    }

    @Test
    public void linkWithoutRunningAppStartsLauncherAndMainOpensThePage() {
        TestServer.start();
        // The message travels in the "data" query parameter of PUSH_LINK, in the same {"extras":
        // ...} shape the broadcasts use.
        Uri link = Uri.parse(NotificationReceiver.PUSH_LINK).buildUpon()
                .appendQueryParameter("data", "{\"extras\":" + MESSAGE + "}").build();
        PushActivity activity = Robolectric.buildActivity(PushActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();

        // With no MainActivity task recorded, the message is kept in AppStateManager and the
        // launcher activity is started, so the app begins at its splash.
        assertEquals("News", AppStateManager.getInstance().getPushMessage().title);
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Building MainActivity picks up the kept message, opens its page and clears it.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("PUZZLE_SettingActivity", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(AppStateManager.getInstance().getPushMessage());
    }

    @Test
    public void linkWithoutMessageOrWithAnIllegalOneClosesTheScreen() {
        Uri link = Uri.parse(NotificationReceiver.PUSH_LINK);
        // A link with no data parameter finishes PushActivity at once, and so does one whose "c"
        // body is empty.
        assertTrue(Robolectric.buildActivity(PushActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get().isFinishing());
        Uri illegal = link.buildUpon().appendQueryParameter("data",
                "{\"extras\":" + MESSAGE.replace("\"c\":\"Body\"", "\"c\":\"\"") + "}").build();
        assertTrue(Robolectric.buildActivity(PushActivity.class,
                new Intent(Intent.ACTION_VIEW, illegal)).setup().get().isFinishing());
    }

    @Test
    public void messageInForegroundIsPostedUnlessForcedIllegalOrForAUser() {
        setInForeground(true);
        sendXg("{\"extras\":" + MESSAGE + "}");
        // In the foreground, v 1 gives one event addressed to MainActivity and no notification.
        assertEquals(1, events.size());
        assertEquals("News", events.get(0).title);
        assertEquals(MainActivity.class.getName(), events.get(0).receiverActivity);
        assertEquals(0, notifications.size());

        // The message may also come as a JSON string in "content".
        sendXg("{\"content\":\"{\\\"extras\\\":" + MESSAGE.replace("\"", "\\\"") + "}\"}");
        // The payload nested as an escaped string inside "content" decodes to the same message and
        // makes a second event.
        assertEquals(2, events.size());

        sendXg("{\"extras\":" + MESSAGE.replace("\"v\":1", "\"v\":4") + "}");
        sendXg("{\"extras\":" + MESSAGE.replace("\"c\":\"Body\"", "\"c\":\"\"") + "}");
        sendXg("{\"extras\":" + MESSAGE.replace("\"h\":", "\"u\":\"user-7\",\"h\":") + "}");
        // v 4, an empty "c" and a "u" user field each give neither an event nor a notification, so
        // both counts stay unchanged.
        assertEquals(2, events.size());
        assertEquals(0, notifications.size());

        // v 3 is shown as a notification even while the app is in the foreground.
        sendXg("{\"extras\":" + MESSAGE.replace("\"v\":1", "\"v\":3") + "}");
        assertEquals(2, events.size());
        assertEquals(1, notifications.size());
    }

    @Test
    public void messageInForegroundShowsItsDialogOnHomeWhoseConfirmOpensItsPage() {
        TestServer.start();
        // MainActivity is the screen that shows the dialog, so it is built before the messages are
        // sent.
        Robolectric.buildActivity(MainActivity.class).setup();
        PushMessage other = new PushMessage();
        other.receiverActivity = PushActivity.class.getName();
        EventBus.getDefault().post(other);
        // A message whose receiverActivity names another screen is ignored by MainActivity, and no
        // dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        setInForeground(true);
        // v 2 in the foreground leads to a dialog on MainActivity.
        sendXg("{\"extras\":" + MESSAGE.replace("\"v\":1", "\"v\":2") + "}");
        // The dialog's layout is read by position: title, body, then a button row whose second
        // child confirms.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup body = (ViewGroup) content.getChildAt(0);
        assertEquals("News", ((TextView) body.getChildAt(0)).getText().toString());
        assertEquals("Body", ((TextView) body.getChildAt(1)).getText().toString());
        ((ViewGroup) body.getChildAt(2)).getChildAt(1).performClick();
        assertEquals("PUZZLE_SettingActivity", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void vendorChannelMessagesReachTheHandler() {
        setInForeground(false);
        String json = "{\"extras\":" + MESSAGE + "}";
        // Each vendor SDK receiver action delivers the same JSON under its own extra, and each
        // background message adds one notification; one channel carries the JSON as UTF-8 bytes in
        // "msg_data" together with an empty Bundle.
        send(new Intent(com.xiaomi.mipush.sdk.PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra("content", json));
        assertEquals(1, notifications.size());
        send(new Intent(com.meizu.cloud.pushsdk.MzPushMessageReceiver.ACTION_MESSAGE).putExtra("message", json));
        assertEquals(2, notifications.size());
        send(new Intent(com.huawei.hms.support.api.push.PushReceiver.ACTION_RECEIVE)
                .putExtra("msg_data", json.getBytes(StandardCharsets.UTF_8)).putExtras(new Bundle()));
        assertEquals(3, notifications.size());
    }

    private void sendXg(String content) {
        // Puts the payload in "content" under the action XGPushBaseReceiver listens for.
        send(new Intent(com.tencent.android.tpush.XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", content));
    }

    private void send(Intent intent) {
        // setPackage limits delivery to this app's receivers; idle then runs onReceive and the
        // work it posts on the main looper before the test checks results.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setInForeground(boolean foreground) {
        // Only the app's own process is reported, with IMPORTANCE_CACHED standing for background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        activityManager().setProcesses(Collections.singletonList(process));
    }

    private void setMainActivityRunning() {
        // A single task whose base activity is MainActivity; this is what separates the
        // running-app tap path from the link path that starts the launcher.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        activityManager().setTasks(Collections.singletonList(task));
    }

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }
}

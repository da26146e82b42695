/*
 * Exercises the update flow under Robolectric: the stub server's release record, chosen per test
 * through the stubs.update system property, drives the version dialog, the download service, the
 * install intent and the hot fix handed to Tinker's patch service. Activities are started through
 * start(), which keeps each controller so tearDown can take them down. Recorded intents are read
 * through nextActivity and nextService, with await passing over unrelated ones until a match
 * appears. setUp and tearDown clear the UpdateManager singleton, and tearDown also clears the
 * property and the dialog shadow, so no test sees another's state.
 */
package com.soldalin.puzzle.ui.module.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.HotFixApplicationLike;
import com.soldalin.puzzle.model.UpdateInfo;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.HotFixResultService;
import com.soldalin.puzzle.ui.module.MainActivity;
import com.soldalin.puzzle.ui.module.mine.SettingActivity;
import com.soldalin.puzzle.util.FileUtils;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check, the APK download handed to the installer, and the hot fix handed to Tinker,
 * all against the stub API server's release records (stubs/server/data/update*.json).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Expected MD5 digests, in lowercase hex as md5() formats them, of the release APK and the hot
     * fix patch the stub server serves.
     */
    private static final String APK_MD5 = "16348185c7c4717bc807133027930367";
    private static final String PATCH_MD5 = "902c26bc44f96281d4989fb93b43a270";

    /**
     * Holds the custom release record of the forced-update test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    /**
     * Every controller start() built, so tearDown can pause, stop and destroy them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // The update state is a process-wide singleton; each test starts and ends without one.
        UpdateManager.getInstance().setUpdateInfo(null);
    }

    @After
    public void tearDown() {
        // Destroyed so that they leave the event bus.
        for (ActivityController<?> controller : started) {
            // Lifecycle steps taken in the order Android runs them, ending in destroy.
            controller.pause().stop().destroy();
        }
        // Unset so a record chosen in one test does not carry into the next.
        System.clearProperty("stubs.update");
        UpdateManager.getInstance().setUpdateInfo(null);
        ShadowDialog.reset();
    }

    @Test
    public void homeStartOffersNewerVersionAndInstallsVerifiedApk() throws Exception {
        // Chosen before the home screen starts, since starting it is what leads to the version
        // dialog being opened.
        System.setProperty("stubs.update", "update-v2.json");
        MainActivity main = start(MainActivity.class, null);
        // Intents recorded before the dialog's one are consumed and dropped.
        Intent open = await(this::nextActivity, forClass(VersionActivity.class));

        VersionActivity version = start(VersionActivity.class, open);
        assertEquals("Version 2 is out", text(version, R.id.tvTitle));
        assertEquals("Get version 2", text(version, R.id.tvSure));
        assertEquals("Not now", text(version, R.id.tvCancel));
        assertEquals(View.VISIBLE, version.findViewById(R.id.tvCancel).getVisibility());
        assertEquals(View.VISIBLE, version.findViewById(R.id.ivClose).getVisibility());

        version.findViewById(R.id.tvSure).performClick();
        // The sure click starts the download service, and the button then reads as the
        // background-download prompt.
        Intent download = await(this::nextService, forClass(UpDownLoadService.class));
        assertEquals(version.getString(R.string.dialog_download_background), text(version, R.id.tvSure));

        // Back on the home screen asks before leaving a running download.
        main.onBackPressed();
        assertTrue(dialogShows(version.getString(R.string.dialog_downloading)));
        assertFalse(main.isFinishing());

        // The recorded intent is run by hand, as Robolectric only records service starts.
        UpDownLoadService service = Robolectric.buildService(UpDownLoadService.class, download).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // A finished download starts an ACTION_VIEW install intent whose data Uri comes from the
        // app's file provider authority.
        Intent install = await(this::nextActivity, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        // The saved APK must have the digest the release record names.
        assertEquals(APK_MD5, md5(FileUtils.getApkFile()));
        TestServer.waitFor(() -> version.getString(R.string.dialog_download_version_success).equals(text(version, R.id.tvSure)));
    }

    @Test
    public void forcedUpdateWithBadMd5IsDeletedAndNotInstalled() throws Exception {
        File record = temp.newFile("update.json");
        // forceUpdate 1 makes the dialog forced: the close icon is invisible and the cancel button
        // is gone.
        Files.write(record.toPath(), ("{\"release\": {\"appver\": \"2\", \"url\": \"{server}/files/update/puzzle-2.apk\","
                + " \"md5\": \"00000000000000000000000000000000\", \"forceUpdate\": 1, \"title\": \"Must update\","
                + " \"infoCode\": \"<p>x</p>\", \"confirmText\": \"Update\", \"cancelText\": \"No\"}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.update", record.getAbsolutePath());

        // VersionActivity asked to check by itself (VersionPresent.checkVersion).
        VersionActivity version = start(VersionActivity.class,
                new Intent(app, VersionActivity.class).putExtra("needUpdate", true));
        TestServer.waitFor(() -> "Must update".equals(text(version, R.id.tvTitle)));
        assertEquals(View.INVISIBLE, version.findViewById(R.id.ivClose).getVisibility());
        assertEquals(View.GONE, version.findViewById(R.id.tvCancel).getVisibility());

        version.findViewById(R.id.tvSure).performClick();
        Intent download = await(this::nextService, forClass(UpDownLoadService.class));
        // A forced download shows its progress in the dialog, with no way out.
        assertEquals(View.VISIBLE, version.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, version.findViewById(R.id.llDouble).getVisibility());

        UpDownLoadService service = Robolectric.buildService(UpDownLoadService.class, download).create().startCommand(0, 1).get();
        // The state object is read now and checked after the service stops, when it must be back
        // at INIT.
        UpdateInfo.Version state = UpdateManager.getInstance().getUpdateInfo().version;
        TestServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(state.isStatus(UpdateInfo.DownloadStatus.INIT));
        assertNull(shadowOf(service).getLastForegroundNotification());
        // No APK file remains after the failed download.
        assertFalse(FileUtils.getApkFile().exists());
        // Drains every recorded activity start; none may be an install intent.
        for (Intent i; (i = nextActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
        // The sure button and the button row are back as they were before the click.
        assertEquals("Update", text(version, R.id.tvSure));
        assertEquals(View.VISIBLE, version.findViewById(R.id.llDouble).getVisibility());
    }

    @Test
    public void settingsCheckWithoutNewerVersionSaysLatest() {
        // No stubs.update property is set here, so the server answers with a record that has no
        // newer version.
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.tvCheckVersion).performClick();
        TestServer.waitFor(() -> dialogShows(setting.getString(R.string.dialog_version_new)));
    }

    @Test
    public void cachedHotFixWithoutVersionClosesTheDialog() {
        // Cached info with a hot fix but no version at all.
        UpdateInfo hotFixOnly = new UpdateInfo();
        hotFixOnly.hotFix = new UpdateInfo.DownloadInfo();
        UpdateManager.getInstance().setUpdateInfo(hotFixOnly);
        // Nothing to offer: the dialog closes when it resumes.
        assertTrue(start(VersionActivity.class, null).isFinishing());
        // Checking again finds no version either (update.json); back leaves the dialog.
        VersionActivity checking = start(VersionActivity.class,
                new Intent(app, VersionActivity.class).putExtra("needUpdate", true));
        // Back is the only step; the dialog must be finishing afterwards.
        checking.onBackPressed();
        assertTrue(checking.isFinishing());
    }

    @Test
    public void hotFixDownloadIsVerifiedAndRejectedPatchEndsInFailureResult() throws Exception {
        // Tinker is reset first, since an earlier test's install would stay in place otherwise.
        reinstallTinker();
        System.setProperty("stubs.update", "update-v2.json");
        start(MainActivity.class, null);
        // Path where the hot fix for version "2" with the patch digest is stored; the patch
        // service's path extra must name this file.
        File patch = FileUtils.getHotfixFile("2", PATCH_MD5);
        Intent apply = await(this::nextService, forClass(TinkerPatchService.class));
        assertEquals(patch.getAbsolutePath(), TinkerPatchService.getPatchPathExtra(apply));
        assertEquals(PATCH_MD5, md5(patch));

        // The stand-in patch has no Tinker signature: Tinker rejects it and reports the failure.
        Robolectric.buildService(TinkerPatchService.class, apply).create().startCommand(0, 1);
        // The patch service reports its outcome by starting the result service with a PatchResult
        // under "result_extra".
        Intent result = await(this::nextService, forClass(HotFixResultService.class));
        PatchResult failure = (PatchResult) result.getSerializableExtra("result_extra");
        assertFalse(failure.isSuccess);
        // The result is delivered by hand to a service built from that intent.
        Robolectric.buildService(HotFixResultService.class, result).create().get().onPatchResult(failure);
        assertFalse(HotFixResultService.patchInstalled);
        // A rejected patch leaves its file on disk.
        assertTrue(patch.exists());
    }

    @Test
    public void hotFixFoundFromSettingsIsDownloadedByTheHomeScreen() throws Exception {
        reinstallTinker();
        // The home screen starts before the v2 record is chosen, so only the check made from
        // settings can find the hot fix.
        start(MainActivity.class, null);
        System.setProperty("stubs.update", "update-v2.json");
        start(SettingActivity.class, null).findViewById(R.id.tvCheckVersion).performClick();
        Intent apply = await(this::nextService, forClass(TinkerPatchService.class));
        assertEquals(FileUtils.getHotfixFile("2", PATCH_MD5).getAbsolutePath(), TinkerPatchService.getPatchPathExtra(apply));
    }

    @Test
    public void pendingPatchIsHandedToTinkerOnStart() throws Exception {
        reinstallTinker();
        File patch = FileUtils.getHotfixFile("2", PATCH_MD5);
        // The patch is already on disk and no v2 record is chosen, so the service intent can only
        // come from the file found at start.
        Files.copy(new File("stubs/server/data/files/update/hotfix-1-2.apk").toPath(), patch.toPath());
        start(MainActivity.class, null);
        Intent apply = await(this::nextService, forClass(TinkerPatchService.class));
        assertEquals(patch.getAbsolutePath(), TinkerPatchService.getPatchPathExtra(apply));
    }

    /**
     * Tinker takes one install per process, and Robolectric runs every test in one: the instance
     * an earlier test's application installed is dropped, and the app's delegate installs it again
     * for this test's application, as after a start with no patch loaded.
     */
    private void reinstallTinker() throws Exception {
        // Class and field names are given as strings and set by reflection, as these statics are
        // private to Tinker.
        setStatic("com.tencent.tinker.lib.tinker.Tinker", "sInstance", null);
        setStatic("com.tencent.tinker.lib.tinker.Tinker", "sInstalled", false);
        setStatic("com.tencent.tinker.lib.util.UpgradePatchRetry", "sInstance", null);
        // Intent carrying the load return code the delegate reads, here the one for no patch info.
        Intent noPatch = new Intent();
        ShareIntentUtil.setIntentReturnCode(noPatch, ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST);
        new HotFixApplicationLike(app, ShareConstants.TINKER_ENABLE_ALL, false, 0, 0, noPatch)
                .onBaseContextAttached(app);
    }

    private static String md5(File file) throws Exception {
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 hex digits,
        // so a digest whose first byte is 0x0a still gives a string starting "0a".
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Sets a private static field; the null target in set() is valid because the field is static.
     */
    private static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume, so its views
        // and start-up work are in place.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private Intent nextActivity() {
        // Each call removes one recorded activity intent and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    private static Predicate<Intent> forClass(Class<?> cls) {
        // Intents without a component, such as the ACTION_VIEW install intent, never match.
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
    }

    /** Waits for a started intent that matches, passing over the others. */
    private static Intent await(Supplier<Intent> queue, Predicate<Intent> match) {
        // One-element array, since the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        TestServer.waitFor(() -> {
            // Reads until a match is found or the queue is empty; each intent that does not match
            // is consumed and lost.
            for (Intent i; found[0] == null && (i = queue.get()) != null; ) {
                found[0] = match.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean dialogShows(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only when the latest dialog exists, is showing and has a text view with exactly
        // this text somewhere in its view tree.
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), message);
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

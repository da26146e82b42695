/*
 * Drives the feedback, settings and about screens under Robolectric against the stub server
 * started in setUp. Each screen is reached by clicking the control that opens it, then built from
 * the intent the application recorded. The feedback test checks that an empty message is refused
 * with no form posted, and that a filled form reaches the server. The settings test seeds cache
 * files and watches the size label drop to zero after clearing. The about test counts taps on the
 * logo and on the title text.
 */
package com.soldalin.puzzle.ui.module.mine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.testing.Views;
import com.soldalin.puzzle.ui.module.MainActivity;
import com.soldalin.puzzle.util.CacheCleaner;
import com.soldalin.puzzle.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import stubserver.FeedbackEndpoints;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback, settings and about, opened the way the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Stub server handle, read to count and inspect the feedback forms it has received.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void feedbackFromHomeIsRefusedWhenEmptyAndOtherwiseReachesServer() throws Exception {
        // The click only records a start request; that intent is then used to build the activity
        // for real.
        Intent intent = clickToNextActivity(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tvFeedback);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        // Both required labels carry a red mark after their text.
        for (int id : new int[]{R.id.tvContentTitle, R.id.tvTypeTitle}) {
            Spanned label = (Spanned) ((TextView) feedback.findViewById(id)).getText();
            assertTrue(label.toString().endsWith("\uff0a"));
            // Exactly one color span covers the last character, which is the mark itself.
            assertEquals(1, label.getSpans(label.length() - 1, label.length(), ForegroundColorSpan.class).length);
        }

        // Count taken first, so the checks below do not depend on forms received before this test.
        int before = FeedbackEndpoints.received(server).size();
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("13800000000");
        feedback.findViewById(R.id.tvCommit).performClick();
        // Runs what the click posted to the main looper, so the toast exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.feedback_message_hint), ShadowToast.getTextOfLatestToast());
        // Gives any request the empty submit might have fired time to arrive before the count is
        // compared.
        Thread.sleep(300);
        assertEquals(before, FeedbackEndpoints.received(server).size());
        assertFalse(feedback.isFinishing());

        // The type dialog marks nothing yet; choosing the second type shows it.
        feedback.findViewById(R.id.tvType).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Index 1 is the second type; the posted form below carries it as type "2", one more than
        // the index.
        String problem = app.getResources().getStringArray(R.array.mine_feedback_types)[1];
        Views.withText(dialog.getWindow().getDecorView(), problem).performClick();
        // Choosing a type closes the dialog as well as filling in the field.
        assertFalse(dialog.isShowing());
        assertEquals(problem, ((TextView) feedback.findViewById(R.id.tvType)).getText().toString());

        ((EditText) feedback.findViewById(R.id.etWx)).setText("wx-id");
        ((EditText) feedback.findViewById(R.id.etMessage)).setText("  The save button is hidden  ");
        Thread.sleep(600); // past the click throttle of the commit button
        feedback.findViewById(R.id.tvCommit).performClick();
        // Submission is asynchronous; the test waits until the activity finishes after the
        // successful submit.
        TestServer.waitFor(feedback::isFinishing);
        assertEquals(app.getString(R.string.tip_submit_feed_succeed), ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> received = FeedbackEndpoints.received(server);
        assertEquals(before + 1, received.size());
        // The new form sits at index before, the first one past the earlier count.
        Map<String, String> form = received.get(before);
        // Leading and trailing spaces of the typed message are gone in what was sent.
        assertEquals("The save button is hidden", form.get("message"));
        assertEquals("13800000000", form.get("phone"));
        assertEquals("wx-id", form.get("wechat"));
        assertEquals("2", form.get("type"));
        assertEquals("1.0.0", form.get("appVersion"));
        assertEquals(android.os.Build.MODEL, form.get("phoneModel"));
    }

    @Test
    public void settingsShowCacheSizeAndClearTheCache() throws Exception {
        Intent intent = clickToNextActivity(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tvSetting);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Two files in different places, one in the app cache dir and one under FileUtils' root
        // dir; the size label sums both.
        File internal = new File(app.getCacheDir(), "pages.bin");
        File root = new File(FileUtils.getRootDir(), "photos/p1.jpg");
        write(internal, 1024 * 1024);
        write(root, 512 * 1024);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView size = settings.findViewById(R.id.tvCacheSize);
        // 1 MB plus 0.5 MB gives 1.5 MB, shown with two decimals as "1.50MB"; the label is filled
        // in later, hence the wait.
        TestServer.waitFor(() -> "1.50MB".equals(size.getText().toString()));

        settings.findViewById(R.id.llClearCache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirm dialog must carry the clear-cache question before its sure button is
        // pressed.
        assertTrue(Views.withText(ask.getWindow().getDecorView(), app.getString(R.string.dialog_clear_cache)) != null);
        Views.withText(ask.getWindow().getDecorView(), app.getString(R.string.dialog_sure)).performClick();
        TestServer.waitFor(() -> "0.00MB".equals(size.getText().toString()));
        assertFalse(internal.exists());
        assertFalse(root.exists());
        // CacheCleaner reports the same emptied size as the label.
        assertEquals("0.00MB", CacheCleaner.getCacheSizeText());

        // The about screen is reached from settings.
        assertEquals(AboutUsActivity.class.getName(),
                clickToNextActivity(settings, R.id.tvAboutUs).getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndFiveTapsShowDebugInfoAndCopyPatches() throws Exception {
        // A 10-byte file in the root dir, which five taps on the puzzle text copy to the hot fix
        // path.
        write(new File(FileUtils.getRootDir(), "fixpatch.apk"), 10);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        View logo = about.findViewById(R.id.ivLogo);
        // Four taps on the logo are not enough, so no dialog exists yet.
        for (int i = 0; i < 4; i++) {
            logo.performClick();
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The fifth tap opens the debug info dialog.
        logo.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String info = Views.withText(dialog.getWindow().getDecorView(), "[VERSION_NAME]").getText().toString();
        // The info text holds one "[KEY] value " line per item, each ending in a newline.
        assertTrue(info, info.contains("[VERSION_NAME] 1.0.0 \n"));
        assertTrue(info, info.contains("[TINKER_ID] 1 \n"));

        View puzzle = about.findViewById(R.id.tvPuzzle);
        for (int i = 0; i < 5; i++) {
            puzzle.performClick();
        }
        File copied = new File(FileUtils.getHotfixPath(), "patch.apk");
        // The copy is reported by a toast; once it shows, the copy's length must equal the 10
        // bytes written.
        TestServer.waitFor(() -> "copy success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, copied.length());
    }

    /**
     * Clicks the view, runs the main looper so the click's work finishes, and returns the next
     * activity intent the application recorded, or null if there is none.
     */
    private Intent clickToNextActivity(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Writes a file of the given size filled with zero bytes, creating missing parent dirs first.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}

/*
 * Robolectric tests that start the app through its launcher intent and drive the main screen
 * against a stub server: home data appearing, tab switching with a login gate on the messages tab,
 * and the update dialog through to the download service and installer. Server.setLatestVersion is
 * called before the activity starts so the update check sees it, and settle or waitUntil lets
 * queued work finish before each assertion.
 */
package cn.com.dorlevex.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.dorlevex.app.view.activity.MainActivity;
import cn.com.dorlevex.app.view.activity.user.LoginActivity;
import cn.com.dorlevex.app.view.fragment.DownloadService;
import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 and J02: the app starts as its manifest says, shows the server's home data, and checks for updates. */
public class StartTest extends AppTestBase {

    /**
     * Resolves the package's launch intent and checks that it names MainActivity before launching
     * with that same intent, so a manifest naming another launcher fails here.
     */
    private MainActivity start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return launch(MainActivity.class, launcher);
    }

    @Test
    public void startShowsTheHomeTabWithTheServersWorksAndNoUpdate() {
        final MainActivity activity = start();
        // Polls rather than checking once, because the two work titles served by the stub arrive
        // after the activity has started.
        waitUntil(() -> texts(activity).contains("海盐柠檬") && texts(activity).contains("夏日橙光"));
        // With no newer version set on the server, no fragment tagged upgrade_dialog may exist.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("upgrade_dialog"));
    }

    @Test
    public void aForcedUpdateLeavesOnlyDownloadWhichStartsTheDownload() throws Exception {
        // The assertions below expect version 9.9.9 with the flag set to give a dialog that cannot
        // be cancelled and hides the negative button.
        Server.setLatestVersion("9.9.9", true);
        final MainActivity activity = start();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("upgrade_dialog") != null);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("upgrade_dialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertFalse(fragment.isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // The storage permission is granted before the click, so the positive button can lead
        // straight to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download URL is the stub server's base URL plus a fixed path.
        assertEquals(Server.baseUrl() + "/files/app/latest.apk", download.getStringExtra("download_url"));

        // the downloaded APK goes to the installer as a content:// URI that it may read
        bindFileDownloader();
        // The shadow application only records the started service, so the service is built and
        // started here from that captured intent, with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        waitForDownloads(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading the URI through the activity's content resolver shows the file behind it can be
        // opened.
        try (java.io.InputStream apk = activity.getContentResolver().openInputStream(install.getData())) {
            assertEquals(61, apk.readAllBytes().length);
        }
    }

    @Test
    public void theTabsSwitchAndMessagesAskForLoginWhenLoggedOut() {
        MainActivity activity = start();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        TextView title = (TextView) activity.findViewById(R.id.main_title);
        tabHost.setCurrentTab(1);
        settle();
        assertEquals("广场", title.getText().toString());
        tabHost.setCurrentTab(2);
        settle();
        assertEquals("产品分类", title.getText().toString());

        // Child 3 of the tab widget is the messages tab; a pressed view receiving ACTION_UP at
        // (1,1), inside its bounds, performs its click.
        View messagesTab = tabHost.getTabWidget().getChildAt(3);
        messagesTab.setPressed(true);
        long now = SystemClock.uptimeMillis();
        messagesTab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // While logged out, the tab stays on index 2 and LoginActivity is started instead.
        assertEquals(2, tabHost.getCurrentTab());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After logging in, switching to tab 3 is allowed and shows the messages title.
        login("13800000001", "123456");
        tabHost.setCurrentTab(3);
        settle();
        assertEquals("消息", title.getText().toString());
    }

    @Test
    public void anUpdateAnsweredWhileTheScreenIsAwayOrTurnedStillShowsAndDownloads() {
        Server.setLatestVersion("9.9.9", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the answer comes after the screen has stopped: the dialog shows when it starts again
        ActivityController<MainActivity> main;
        // Holding the Server class lock while the activity is set up, paused, state-saved and
        // stopped keeps the update answer from arriving until the screen has stopped; settle then
        // lets it through.
        synchronized (Server.class) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            main.pause().saveInstanceState(new Bundle()).stop();
        }
        settle();
        // Restarting and resuming must show the dialog whose answer came while stopped.
        main.restart().resume();
        settle();
        DialogFragment shown = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("upgrade_dialog");
        assertTrue(shown.getDialog().isShowing());

        // the answer comes after the screen has gone
        synchronized (Server.class) {
            // A second activity is destroyed under the lock, so its answer lands only after it is
            // gone.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        settle();

        // turned: the dialog the system brings back downloads too
        main.recreate();
        settle();
        // After recreate the dialog is taken as the first DialogFragment the fragment manager
        // restored; get() fails the test if there is none.
        DialogFragment restored = (DialogFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        ((AlertDialog) restored.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Clicking download on the restored dialog must still start DownloadService.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
    }
}

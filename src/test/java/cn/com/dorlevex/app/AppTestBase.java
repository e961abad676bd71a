package cn.com.dorlevex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import retrofit2.Response;
import stubs.server.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in runs on a loopback port for the whole JVM, the app reaches it
 * through the "inwu.api.base" and "inwu.qiniu.up" settings, the WeChat Pay stand-in through
 * "inwu.wxpay.notify", and each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        // Runs before each test class. The properties point the app's services at the test server
        // and must be set before any service is created.
        System.setProperty("inwu.api.base", Server.start());
        System.setProperty("inwu.qiniu.up", Server.upUrl());
        System.setProperty("inwu.wxpay.notify", Server.payNotifyUrl());
    }

    @Before
    public void resetServer() {
        // Back to the seed data, so each test may change accounts freely.
        Server.reset();
    }

    /** Logs in against the server with the app's own service and AccountManager, as LoginViewModel does. */
    public static InwuUser login(String mobile, String password) {
        try {
            Response<InwuUser> response = ServiceGenerator.createService(UserService.class)
                    .login(new HttpPostBody.UserLogin(mobile, password)).execute();
            // A refusal fails the test with the status code rather than returning null.
            if (!response.isSuccessful()) throw new AssertionError("login refused: " + response.code());
            AccountManager.didLogin(response.body());
            return response.body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the server through one of the app's services and returns the answer, which must be a success. */
    public static <T> T call(retrofit2.Call<T> call) {
        try {
            Response<T> response = call.execute();
            if (!response.isSuccessful()) throw new AssertionError("server answered " + response.code());
            return response.body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Host setting: Robolectric keeps the public folders (Pictures, Download) apart from the external
     * storage; on a device they lie in it, where the app's FileProvider finds them.
     */
    @Before
    public void publicFoldersOnExternalStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
    }

    /**
     * Each test starts with a new EventBus, as a new process does: Robolectric leaves an earlier
     * test's screens alive, still registered, and its sticky events in place.
     */
    @Before
    public void newEventBus() throws ReflectiveOperationException {
        // Clears EventBus's default instance through reflection, so the next getDefault() builds a
        // fresh bus.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Logs out if a login is left from an earlier test. */
    @Before
    public void logoutLeftover() {
        // Tests log in through AccountManager, whose state outlives the test.
        if (AccountManager.isLogin()) AccountManager.didLogout();
    }

    /**
     * Set only by bindFileDownloader; unbindFileDownloader clears it after each test.
     */
    private static ServiceController<FileDownloadService.SeparateProcessService> sDownloads;

    /**
     * Host setting for FileDownloader: it binds its service and waits for the binder, and Robolectric
     * starts no service on bindService, so the service is created here and its binder handed out as
     * the system would. The service, meant for its own process, takes over the message flow that it
     * shares here with the app's side; the app's side gets it back. Robolectric reports no free space
     * by default, which FileDownloader checks before it writes.
     */
    public static void bindFileDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        sDownloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create();
        // The service's binder is handed out for bindService, as the system would once the service
        // is created.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), sDownloads.get().onBind(intent));
        // The app's side gets the message flow back after the service took it over.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        freeSpace(true);
    }

    @After
    public void unbindFileDownloader() {
        if (sDownloads != null) {
            FileDownloader.getImpl().unBindService();
            sDownloads.destroy();
            sDownloads = null;
        }
    }

    /** Free space on the data partition and the external storage, or none. */
    public static void freeSpace(boolean some) {
        // 65536 blocks in all, with 32768 free and available, or none free when `some` is false.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 16, some ? 1 << 15 : 0, some ? 1 << 15 : 0);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 16, some ? 1 << 15 : 0, some ? 1 << 15 : 0);
    }

    /**
     * waitUntil with the main looper's clock moving: FileDownloader hands its results over in
     * batches posted 10 ms ahead.
     */
    public static void waitForDownloads(Callable<Boolean> condition) {
        waitUntil(() -> {
            // Each round moves the clock 20 ms, past the 10 ms at which FileDownloader posts its
            // batches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        // A 10 s wall-clock deadline. An exception from the condition fails at once, and false or
        // null keeps waiting.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                // The sleep lets the network threads deliver their answers.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * Lets the app settle: runs the main looper for a while, and on until the app's requests have
     * answered (their answers arrive on other threads).
     */
    public static void settle() {
        okhttp3.Dispatcher requests = ServiceGenerator.getHttpClient().dispatcher();
        long start = System.currentTimeMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            long elapsed = System.currentTimeMillis() - start;
            // Runs at least 600 ms and stops once OkHttp has no running or queued call. At 10 s it
            // stops without failing.
            if (elapsed > 10000 || (elapsed >= 600 && requests.runningCallsCount() + requests.queuedCallsCount() == 0)) break;
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        // A last idle runs whatever the final answers posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity as the app would, and returns it once it is resumed and visible. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // A null intent becomes a plain explicit intent for the class.
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // setup() creates, starts, resumes and shows the activity.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Follows the activity that the given one started last, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each follow needs a new start.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started");
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text shown under the view, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Hidden subtrees and empty texts are left out. EditTexts are included.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}

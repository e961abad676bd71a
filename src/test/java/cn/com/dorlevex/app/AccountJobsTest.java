/*
 * Runs the account jobs end to end through the app's screens against the local Server: login,
 * third-party login, registering, resetting a password, logging out, editing the profile and
 * avatar, changing mobile and password, and binding accounts. Tests move between screens with
 * launch and follow, fill fields with fill, fetch SMS codes with code, and finish forms with
 * confirm. The results are then checked twice: on AccountManager's stored login, and on the server
 * through serverLogin and profileOnServer, which reuse the app's own Retrofit service and its
 * stored token. The helpers are package-visible so AccountFormsTest can reuse them.
 */
package cn.com.dorlevex.app;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.MainActivity;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.view.activity.user.*;
import retrofit2.Response;
import stubs.server.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs (J03-J07, J43-J46) through the app's own screens against the backend stand-in.
 */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void j03_loginWithMobileAndPassword() {
        MainActivity main = launch(MainActivity.class, null);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tab_host);
        // the user-centre tab asks for a login first
        tap(tabs.getTabWidget().getChildAt(4));
        // Logged out, the user-centre tab does not open; tab 0 stays current and a LoginActivity
        // is started instead.
        assertEquals(0, tabs.getCurrentTab());
        LoginActivity login = follow(main);

        fill(login, "13800000001", "123456");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the login screen; waitUntil fails after ten seconds
        // otherwise.
        waitUntil(login::isFinishing);

        assertTrue(AccountManager.isLogin());
        assertEquals("1", AccountManager.getLoginUserId());
        assertEquals("小明", AccountManager.getLoginUserNickName());
        // the stored token is the one the server handed out: it opens GET /user
        assertEquals("1", profileOnServer().getId());
        // Once logged in, the same tap opens tab 4.
        tap(tabs.getTabWidget().getChildAt(4));
        assertEquals(4, tabs.getCurrentTab());
    }

    @Test
    public void j04_thirdPartyLoginAnswersNotInstalled() {
        LoginActivity login = launch(LoginActivity.class, null);
        int[] buttons = {R.id.btn_wechat, R.id.btn_weibo, R.id.btn_qq};
        String[] shown = {"未安装微信客户端", "授权失败：新浪微博客户端不可用", "授权失败：QQ客户端不可用"};
        // Each social button is expected to give its own failure toast, and none of them logs in.
        for (int k = 0; k < 3; k++) {
            login.findViewById(buttons[k]).performClick();
            settle();
            assertEquals(shown[k], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void j05_register() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = follow(login);

        // the terms link opens the page named by /app/init
        clickText(register, "注册即表示同意《用户服务协议》");
        // The web screen may start only after the click has been handled, so the test waits for
        // it.
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent web = shadowOf(register).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/pages/terms"));

        fill(register, "13900000009");
        TextView codeButton = (TextView) findText(register.getWindow().getDecorView(), "获取验证码");
        codeButton.performClick();
        // Waits both for the server to record the code and for the button to switch to its
        // countdown label, during which it stays disabled.
        waitUntil(() -> Server.lastSmsCode("13900000009") != null && codeButton.getText().toString().startsWith("重新获取"));
        assertFalse(codeButton.isEnabled());

        // null keeps the mobile already typed; the code and password fill fields 1 and 2.
        fill(register, null, Server.lastSmsCode("13900000009"), "pass99");
        clickText(register, "注册");
        waitUntil(AccountManager::isLogin);
        // Lets the app act on the login, which starts MainActivity with CLEAR_TOP so earlier
        // screens are dropped.
        settle();
        Intent home = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("13900000009", AccountManager.getLoginUserMobile());
        assertEquals("13900000009", profileOnServer().getMobile());
        // The password typed at registration must log in on the server.
        assertTrue(serverLogin("13900000009", "pass99").isSuccessful());
    }


    @Test
    public void j06_resetForgottenPassword() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.btn_forget_password).performClick();
        ForgetPasswordActivity forget = follow(login);
        fill(forget, "13800000002");
        // code taps the screen's code button and returns what the server sent; the new password
        // goes into field 2.
        fill(forget, null, code(forget, "13800000002"), "newpass");
        confirm(forget);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // back on the login screen: the old password is refused, the new one logs in
        fill(login, "13800000002", "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.isLogin());
        // Keeps the mobile and replaces only the password.
        fill(login, null, "newpass");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        // The test expects seed user 2 to own 13800000002.
        assertEquals("2", AccountManager.getLoginUserId());
    }

    @Test
    public void j07_logoutFromAvatarMenu() throws Exception {
        login("13800000001", "123456");
        MainActivity main = launch(MainActivity.class, null);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tab_host);
        tabs.setCurrentTab(1);
        settle();
        assertEquals(3, squarePages(main));
        tabs.setCurrentTab(4);
        settle();

        main.findViewById(R.id.user_avatar).performClick();
        settle();
        // Item 1 of the avatar menu is expected to be logout.
        chooseItem(1);

        assertEquals(0, tabs.getCurrentTab());
        assertFalse(AccountManager.isLogin());
        // Logout must clear the "Account" preferences entirely.
        assertTrue(main.getSharedPreferences("Account", 0).getAll().isEmpty());
        // The app's service no longer carries a token the server accepts, so GET /user answers
        // 401.
        assertEquals(401, ServiceGenerator.createService(UserService.class).getUserProfile().execute().code());
        tabs.setCurrentTab(1);
        settle();
        assertEquals(2, squarePages(main));
    }

    @Test
    public void j43_editNicknameMoodGenderBirthday() {
        login("13800000003", "123456");
        // A controller is kept so the profile can be paused, stopped and restarted around each
        // child screen.
        ActivityController<UserProfileActivity> c = Robolectric.buildActivity(UserProfileActivity.class).setup();
        settle();
        RecyclerView rows = (RecyclerView) c.get().findViewById(R.id.recycler_view);

        NickNameEditActivity nick = open(c, rows, 1);
        // The nickname screen opens with the current value of seed user 3.
        assertEquals("阿强", edits(nick).get(0).getText().toString());
        fill(nick, "新名字");
        confirm(nick);
        back(c);
        assertEquals("新名字", rowText(rows, 1));

        MoodEditActivity mood = open(c, rows, 2);
        fill(mood, "今天很开心");
        confirm(mood);
        back(c);
        assertEquals("今天很开心", rowText(rows, 2));

        clickRow(rows, 3);
        // Item 0 of the gender dialog picks male.
        chooseItem(0);
        waitUntil(() -> "男".equals(rowText(rows, 3)));

        clickRow(rows, 4);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so month 5 is June and the row is expected to show 1995-06-20.
        picker.updateDate(1995, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "1995-06-20".equals(rowText(rows, 4)));

        InwuUser onServer = profileOnServer();
        assertEquals("新名字", onServer.getNickname());
        assertEquals("今天很开心", onServer.getMood());
        assertEquals(InwuUser.Gender.MALE, onServer.getGender());
        assertEquals("1995-06-20", onServer.getBirthday());
    }

    @Test
    public void j43_changeAvatar() throws Exception {
        login("13800000003", "123456");
        // Grants the storage permission the avatar flow needs, so no permission request interrupts
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserProfileActivity profile = launch(UserProfileActivity.class, null);
        clickRow((RecyclerView) profile.findViewById(R.id.recycler_view), 0);
        // Item 1 of the avatar menu is expected to open the gallery.
        chooseItem(1);

        // the gallery answers with an image; the app hands it to UCrop
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a 300 by 300 JPEG at quality 90 as the image the gallery returns.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();

        // UCrop's screen does not run here: its result is delivered as UCrop would, with the crop written out
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Puts the picked bytes at the output URI the app gave UCrop, so the app uploads that
        // file.
        Files.copy(picked.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        // String.valueOf turns a null URL into text; "/3/" matches user 3's upload path.
        waitUntil(() -> String.valueOf(AccountManager.getLoginUserAvatarUrl()).contains("/3/avatar/avatar_"));
        String url = profileOnServer().getAvatarUrl();
        assertEquals(url, AccountManager.getLoginUserAvatarUrl());
        try (InputStream in = new URL(url).openStream()) {
            // The file served at the new avatar URL must hold exactly the bytes that were picked.
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void j44_changeMobileAndBindMobile() {
        login("13800000001", "123456");
        UserProfileActivity profile = launch(UserProfileActivity.class, null);
        // Row 5 is the mobile row; for a user with a mobile it opens the change-mobile start
        // screen.
        clickRow((RecyclerView) profile.findViewById(R.id.recycler_view), 5);
        ChangeMobileStartActivity start = follow(profile);
        // The first code goes to the current mobile and unlocks the end screen.
        fill(start, code(start, "13800000001"));
        confirm(start);
        ChangeMobileEndActivity end = follow(start);
        fill(end, "13900000011");
        fill(end, null, code(end, "13900000011"));
        confirm(end);
        assertEquals("13900000011", AccountManager.getLoginUserMobile());
        assertEquals("13900000011", profileOnServer().getMobile());
        // The password is kept, and it now logs in with the new number.
        assertTrue(serverLogin("13900000011", "123456").isSuccessful());

        // a WeChat user without mobile and password binds one
        thirdPartyLogin("wx-9");
        profile = launch(UserProfileActivity.class, null);
        clickRow((RecyclerView) profile.findViewById(R.id.recycler_view), 5);
        // For a user without a mobile, the same row opens the bind screen instead.
        BindMobileActivity bind = follow(profile);
        fill(bind, "13900000012");
        // Code, password and the password repeated fill fields 1 to 3.
        fill(bind, null, code(bind, "13900000012"), "pw1234", "pw1234");
        confirm(bind);
        assertEquals("13900000012", AccountManager.getLoginUserMobile());
        assertTrue(AccountManager.isLoginUserHasPassword());
        assertTrue(profileOnServer().isHasPassword());
        assertTrue(serverLogin("13900000012", "pw1234").isSuccessful());
    }

    @Test
    public void j45_changePasswordBySmsAndByOldPassword() {
        login("13800000001", "123456");
        UserProfileActivity profile = launch(UserProfileActivity.class, null);
        RecyclerView rows = (RecyclerView) profile.findViewById(R.id.recycler_view);
        // Row 6 opens the password menu: item 0 changes it by SMS and item 1 by the old password.
        clickRow(rows, 6);
        chooseItem(0);
        ChangePasswordWithMobileActivity sms = follow(profile);
        fill(sms, code(sms, "13800000001"), "viasms1", "viasms1");
        confirm(sms);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverLogin("13800000001", "viasms1").isSuccessful());
        // The replaced password must now be refused with 401.
        assertEquals(401, serverLogin("13800000001", "123456").code());

        clickRow(rows, 6);
        chooseItem(1);
        ChangePasswordWithOldPasswordActivity old = follow(profile);
        fill(old, "viasms1", "viaold2", "viaold2");
        confirm(old);
        assertTrue(serverLogin("13800000001", "viaold2").isSuccessful());
        assertEquals(401, serverLogin("13800000001", "viasms1").code());
    }

    @Test
    public void j46_bindAndUnbindThirdParty() {
        login("13800000001", "123456");
        UserProfileActivity profile = launch(UserProfileActivity.class, null);
        RecyclerView rows = (RecyclerView) profile.findViewById(R.id.recycler_view);
        // binding asks ShareSDK, whose stand-in answers that WeChat is not installed
        clickRow(rows, 8);
        // clickRow settles, so the toast is already shown.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(profileOnServer().isBoundWechat());

        // Weibo is bound: unbinding asks first, then tells the server
        assertEquals("已绑定", rowText(rows, 7));
        clickRow(rows, 7);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog must carry the unbind question before its positive button is pressed.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定要解除绑定吗？"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "未绑定".equals(rowText(rows, 7)));
        assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(profileOnServer().isBoundWeibo());
        // Both the server and the stored login must show Weibo unbound.
        assertFalse(AccountManager.isLoginUserBoundWeibo());

        // the only way in (WeChat, no mobile) cannot be unbound
        thirdPartyLogin("wx-8");
        profile = launch(UserProfileActivity.class, null);
        // Keeps the latest dialog so it can be compared after the click.
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow((RecyclerView) profile.findViewById(R.id.recycler_view), 8);
        assertEquals("这是唯一的登录方式，不能解除绑定", ShadowToast.getTextOfLatestToast());
        // The same dialog is still the latest, so the click did not open a confirm dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(profileOnServer().isBoundWechat());
    }

    // ---- helpers ---------------------------------------------------------------------------


    /** Logs in as a WeChat user the server makes on first sight (no mobile, no password). */
    static void thirdPartyLogin(String uid) {
        // Sends the third-party login the social SDK would, directly through the app's
        // UserService.
        HttpPostBody.ThirdPartAuth tpa = new HttpPostBody.ThirdPartAuth();
        tpa.platform = "wechat";
        tpa.uid = uid;
        tpa.nickname = "微信用户";
        tpa.gender = "1";
        try {
            Response<InwuUser> r = ServiceGenerator.createService(UserService.class).thirdPartAuth(tpa).execute();
            assertTrue(r.isSuccessful());
            // Stores the user and token, so later calls from the app's services are made as this
            // user.
            AccountManager.didLogin(r.body());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a row of a list screen (scrolled into view first). */
    static void clickRow(RecyclerView rows, int position) {
        // Scrolling first creates a view holder; an off-screen position would give null and fail
        // here.
        rows.scrollToPosition(position);
        settle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    static String rowText(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        // Only runs the main looper without waiting for requests, so callers poll it inside
        // waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.detail_content)).getText().toString();
    }

    /** Picks an item of the list dialog shown last. */
    static void chooseItem(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks by position with no item view; the position also serves as the id.
        dialog.getListView().performItemClick(null, which, which);
        settle();
    }

    /** Opens a row's screen while the profile goes to the background, as the system would. */
    private static <T extends Activity> T open(ActivityController<UserProfileActivity> c, RecyclerView rows, int position) {
        clickRow(rows, position);
        // Follows the child first, then pauses and stops the profile, in the order the system
        // does.
        T next = follow(c.get());
        c.pause().stop();
        return next;
    }

    private static void back(ActivityController<UserProfileActivity> c) {
        // Brings the profile back to the foreground after the child finishes, then settles.
        c.restart().resume();
        settle();
    }

    private static int squarePages(Activity main) {
        return ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at (5, 5) reach the view's touch handling as a finger
        // would, which performClick does not do.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    /** Fills the screen's fields in order; null leaves a field as it is. */
    static void fill(Activity a, String... values) {
        List<EditText> e = edits(a);
        // Values map to fields by index; extra values throw, and null skips a field.
        for (int k = 0; k < values.length; k++) if (values[k] != null) e.get(k).setText(values[k]);
    }

    /** Taps the screen's verify-code button and returns the code the server texted. */
    private static String code(Activity a, String mobile) {
        a.findViewById(R.id.btn_get_verify_code).performClick();
        // Waits until the server has recorded a code for this mobile, then returns the latest one.
        waitUntil(() -> Server.lastSmsCode(mobile) != null);
        return Server.lastSmsCode(mobile);
    }

    private static void confirm(Activity a) {
        a.findViewById(R.id.btn_confirm).performClick();
        // A form that stays open, for example after a refusal, fails here after ten seconds.
        waitUntil(a::isFinishing);
    }

    /** The EditTexts of the screen, in the order they are shown. */
    static List<EditText> edits(Activity a) {
        List<EditText> out = new ArrayList<>();
        collectEdits(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectEdits(View v, List<EditText> out) {
        // Walks the tree depth first, so fields come out in layout order, which is what fill and
        // submit index by.
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectEdits(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the visible view that shows exactly this text. */
    static void clickText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        settle();
    }

    static View findText(View v, String text) {
        // Hidden views and all their children are skipped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches the exact full text, and skips EditTexts so typed values cannot match.
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Response<InwuUser> serverLogin(String mobile, String password) {
        try {
            // Returns the raw response and stores nothing, so it checks credentials without
            // changing the app's login.
            return ServiceGenerator.createService(UserService.class)
                    .login(new HttpPostBody.UserLogin(mobile, password)).execute();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The logged-in user as the server holds it, asked with the app's own token. */
    static InwuUser profileOnServer() {
        try {
            Response<InwuUser> r = ServiceGenerator.createService(UserService.class).getUserProfile().execute();
            // Fails with the HTTP code when the stored token is refused.
            assertTrue("GET /user refused: " + r.code(), r.isSuccessful());
            return r.body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

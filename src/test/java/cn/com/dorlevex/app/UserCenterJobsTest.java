/*
 * Drives the logged-in user center of the main screen through its list rows and the screens they
 * open, checking both what each screen shows and what the test Server holds afterwards. Static
 * helpers open the fifth tab, click rows the way a user would, follow the activity a row starts
 * and read work names out of a list's adapter; WalletJobsTest reuses several of them. Every test
 * logs in before opening the user center, and each UI step is followed by settle or waitUntil
 * before assertions read the screen. Tests that shrink the static Server.perPage put it back to 6
 * in a finally block, because all tests share it.
 */
package cn.com.dorlevex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.model.InwuProductCategory;
import cn.com.dorlevex.app.model.InwuQRCode;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.MainActivity;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.view.activity.usercenter.AboutInwuActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyAddressesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyCollectionsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyCouponsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyInviteCodeActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyOrdersActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyQRCodesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyWalletActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyWorksActivity;
import cn.com.dorlevex.app.view.activity.usercenter.PostFeedbackActivity;
import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user center's jobs (issue 14), run through the app's own screens against the backend stand-in.
 */
public class UserCenterJobsTest extends AppTestBase {

    /** Scrolls the list to the row and clicks it as a user would. */
    static void clickRow(RecyclerView list, int position) {
        // Scrolls first because findViewHolderForAdapterPosition only returns holders for rows
        // that are laid out; settle lets that layout pass run before the lookup.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row is still not on screen after the scroll, so the test fails
        // with the position instead of a NullPointerException.
        if (holder == null) throw new AssertionError("row " + position + " not shown");
        // Rows with a clickable_content child take the click there; rows without one are clicked
        // on their whole item view.
        View clickable = holder.itemView.findViewById(R.id.clickable_content);
        (clickable != null ? clickable : holder.itemView).performClick();
        settle();
    }

    /** Opens the user center tab of the main screen, logged in. */
    static Activity openUserCenter() {
        // No intent is passed and no login happens here; callers log in before calling this.
        MainActivity main = launch(MainActivity.class, null);
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(R.id.tab_host);
        // Tab index 4 is the fifth tab, the one holding the user center list.
        tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        settle();
        return main;
    }

    @Test
    public void j42_userCenter() throws Exception {
        login("13800000002", "123456");
        String token = AccountManager.getLoginUserToken();
        // An 8192-byte file in the app cache gives the clean-cache row a size to show in KB and a
        // file to delete at the end.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[8192]);
        }
        Activity main = openUserCenter();
        // the header shows the user from GET /user with the counts; the session stays logged in
        waitUntil(() -> texts(main).contains("设计师小红"));
        assertTrue(texts(main).containsAll(Arrays.asList("每天一张新设计", "关注 1", "粉丝 2")));
        assertTrue(AccountManager.isLogin());
        assertEquals(token, AccountManager.getLoginUserToken());

        // Checked before any row is clicked, while the list still sits at its first row.
        firstRowBelowHeader(main.getWindow().getDecorView());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The array index is the list row and each entry is the activity that row must start; row
        // 8, the clean-cache row, opens a dialog instead and is skipped through its null entry.
        Class<?>[] screens = {MyWorksActivity.class, MyCollectionsActivity.class, MyQRCodesActivity.class,
                MyOrdersActivity.class, MyAddressesActivity.class, MyWalletActivity.class, MyInviteCodeActivity.class,
                MyCouponsActivity.class, null, WebActivity.class, AboutInwuActivity.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) continue;
            clickRow(list, row);
            final int r = row;
            // getNextStartedActivity below removes the intent it returns, so each pass waits for
            // the intent of its own row rather than reading one left by an earlier row.
            waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals("row " + r, screens[row].getName(), next.getComponent().getClassName());
            // Row 9 starts WebActivity with a url extra that points at the sticker contribution
            // page.
            if (row == 9) assertTrue(next.getStringExtra("url").endsWith("/pages/sticker-contribution"));
        }

        // clean cache: the size shown, the confirm, then nothing left
        list.scrollToPosition(8);
        settle();
        // Row 8's detail text holds the cache size; with the 8192 bytes written above it ends in
        // KB.
        TextView size = (TextView) list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.detail_content);
        assertTrue(size.getText().toString().endsWith("KB"));
        clickRow(list, 8);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cleaning starts only after the positive button, so the size text is polled until it
        // reads 0K.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "0K".contentEquals(((TextView) list.findViewHolderForAdapterPosition(8).itemView
                .findViewById(R.id.detail_content)).getText()));
        // The file written at the start must be gone from the cache directory.
        assertFalse(cached.exists());
    }

    /** Row 0 of the list starts on the screen right below the collapsing header, which the list lies under. */
    static void firstRowBelowHeader(View root) {
        View header = root.findViewById(R.id.app_bar);
        View row = ((RecyclerView) root.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        int[] headerAt = new int[2], rowAt = new int[2];
        header.getLocationOnScreen(headerAt);
        row.getLocationOnScreen(rowAt);
        // The header's bottom edge (its top y plus its height) must equal the row's top y, so the
        // first row is neither hidden under the header nor separated from it.
        assertEquals(headerAt[1] + header.getHeight(), rowAt[1]);
    }

    /** The work names a list screen shows, in order. */
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Every adapter item is cast to InwuWork, so only lists whose data are works can be passed
        // here.
        for (Object work : ((BaseAdapter) list.getAdapter()).getListData()) out.add(((InwuWork) work).getName());
        return out;
    }

    @Test
    public void j32_myWorks() throws Exception {
        login("13800000002", "123456");
        // With two works per page the four works take two requests, so the size check below also
        // covers loading the next page.
        Server.perPage = 2;
        try {
            Activity main = openUserCenter();
            clickRow((RecyclerView) main.findViewById(R.id.recycler_view), 0);
            MyWorksActivity screen = follow(main);
            RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
            // all four works, in two pages
            waitUntil(() -> names(list).size() == 4);
            assertEquals(Arrays.asList("海盐柠檬", "早安咖啡", "蓝色梦境", "夏日橙光"), names(list));

            // by category: T恤 holds three of them (again two pages)
            Spinner spinner = (Spinner) screen.findViewById(R.id.spinner);
            waitUntil(() -> spinner.getCount() == 3);
            // Entry 1 of the three-entry spinner must be the T恤 category.
            assertEquals("T恤", ((InwuProductCategory) spinner.getItemAtPosition(1)).name);
            spinner.setSelection(1);
            waitUntil(() -> names(list).size() == 3 && !names(list).contains("早安咖啡"));

            // select one, delete it after the confirm
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
            clickRow(list, 0);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.popup_menu).getVisibility());
            screen.findViewById(R.id.popup_btn_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> names(list).size() == 2);
            assertFalse(names(list).contains("海盐柠檬"));
            // Raised back to 6 before asking the server directly, so one request returns all
            // remaining works: three of the original four.
            Server.perPage = 6;
            List<InwuWork> left = call(ServiceGenerator.createService(UserService.class).myWorks(null));
            assertEquals(3, left.size());
            for (InwuWork work : left) assertFalse("海盐柠檬".equals(work.getName()));
        } finally {
            // Restores the shared default even when an assertion above fails.
            Server.perPage = 6;
        }
    }

    /** Opens the user center row's screen as the app does. */
    static <T extends Activity> T openRow(int row) {
        Activity main = openUserCenter();
        clickRow((RecyclerView) main.findViewById(R.id.recycler_view), row);
        // follow returns the activity that the row click started from the main screen.
        return follow(main);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the positive button's click handler run before the caller checks the result.
        settle();
    }

    @Test
    public void j50_myCollections() throws Exception {
        login("13800000001", "123456");
        UserService users = ServiceGenerator.createService(UserService.class);
        // Two works are collected through the API before the screen opens; with the account's
        // existing collection the list shows three.
        call(users.collectWork("1"));
        call(users.collectWork("7"));
        MyCollectionsActivity screen = openRow(1);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitUntil(() -> names(list).size() == 3);

        // by category: 马克杯 holds only 紫色星球
        Spinner spinner = (Spinner) screen.findViewById(R.id.spinner);
        waitUntil(() -> spinner.getCount() == 3);
        spinner.setSelection(2);
        waitUntil(() -> names(list).equals(Arrays.asList("紫色星球")));
        // Entry 0 is the unfiltered list: selecting it brings all three collections back after the
        // single-item filter.
        spinner.setSelection(0);
        waitUntil(() -> names(list).size() == 3);

        // remove two of them
        List<String> before = names(list);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        clickRow(list, 0);
        // In delete mode both clicks select, so rows 0 and 1 are removed and the third,
        // before.get(2), must be the one left on screen and on the server.
        clickRow(list, 1);
        screen.findViewById(R.id.popup_btn_delete).performClick();
        confirm();
        waitUntil(() -> names(list).size() == 1);
        assertEquals(before.get(2), names(list).get(0));
        List<InwuWork> left = call(users.myCollections(null));
        assertEquals(1, left.size());
        assertEquals(before.get(2), left.get(0).getName());
    }

    static EditText editText(View root) {
        // Depth-first search returning the first EditText in child order, or null when the tree
        // has none; it finds the dialog's name field without knowing its id.
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                EditText found = editText(((ViewGroup) root).getChildAt(k));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void j51_myQRCodes() throws Exception {
        login("13800000001", "123456");
        MyQRCodesActivity screen = openRow(2);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // the add row, then the user's one code
        waitUntil(() -> texts(list).contains("我的名片"));

        // add: pick a video, name it; it is uploaded to the Qiniu stand-in and registered
        File video = new File(screen.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[3000]);
        }
        clickRow(list, 0);
        // The add row starts an activity for result; the test answers it with the file's Uri as
        // the picked data.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("婚礼视频");
        confirm();
        waitUntil(() -> texts(list).contains("婚礼视频"));
        List<InwuQRCode> codes = call(ServiceGenerator.createService(UserService.class).getMyQRCodes());
        assertEquals(2, codes.size());
        // The server's order of codes is not relied on, so the new code is found by its name.
        InwuQRCode added = codes.get(0).name.equals("婚礼视频") ? codes.get(0) : codes.get(1);
        assertEquals(3000, added.size);
        // its row shows the thumbnail that the upload service makes of the video
        View addedRow = list.findViewHolderForAdapterPosition(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("婚礼视频") ? 1 : 2).itemView;
        waitUntil(() -> ((android.widget.ImageView) addedRow.findViewById(R.id.video_thumbnail)).getDrawable() != null);

        // delete the old one from its swipe menu
        int row = texts(list.findViewHolderForAdapterPosition(1).itemView).contains("我的名片") ? 1 : 2;
        // No confirm() follows this click, so the swipe menu's delete must act without a dialog.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.smMenuViewRight).performClick();
        waitUntil(() -> !texts(list).contains("我的名片"));
        codes = call(ServiceGenerator.createService(UserService.class).getMyQRCodes());
        assertEquals(1, codes.size());
        assertEquals("婚礼视频", codes.get(0).name);
    }

    @Test
    public void j52_myInviteCode() {
        login("13800000002", "123456");
        MyInviteCodeActivity screen = openRow(6);
        assertEquals("XH2017", ((TextView) screen.findViewById(R.id.invite_code)).getText().toString());
        assertTrue(texts(screen).contains("我的邀请码"));
    }

    @Test
    public void j47_aboutAndFeedback() {
        login("13800000001", "123456");
        // Row 10 of the user center opens the about screen.
        AboutInwuActivity about = openRow(10);
        assertTrue(texts(about).contains("Inwu v1.1.0"));
        firstRowBelowHeader(about.getWindow().getDecorView());
        RecyclerView list = (RecyclerView) about.findViewById(R.id.recycler_view);
        // rate us: the URL from /app/init in the browser
        clickRow(list, 0);
        waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("/pages/rate-us"));
        // Row 1 of the about list opens a screen that shows the version as V 1.1.0.
        clickRow(list, 1);
        assertTrue(texts(follow(about)).contains("V 1.1.0"));

        // feedback: empty text shows its message and keeps the focus on the text
        clickRow(list, 2);
        PostFeedbackActivity feedback = follow(about);
        EditText text = (EditText) feedback.findViewById(R.id.feedback);
        // Clicking confirm with the field still empty.
        feedback.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isFocused());
        // whitespace passes the screen's check; the server refuses it with its message
        text.setText("   ");
        // The next toast has the same text as the last one, so only a higher shown-toast count
        // proves a new toast arrived.
        int shown = ShadowToast.shownToastCount();
        feedback.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The server's refusal leaves the feedback screen open.
        assertFalse(feedback.isFinishing());
        text.setText("希望增加更多贴纸");
        feedback.findViewById(R.id.btn_confirm).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The whitespace text was refused, so the server holds only the accepted text.
        assertEquals(Arrays.asList("希望增加更多贴纸"), Server.feedbackTexts());
    }

    @Test
    public void j48_webPage() {
        login("13800000001", "123456");
        WebActivity web = openRow(9);
        // The WebView is the container's first child.
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.web_view_container)).getChildAt(0);
        ShadowWebView page = shadowOf(view);
        assertTrue(page.getLastLoadedUrl().endsWith("/pages/sticker-contribution"));
        // ShadowWebView keeps back history only through pushEntryToHistory, so the loaded URL is
        // pushed by hand.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        // the page engine reports its title and the end of loading
        page.getWebChromeClient().onReceivedTitle(view, "投稿贴纸");
        // Progress 100 marks the end of loading, which must leave the progress bar INVISIBLE.
        page.getWebChromeClient().onProgressChanged(view, 100);
        assertTrue(texts(web).contains("投稿贴纸"));
        assertEquals(View.INVISIBLE, web.findViewById(R.id.progress_bar).getVisibility());

        web.findViewById(R.id.actionbar_refresh).performClick();
        // One refresh click gives exactly one reload.
        assertEquals(1, page.getReloadInvocations());
        // a link followed inside the page, then back through the history, then back closes
        view.loadUrl(Server.baseUrl() + "/pages/rules");
        // Two history entries now: the first back press goes back inside the page, the second,
        // with one entry left, finishes the activity.
        page.pushEntryToHistory(Server.baseUrl() + "/pages/rules");
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // A fresh WebActivity started straight with a url extra, to check that the close button
        // finishes it at once.
        WebActivity again = launch(WebActivity.class, new Intent(web, WebActivity.class).putExtra("url", Server.baseUrl() + "/pages/terms"));
        again.findViewById(R.id.actionbar_close).performClick();
        assertTrue(again.isFinishing());
    }
}

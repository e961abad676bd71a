/*
 * Drives the app's home, square, work-detail, follow, share, user-search and message screens
 * through their own views and checks what they show, what they start and what the test server
 * (stubs.server.Server) then holds. Most tests follow one path: launch or follow into a screen,
 * wait for the expected texts, tap a row or text with the helpers below, then read the next
 * started intent or query the server through the Retrofit services. Server.perPage is static and
 * shared by all tests; several tests lower it to force paging and the @After hook puts it back.
 * Works and users reach detail screens as EventBus sticky events posted before launch. Two
 * ContentProvider subclasses answer contacts queries for the user-search tests.
 */
package cn.com.dorlevex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.com.dorlevex.app.adapter.WorkDetailsAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuComment;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.network.WorkService;
import cn.com.dorlevex.app.view.activity.MainActivity;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.view.activity.design.StickerCategoryActivity;
import cn.com.dorlevex.app.view.activity.message.CommentMessagesActivity;
import cn.com.dorlevex.app.view.activity.message.ThumbMessagesActivity;
import cn.com.dorlevex.app.view.activity.search.SquareSearchActivity;
import cn.com.dorlevex.app.view.activity.search.UserSearchActivity;
import cn.com.dorlevex.app.view.activity.user.LoginActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserFollowersActivity;
import cn.com.dorlevex.app.view.activity.work.WorkCategoryActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;
import cn.com.dorlevex.app.view.common.WorkShareDialog;
import cn.com.dorlevex.app.view.fragment.SquareActivitiesFragment;
import cn.com.dorlevex.app.view.fragment.SquareUserFollowingWorksFragment;
import cn.com.dorlevex.app.view.fragment.SquareWorksFragment;
import cn.com.dorlevex.app.view.fragment.search.ContactUsersFragment;
import cn.com.dorlevex.app.view.fragment.search.RecommendUsersFragment;
import cn.com.dorlevex.app.view.fragment.search.WeiboUsersFragment;
import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, square and social jobs (J49, J08-J19) run through the app's own screens against the server stand-in. */
public class SocialJobsTest extends AppTestBase {

    /**
     * Because perPage is a static field, a test that sets it to 1 or 2 would otherwise leave every
     * later test paging with that size.
     */
    @After
    public void restorePaging() {
        Server.perPage = 6;
    }

    /**
     * Each call builds a fresh Retrofit service, so the checks read the server's current state,
     * not anything the screens cached.
     */
    static WorkService works() {
        return ServiceGenerator.createService(WorkService.class);
    }

    static UserService users() {
        return ServiceGenerator.createService(UserService.class);
    }

    /** Opens a work as the app's lists do: the work as a sticky event, then the details screen. */
    static WorkDetailsActivity openWork(String id) throws Exception {
        // The work is fetched from the server and posted sticky first; EventBus keeps a sticky
        // event after posting, so a subscriber that registers while the activity is being created
        // still receives it.
        EventBus.getDefault().postSticky(call(works().getWork(id)));
        return launch(WorkDetailsActivity.class, null);
    }

    /**
     * Matches the exact class, not subclasses, and skips null entries in the manager's list;
     * failing with an AssertionError that names the class makes a missing fragment show clearly in
     * the test report.
     */
    static <T extends Fragment> T frag(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getClass() == cls) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recycler_view);
    }

    /**
     * settle() after switching lets the newly shown tab's fragment create its views before a
     * caller looks them up.
     */
    static void tab(MainActivity main, int index) {
        ((FragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTab(index);
        settle();
    }

    /** Clicks the row at the adapter position, or the view with childId inside it. */
    static void click(RecyclerView rv, int position, int childId) {
        // Scrolling first and settling makes the RecyclerView lay out and bind the row;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        rv.scrollToPosition(position);
        settle();
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // childId 0 stands for the row's R.id.clickable_content; if the row has no such view, the
        // row itself takes the click, so click(rv, 0, 0) taps the first row's content area or the
        // whole row.
        View target = row.findViewById(childId == 0 ? R.id.clickable_content : childId);
        (target != null ? target : row).performClick();
        settle();
    }

    /** The first visible TextView under root whose text starts with prefix. */
    static TextView byText(View root, String prefix) {
        // Depth-first, pre-order: the root is checked before its children and children in index
        // order, so the result is the earliest match in that walk.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = byText(((ViewGroup) root).getChildAt(i), prefix);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Scrolls down the list, as a user does to get the next pages, until it holds `items` items and
     * all the texts have been shown on the way.
     */
    static void scrollThrough(RecyclerView rv, int items, String... shown) {
        // Texts are collected on every poll because rows scroll off screen and are recycled; a
        // text seen once counts even if it is no longer shown when the wait ends.
        Set<String> seen = new HashSet<>();
        waitUntil(() -> {
            rv.scrollBy(0, 200);
            seen.addAll(texts(rv));
            List<?> data = ((BaseAdapter) rv.getAdapter()).getListData();
            // The item count must match exactly, so with perPage 1 and two activities the wait
            // only ends after the second page has been requested and added.
            return data != null && data.size() == items && seen.containsAll(List.of(shown));
        });
        // Back at the top, later lookups by position start from the first row again.
        rv.scrollToPosition(0);
        settle();
    }

    /**
     * Scrolls to the row so its holder exists, then reads the TextView with the given id inside
     * it; the id must name a TextView in that row.
     */
    static String rowText(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        settle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Adapter position of the list row showing the text. */
    static int rowOf(RecyclerView rv, String text) {
        // Climbs from the matching TextView until its parent is the RecyclerView; that ancestor is
        // the row's itemView, whose adapter position is returned.
        View v = byText(rv, text);
        while (v.getParent() != rv) v = (View) v.getParent();
        return rv.getChildAdapterPosition(v);
    }

    /** Taps the text: its list row when it is in a list. */
    static void clickText(View root, String prefix) {
        View v = byText(root, prefix);
        // The walk starts at the TextView itself, so a row that is just a TextView is found too;
        // the first ancestor whose parent is a RecyclerView decides which list is clicked.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof RecyclerView) {
                // Routing through click() scrolls and binds the row and taps its
                // clickable_content, as a user tapping the row would, instead of the bare text.
                click((RecyclerView) p.getParent(), rowOf((RecyclerView) p.getParent(), prefix), 0);
                return;
            }
        }
        // Text outside any list is clicked directly.
        v.performClick();
        settle();
    }

    /**
     * The shadow hands out each started intent once, so consecutive calls give successive starts
     * and null once none is left.
     */
    static Class<?> next(Activity a) throws Exception {
        return classOf(shadowOf(a).getNextStartedActivity());
    }

    static Class<?> classOf(Intent i) throws Exception {
        // A null intent gives null, which lets assertNull(next(a)) check that a tap started no
        // activity.
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }

    @Test
    public void j49_homeOpensWorkDesignerAndFunctions() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // Waiting for both a work title and a designer name means the works list and the designer
        // list have both loaded before anything is tapped.
        waitUntil(() -> texts(main).contains("海盐柠檬") && texts(main).contains("设计师小红"));
        // the headline cycles the activities' titles
        List<String> titles = List.of("夏日T恤设计大赛", "新用户专享优惠", "联名马克杯上线");
        android.widget.TextSwitcher headline = (android.widget.TextSwitcher) main.findViewById(R.id.headline_text_switcher);
        String first = ((TextView) headline.getCurrentView()).getText().toString();
        assertTrue(first, titles.contains(first));
        // Idling the main looper three seconds runs the headline's timed switch; the second title
        // must be another of the listed titles, not the first again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        String second = ((TextView) headline.getCurrentView()).getText().toString();
        assertTrue(second, titles.contains(second) && !second.equals(first));

        click((RecyclerView) main.findViewById(R.id.works_recycler_view), 0, 0);
        WorkDetailsActivity details = follow(main);
        waitUntil(() -> texts(details).contains("海盐柠檬") && texts(details).contains("购买同款"));

        clickText(main.findViewById(R.id.fragment_content), "设计师小红");
        UserDetailsActivity designer = follow(main);
        waitUntil(() -> texts(designer).contains("每天一张新设计") && texts(designer).contains("夏日橙光"));

        clickText(main.findViewById(R.id.fragment_content), "贴纸");
        assertEquals(StickerCategoryActivity.class, next(main));
        clickText(main.findViewById(R.id.fragment_content), "优惠券");
        // No login happens in this test, so the coupon entry leads to the login screen.
        assertEquals(LoginActivity.class, next(main));
        clickText(main.findViewById(R.id.fragment_content), "教程");
        // The tutorial entry starts no activity.
        assertNull(next(main));
    }

    @Test
    public void j12_workCategoryFromHomeListsItsWorks() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        waitUntil(() -> texts(main).contains("主题"));
        clickText(main.findViewById(R.id.work_category_tabs), "主题");
        // The category opened from the theme tab must list only its own works, so a work outside
        // it is checked absent.
        clickText(main.findViewById(R.id.work_categories_recycler_view), "夜色");
        WorkCategoryActivity category = follow(main);
        waitUntil(() -> texts(category).contains("蓝色梦境") && texts(category).contains("红色信号"));
        assertFalse(texts(category).contains("海盐柠檬"));
        assertTrue(texts(category).contains("夜色"));

        boolean grid = SquareWorksFragment.isGridLayout(category);
        // The menu item is picked from the current layout, so the toggle is tested in whichever
        // direction the stored setting starts.
        category.onOptionsItemSelected(new RoboMenuItem(grid ? R.id.action_enlarge : R.id.action_shrink));
        settle();
        assertEquals(!grid, SquareWorksFragment.isGridLayout(category));
        // The read defaults to true; the stored value must equal the new layout, so the toggle is
        // persisted under square_work_grid_layout.
        assertEquals(!grid, category.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("square_work_grid_layout", true));
    }

    /**
     * Tab index 1 is the square; its pages live in the child fragment manager of the fragment
     * tagged "square", not in the activity's own manager.
     */
    static FragmentManager square(MainActivity main) {
        tab(main, 1);
        return main.getSupportFragmentManager().findFragmentByTag("square").getChildFragmentManager();
    }

    static void page(View root, int index) {
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(index).select();
        settle();
    }

    @Test
    public void j08_squareActivitiesByCategoryPagedOpenTheirPage() throws Exception {
        // With one item per page the two listed activities need two requests, which scrollThrough
        // must trigger by scrolling.
        Server.perPage = 1;
        MainActivity main = launch(MainActivity.class, null);
        View acts = frag(square(main), SquareActivitiesFragment.class).getView();
        scrollThrough(list(acts), 2, "新用户专享优惠", "夏日T恤设计大赛");
        clickText(acts.findViewById(R.id.sliding_tabs), "合作活动");
        waitUntil(() -> texts(list(acts)).contains("联名马克杯上线") && !texts(list(acts)).contains("新用户专享优惠"));
        clickText(list(acts), "联名马克杯上线");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class, classOf(web));
        // The URL is printed on failure; only its ending is fixed, so the check holds whatever
        // host the app prefixes.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/pages/activity-3"));
    }

    @Test
    public void j09_squareWorksTabsProductsLayoutAndPages() throws Exception {
        // Two per page: four works take two pages and the three mug works take two as well, the
        // second holding one.
        Server.perPage = 2;
        MainActivity main = launch(MainActivity.class, null);
        FragmentManager fm = square(main);
        page(main.findViewById(R.id.fragment_content), 1);
        SquareWorksFragment worksPage = frag(fm, SquareWorksFragment.class);
        View works = worksPage.getView();
        scrollThrough(list(works), 4, "海盐柠檬", "红色信号", "蓝色梦境", "夏日橙光");
        clickText(works.findViewById(R.id.sliding_tabs), "马克杯");
        scrollThrough(list(works), 3, "午后时光", "早安咖啡", "紫色星球");
        // Back to six per page so the T-shirt list loads in one request before the product filter
        // is applied.
        Server.perPage = 6;
        clickText(works.findViewById(R.id.sliding_tabs), "T恤");
        waitUntil(() -> texts(list(works)).contains("海盐柠檬"));
        ((Spinner) works.findViewById(R.id.product_spinner)).setSelection(2);
        waitUntil(() -> texts(list(works)).containsAll(List.of("红色信号", "蓝色梦境")) && !texts(list(works)).contains("海盐柠檬"));

        boolean grid = worksPage.isGridLayout();
        main.findViewById(R.id.btn_layout_switch).performClick();
        settle();
        assertEquals(!grid, worksPage.isGridLayout());
        assertEquals(!grid, main.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("square_work_grid_layout", true));
        // After the switch the layout is !grid, so the author's name must be shown exactly when
        // the new layout is not the grid one: if the page started as a grid, the list layout shows
        // names.
        assertEquals(grid, texts(list(works)).contains("阿强"));
        clickText(list(works), "红色信号");
        assertEquals(WorkDetailsActivity.class, next(main));
    }

    @Test
    public void j10_followingWorksOnlyWhenLoggedIn() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        FragmentManager fm = square(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Logged out the square pager has two pages; logging in adds the following-works page as
        // the third.
        assertEquals(2, pager.getAdapter().getCount());
        login("13800000001", "123456");
        settle();
        assertEquals(3, pager.getAdapter().getCount());
        page(main.findViewById(R.id.fragment_content), 2);
        View following = frag(fm, SquareUserFollowingWorksFragment.class).getView();
        waitUntil(() -> texts(list(following)).containsAll(List.of("海盐柠檬", "蓝色梦境", "夏日橙光")));
        // Only works by users the logged-in user follows appear, so a work by someone not followed
        // stays out.
        assertFalse(texts(list(following)).contains("红色信号"));
    }

    @Test
    public void j11_squareSearchWorksAndActivities() throws Exception {
        SquareSearchActivity search = launch(SquareSearchActivity.class, null);
        FragmentManager fm = search.getSupportFragmentManager();
        View works = frag(fm, SquareWorksFragment.class).getView();
        // Before any query the works list is empty and shows no progress bar, so nothing is
        // requested until the user searches.
        assertEquals(0, list(works).getAdapter().getItemCount());
        assertEquals(View.GONE, works.findViewById(R.id.progress_bar).getVisibility());
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("夏日", true);
        waitUntil(() -> texts(list(works)).contains("夏日橙光"));
        assertEquals(1, list(works).getAdapter().getItemCount());
        page(search.getWindow().getDecorView(), 1);
        View acts = frag(fm, SquareActivitiesFragment.class).getView();
        waitUntil(() -> texts(list(acts)).contains("夏日T恤设计大赛"));
        assertEquals(1, list(acts).getAdapter().getItemCount());
    }

    /**
     * Takes the first search result, so the nickname must be matched first by the server's search.
     */
    static InwuUser user(String nickname) throws Exception {
        return call(users().searchUsers(nickname)).get(0);
    }

    static boolean follows(String who, String whom) throws Exception {
        // Scans the full following list of user who for id whom; ids are compared as strings with
        // equals.
        for (InwuUser u : call(users().getUserFollowing(who))) if (u.getId().equals(whom)) return true;
        return false;
    }

    /**
     * Counts exact equals only, so a row whose text merely contains the title is not counted.
     */
    static long count(List<String> texts, String text) {
        return texts.stream().filter(text::equals).count();
    }

    static void post(WorkDetailsActivity d, String text) {
        ((EditText) d.findViewById(R.id.comment_input)).setText(text);
        d.findViewById(R.id.btn_post_reply).performClick();
        settle();
    }

    @Test
    public void j13_workCommentsPagedCommentAndReplyPosted() throws Exception {
        // One comment per page, so the second comment only arrives after scrolling.
        Server.perPage = 1;
        login("13800000003", "123456");
        WorkDetailsActivity d = openWork("1");
        RecyclerView rv = list(d.getWindow().getDecorView());
        scrollThrough(rv, 2, "颜色好好看！", "回复 小明：谢谢喜欢～");
        // Row 0 is the work itself and comments start at row 1, so two comments fill positions 1
        // and 2 while the adapter's data list holds 2; the badge on row 0 counts them.
        assertEquals("颜色好好看！", rowText(rv, 1, R.id.comment_content));
        assertEquals("回复 小明：谢谢喜欢～", rowText(rv, 2, R.id.comment_content));
        assertEquals("2", rowText(rv, 0, R.id.comment_badge));

        // The surrounding spaces are trimmed before posting, and the new comment is shown first
        // among the comments, at row 1.
        post(d, "  真好看  ");
        waitUntil(() -> "真好看".equals(rowText(rv, 1, R.id.comment_content)));
        assertEquals("3", rowText(rv, 0, R.id.comment_badge));
        assertEquals("小明", rowText(rv, 2, R.id.user_name));
        // After the new comment, row 2 holds the older comment whose author is checked above; its
        // reply button puts that author into the input's hint.
        click(rv, 2, R.id.btn_reply);
        assertEquals("回复 小明：", ((EditText) d.findViewById(R.id.comment_input)).getHint().toString());
        post(d, "同意");
        // The reply is shown with the reply prefix and the author's name before its content, and
        // the badge goes from 3 to 4.
        waitUntil(() -> "回复 小明：同意".equals(rowText(rv, 1, R.id.comment_content)));
        assertEquals("4", rowText(rv, 0, R.id.comment_badge));

        Server.perPage = 6;
        // The server lists comments oldest first: the two new ones are at indexes 2 and 3, the
        // plain one with no replyUser and the reply pointing at user 1.
        List<InwuComment> onServer = call(works().getWorkComments("1"));
        assertEquals(4, onServer.size());
        assertEquals("真好看", onServer.get(2).content);
        assertNull(onServer.get(2).replyUser);
        assertEquals("同意", onServer.get(3).content);
        assertEquals("1", onServer.get(3).replyUser.getId());
    }

    @Test
    public void j13_commentInputChecks() throws Exception {
        WorkDetailsActivity d = openWork("1");
        post(d, "你好");
        // Posting while logged out starts the login screen instead of sending the comment.
        assertEquals(LoginActivity.class, next(d));
        login("13800000003", "123456");
        post(d, "   ");
        // A blank comment after login starts nothing, and the server still has the original two
        // comments.
        assertNull(next(d));
        assertEquals(2, call(works().getWorkComments("1")).size());

        // without a work the list holds the comments alone
        RecyclerView rv = list(d.getWindow().getDecorView());
        ((WorkDetailsAdapter) rv.getAdapter()).updateWork(null);
        settle();
        // With the work removed there is no header row, so the item count equals the two comments.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(texts(rv).containsAll(List.of("颜色好好看！", "回复 小明：谢谢喜欢～")));
    }

    @Test
    public void j14_likeAndCollectThenUndo() throws Exception {
        login("13800000003", "123456");
        WorkDetailsActivity d = openWork("7");
        RecyclerView rv = list(d.getWindow().getDecorView());
        waitUntil(() -> texts(rv).contains("海盐柠檬"));
        click(rv, 0, R.id.square_like);
        // Each state change is read back from the server, so the test checks that the tap reached
        // it, not just the button's look.
        waitUntil(() -> call(works().getWork("7")).getLike());
        assertEquals("1", rowText(rv, 0, R.id.like_badge));
        click(rv, 0, R.id.square_collect);
        waitUntil(() -> call(works().getWork("7")).getCollect());
        assertEquals("1", rowText(rv, 0, R.id.collect_badge));
        // Tapping both again undoes them; the like badge then turns INVISIBLE rather than showing
        // zero.
        click(rv, 0, R.id.square_like);
        click(rv, 0, R.id.square_collect);
        waitUntil(() -> !call(works().getWork("7")).getLike() && !call(works().getWork("7")).getCollect());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertFalse(row.findViewById(R.id.square_like).isSelected());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.like_badge).getVisibility());
        assertFalse(row.findViewById(R.id.square_collect).isSelected());
    }

    @Test
    public void j14_likeRevertedWhenServerRefuses() throws Exception {
        login("13800000003", "123456");
        WorkDetailsActivity d = openWork("7");
        RecyclerView rv = list(d.getWindow().getDecorView());
        waitUntil(() -> texts(rv).contains("海盐柠檬"));
        // The reset happens after the details screen has loaded, so the like tap gets the log-in
        // toast from the server; the button must go back to unselected and enabled, and the server
        // keeps zero likes.
        Server.reset();
        click(rv, 0, R.id.square_like);
        waitUntil(() -> "请先登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        View like = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.square_like);
        assertFalse(like.isSelected());
        assertTrue(like.isEnabled());
        assertEquals(0, call(works().getWork("7")).getLikes());
    }

    @Test
    public void j15_followFromUserPageWorkAndUserList() throws Exception {
        // logged out: the login screen, and the page still offers to follow
        InwuUser xiaoming = user("小明");
        // Logged out, the follow menu item leads to login and the user object posted to the page
        // keeps its follower flag false.
        EventBus.getDefault().postSticky(xiaoming);
        UserDetailsActivity loggedOut = launch(UserDetailsActivity.class, null);
        loggedOut.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow));
        assertEquals(LoginActivity.class, next(loggedOut));
        assertFalse(xiaoming.isUserFollower());

        login("13800000003", "123456");
        EventBus.getDefault().postSticky(user("小明"));
        UserDetailsActivity page = launch(UserDetailsActivity.class, null);
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow));
        // Following and unfollowing are confirmed on the server as user 3's following list gaining
        // and losing user 1.
        waitUntil(() -> follows("3", "1"));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_unfollow));
        waitUntil(() -> !follows("3", "1"));

        WorkDetailsActivity d = openWork("1");
        RecyclerView rv = list(d.getWindow().getDecorView());
        waitUntil(() -> texts(rv).contains("夏日橙光"));
        // The work's author is user 2 and user 3 already follows them, so the first tap unfollows
        // and the second follows again.
        click(rv, 0, R.id.btn_follow);
        waitUntil(() -> !follows("3", "2"));
        click(rv, 0, R.id.btn_follow);
        waitUntil(() -> follows("3", "2"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFollowersActivity.class);
        // The followers screen takes the user whose followers it lists from the userId extra;
        // following user 1 from a row there is confirmed on the server.
        UserFollowersActivity followers = launch(UserFollowersActivity.class, intent.putExtra("userId", "2"));
        RecyclerView users = list(followers.getWindow().getDecorView());
        waitUntil(() -> texts(users).contains("小明"));
        click(users, rowOf(users, "小明"), R.id.btn_follow);
        waitUntil(() -> follows("3", "1"));
    }

    @Test
    public void j15_followSelfRefusedAndReverted() throws Exception {
        InwuUser me = login("13800000003", "123456");
        EventBus.getDefault().postSticky(me);
        UserDetailsActivity page = launch(UserDetailsActivity.class, null);
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow));
        // Following oneself is refused with a toast; the page must undo its optimistic state, so
        // the flag stays false and user 3 does not follow user 3.
        waitUntil(() -> "不能关注自己".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(me.isUserFollower());
        assertFalse(follows("3", "3"));
    }

    @Test
    public void j16_userPageWorksByCategoryFollowersAndFollowingPaged() throws Exception {
        // User 2 follows user 3 through the API so that user 3's followers and following lists
        // each hold two users for the paged checks below.
        login("13800000002", "123456");
        call(users().followUser("3"));
        login("13800000001", "123456");
        EventBus.getDefault().postSticky(user("设计师小红"));
        // the page is turned, and keeps its user
        UserDetailsActivity page = Robolectric.buildActivity(UserDetailsActivity.class).setup().recreate().get();
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.recycler_view);
        waitUntil(() -> texts(rv).containsAll(List.of("夏日橙光", "蓝色梦境", "早安咖啡", "海盐柠檬")));
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(2);
        waitUntil(() -> texts(rv).contains("早安咖啡") && !texts(rv).contains("夏日橙光"));
        clickText(rv, "早安咖啡");
        assertEquals(WorkDetailsActivity.class, next(page));

        // One per page from here, so each two-user list below needs a second page to be complete.
        Server.perPage = 1;
        clickText(page.getWindow().getDecorView(), "粉丝");
        UserFollowersActivity followers = follow(page);
        waitUntil(() -> texts(followers).containsAll(List.of("小明", "阿强")));
        clickText(page.getWindow().getDecorView(), "关注");
        UserFollowersActivity following = follow(page);
        waitUntil(() -> texts(following).containsAll(List.of("小明", "阿强")));
    }

    @Test
    public void j17_shareWorkLoggedOutShowsShareSdkAnswer() throws Exception {
        // The permission is granted up front so saving the shared image is not blocked by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WorkDetailsActivity d = openWork("1");
        waitUntil(() -> texts(d).contains("夏日橙光"));
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WorkShareDialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("设计师小红"));
        assertFalse(dialog.findViewById(R.id.btn_share_to_wechat).isEnabled());
        for (int button : new int[]{R.id.btn_share_to_wechat_timeline, R.id.btn_share_to_qzone}) {
            // Index 1 of getCompoundDrawables() is the top drawable, so these buttons must carry
            // an icon above their label.
            assertNotNull(((TextView) dialog.findViewById(button)).getCompoundDrawables()[1]);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Inwu");
        dialog.findViewById(R.id.btn_share_to_weibo).performClick();
        // Sharing first writes one non-empty .jpg into the public Pictures/Inwu folder; the test
        // counts on that folder holding nothing else at that moment.
        File[] images = dir.listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpg") && images[0].length() > 0);
        settle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败："));
        assertFalse(dialog.isShowing());
        // After the failure toast the dialog is dismissed and the saved image is deleted, so the
        // folder is empty again.
        assertEquals(0, dir.listFiles().length);
    }

    /** The phone's address book as Robolectric's contacts provider answers it. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            // The numbers come in different formats, with a country prefix and dashes, with spaces
            // and as a short code, so the app's number handling is exercised.
            c.addRow(new Object[]{"妈妈", "+86 138-0000-0002", 0L, 1L});
            c.addRow(new Object[]{"老王", "139 0000 0009", 0L, 2L});
            c.addRow(new Object[]{"短号", "12345", 0L, 3L});
            return c;
        }

        /**
         * Only queries are answered; the other operations change nothing and report nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void j18_findUsersRecommendedWeiboContactsAndSearch() throws Exception {
        // Registering under ContactsContract.AUTHORITY makes contacts queries go to this provider,
        // and READ_CONTACTS is granted so the contacts page queries without asking.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        login("13800000003", "123456");
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.btn_search).performClick();
        UserSearchActivity search = follow(main);
        FragmentManager fm = search.getSupportFragmentManager();
        View recommended = frag(fm, RecommendUsersFragment.class).getView();
        waitUntil(() -> texts(list(recommended)).contains("设计师小红"));
        // Recommendations leave out a user the list shows elsewhere, so the recommended list is
        // not just every user.
        assertFalse(texts(list(recommended)).contains("阿强"));

        View root = search.getWindow().getDecorView();
        page(root, 1);
        View weibo = frag(fm, WeiboUsersFragment.class).getView();
        waitUntil(() -> weibo.findViewById(R.id.btn_auth_weibo) != null);
        // Before Weibo authorisation the page offers the auth button and an empty list.
        assertEquals(0, list(weibo).getAdapter().getItemCount());

        page(root, 2);
        RecyclerView contacts = list(frag(fm, ContactUsersFragment.class).getView());
        // A contact whose number belongs to an app user is shown with that user's app nickname, an
        // unmatched contact is still listed, and the five-digit number is left out.
        waitUntil(() -> texts(contacts).containsAll(List.of("妈妈", "Inwu昵称：设计师小红", "老王")));
        assertFalse(texts(contacts).contains("短号"));
        clickText(contacts, "老王");
        // Tapping a contact with no app account opens nothing; tapping one that matched opens the
        // user's page.
        assertNull(next(search));
        clickText(contacts, "妈妈");
        assertEquals(UserDetailsActivity.class, next(search));

        SearchView box = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Submitting a query in the toolbar's search box starts a results screen; a query that
        // matches nobody shows the no-result message.
        box.setQuery("小", true);
        settle();
        Activity results = follow(search);
        waitUntil(() -> texts(results).containsAll(List.of("小明", "设计师小红")));
        box.setQuery("没有这个人", true);
        settle();
        Activity none = follow(search);
        waitUntil(() -> texts(none).contains("没有找到用户"));
    }

    /** More numbers than two lookups take (30 each): 小红's, then 64 that no one has. */
    public static class ManyContacts extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"小红", "13800000002", 0L, 1L});
            for (int i = 1; i < 65; i++) {
                c.addRow(new Object[]{"联系人" + i, String.format("1390000%04d", i), 0L, i + 1L});
            }
            return c;
        }
    }

    @Test
    public void j18_contactsLookedUpAgainAfterAFailureAndLeftWhileLookingUp() throws Exception {
        Robolectric.buildContentProvider(ManyContacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        login("13800000003", "123456");
        UserSearchActivity search = launch(UserSearchActivity.class, null);
        page(search.getWindow().getDecorView(), 2);
        RecyclerView contacts = list(frag(search.getSupportFragmentManager(), ContactUsersFragment.class).getView());
        waitUntil(() -> texts(contacts).contains("Inwu昵称：设计师小红"));
        // The first lookup covers 30 numbers, so 30 rows are listed until more are looked up.
        assertEquals(30, ((BaseAdapter) contacts.getAdapter()).getListData().size());
        // the second lookup fails; the next scroll asks for the same numbers again
        Server.refuseNext("GET", "/mobile-users", 500, "服务器出错");
        contacts.scrollToPosition(29);
        settle();
        assertEquals(30, ((BaseAdapter) contacts.getAdapter()).getListData().size());
        contacts.scrollToPosition(0);
        settle();
        // Scrolling again must request the failed batch once more and then the rest: 30 + 30 + 5
        // gives the 65 rows, including the last number.
        scrollThrough(contacts, 65, "联系人45", "联系人64");

        // left while the numbers are looked up: the answer finds no screen to show them on
        ActivityController<UserSearchActivity> left = Robolectric.buildActivity(UserSearchActivity.class).setup();
        // The tab is selected and the activity destroyed while the /mobile-users call is still
        // listed as running on the OkHttp dispatcher; the lock on Server.class is held across both
        // steps.
        synchronized (Server.class) {
            ((TabLayout) left.get().findViewById(R.id.tab_layout)).getTabAt(2).select();
            waitUntil(() -> ServiceGenerator.getHttpClient().dispatcher().runningCalls().stream()
                    .anyMatch(call -> call.request().url().encodedPath().equals("/mobile-users")));
            left.pause().stop().destroy();
        }
        // Settling afterwards lets the pending answer be delivered after the screen is gone; the
        // test passes when that raises nothing.
        settle();
    }

    @Test
    public void j19_messagesAboutMyWorksPagedOpenWorkOrUser() throws Exception {
        login("13800000003", "123456");
        // User 3 comments on work 7 through the API so the messages of work 7's owner include a
        // new comment.
        call(works().postWorkComment("7", new HttpPostBody.WorkComment("想要同款", null)));
        login("13800000002", "123456");
        Server.perPage = 1;
        MainActivity main = launch(MainActivity.class, null);
        // Tab index 3 holds the comment and like message buttons used below.
        tab(main, 3);
        main.findViewById(R.id.btn_comment_messages).performClick();
        settle();
        CommentMessagesActivity comments = follow(main);
        RecyclerView rv = list(comments.getWindow().getDecorView());
        waitUntil(() -> texts(rv).containsAll(List.of("海盐柠檬", "想要同款", "夏日橙光", "颜色好好看！")));
        // The work title appears once even though paging at one per page brings each message
        // separately.
        assertEquals(1, count(texts(rv), "夏日橙光"));
        clickText(rv, "夏日橙光");
        assertEquals(WorkDetailsActivity.class, next(comments));
        // removeStickyEvent returns the work the tap posted and also clears it, so a later step
        // cannot receive this stale sticky event.
        assertEquals("1", EventBus.getDefault().removeStickyEvent(InwuWork.class).getId());
        click(rv, rowOf(rv, "颜色好好看！"), R.id.user_avatar);
        assertEquals(UserDetailsActivity.class, next(comments));
        assertEquals("小明", EventBus.getDefault().removeStickyEvent(InwuUser.class).getNickname());

        main.findViewById(R.id.btn_thumb_messages).performClick();
        settle();
        ThumbMessagesActivity thumbs = follow(main);
        RecyclerView likes = list(thumbs.getWindow().getDecorView());
        waitUntil(() -> texts(likes).containsAll(List.of("小明", "阿强")));
        // Both likes are on the same work, so its title is shown once per like.
        assertEquals(2, count(texts(likes), "夏日橙光"));
        click(likes, rowOf(likes, "阿强"), R.id.user_avatar);
        assertEquals(UserDetailsActivity.class, next(thumbs));
        assertEquals("阿强", EventBus.getDefault().removeStickyEvent(InwuUser.class).getNickname());
    }
}

/*
 * Main screen with five tabs hosted by a FragmentTabHost. The parallel arrays give, for each
 * index, the tab's icon, title, tag and fragment class. initView builds the tabs and guards tabs 3
 * and up behind login. The toolbar is shared: each fragment calls one of the onSetupToolbarFor
 * methods to set the title and buttons for its page. The same fragments switch tabs through
 * setCurrentTab. Intents that bring the activity back carry EXTRA_BACK_FROM to choose a follow-up
 * action, and a logout event returns to the first tab.
 */
package cn.com.dorlevex.app.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.databinding.ActivityMainBinding;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.order.CartActivity;
import cn.com.dorlevex.app.view.activity.search.SquareSearchActivity;
import cn.com.dorlevex.app.view.activity.search.UserSearchActivity;
import cn.com.dorlevex.app.view.activity.user.LoginActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;
import cn.com.dorlevex.app.view.fragment.BaseMainFragment;
import cn.com.dorlevex.app.view.fragment.HomeFragment;
import cn.com.dorlevex.app.view.fragment.MessagesFragment;
import cn.com.dorlevex.app.view.fragment.ProductCategoriesFragment;
import cn.com.dorlevex.app.view.fragment.SquareFragment;
import cn.com.dorlevex.app.view.fragment.UpdateManager;
import cn.com.dorlevex.app.view.fragment.UserCenterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements BaseMainFragment.MainFragmentInteractionListener {

    public static final int FROM_SAVE_DESIGN = 1; // 从保存设计返回
    public static final int FROM_STICKER_PACKAGE = 2; // 从贴纸列表界面返回
    public static final int FROM_SHAPE_PACKAGE = 3; // 从形状列表界面返回
    public static final String EXTRA_BACK_FROM = "BackFrom";

    private ActivityMainBinding mBinding;
    /**
     * The arrays below must stay the same length and order, since index i of each builds tab i.
     */
    private int[] mTabImageArray = {R.drawable.tab_home_selector, R.drawable.tab_square_selector, R.drawable.tab_go_design_normal, R.drawable.tab_messages_selector, R.drawable.tab_user_center_selector};
    private int[] mTabTitleArray = {R.string.tab_home_title, R.string.tab_square_title, R.string.tab_go_design_title, R.string.tab_messages_title, R.string.tab_user_center_title};
    private String[] mTabTagArray = {"home", "square", "go_design", "messages", "user_center"};
    private Class[] mContentFragmentArray = {HomeFragment.class, SquareFragment.class, ProductCategoriesFragment.class, MessagesFragment.class, UserCenterFragment.class};

    /**
     * Set by the first back press and cleared by a delayed task two seconds later; a second press
     * in that window exits.
     */
    private boolean backPressedToExitOnce = false;

    @Override
    protected void initView() {
        // 检查是否有新版本发布
        UpdateManager.Check(getSupportFragmentManager());

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        mBinding.btnCart.setOnClickListener(onClickCartListener);
        mBinding.btnSearch.setOnClickListener(onClickSearchListener);

        FragmentTabHost tabHost = mBinding.tabHost;
        tabHost.setup(this, getSupportFragmentManager(), R.id.fragment_content);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < mContentFragmentArray.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(mTabTagArray[i]).setIndicator(getTabItemView(layoutInflater, i)), mContentFragmentArray[i], null);
        }

        // 设置所有需要登陆才能访问的标签，如果还没登陆则跳转到登陆界面而不是那个标签对应的 Fragment
        int childCount = tabHost.getTabWidget().getChildCount();
        // Starts at index 3, so the messages and user-center tabs need login and the first three
        // tabs do not.
        for (int i = 3; i < childCount; i++) {
            tabHost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on a finger lift over a pressed tab while logged out. It clears
                    // the pressed state, opens login and returns true, which consumes the event so
                    // the tab does not switch.
                    if (event.getAction() == MotionEvent.ACTION_UP && v.isPressed() && !AccountManager.isLogin()) {
                        v.setPressed(false);
                        startActivity(LoginActivity.class);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void initToolbar() {
        // The title is cleared because the page title is shown in mainTitle and set by each page's
        // toolbar method.
        mBinding.mainToolbar.setTitle(null);
        setSupportActionBar(mBinding.mainToolbar);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {

    }

    @Override
    public void onBackPressed() {
        if (backPressedToExitOnce) {
            super.onBackPressed();
        } else {
            backPressedToExitOnce = true;
            showShortToast(R.string.press_again_to_exist);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedToExitOnce = false;
                }
            }, 2 * 1000);
        }
    }

    @Override
    public void onSetupToolbarForHomePage() {
        mBinding.btnSearchIcon.setImageResource(R.drawable.ic_follow_white);
        mBinding.btnSearch.setVisibility(View.VISIBLE);
        mBinding.mainTitle.setText(R.string.app_name);
        mBinding.btnCart.setVisibility(View.VISIBLE);
        mBinding.btnLayoutSwitch.setVisibility(View.GONE);
    }

    @Override
    public void onSetupToolbarForSquarePage(boolean showLayoutSwitch, boolean isGridLayout, View.OnClickListener onClickLayoutListener) {
        mBinding.btnSearchIcon.setImageResource(R.drawable.ic_search_white);
        mBinding.btnSearch.setVisibility(View.VISIBLE);
        mBinding.mainTitle.setText(R.string.title_square);
        mBinding.btnCart.setVisibility(View.GONE);
        mBinding.btnLayoutSwitch.setVisibility(showLayoutSwitch ? View.VISIBLE : View.INVISIBLE);
        mBinding.btnLayoutSwitch.setSelected(isGridLayout);
        mBinding.btnLayoutSwitch.setOnClickListener(onClickLayoutListener);
    }

    @Override
    public void onSetupToolbarForProductCategoriesPage() {
        mBinding.btnSearch.setVisibility(View.INVISIBLE);
        mBinding.mainTitle.setText(R.string.title_product_categories);
        mBinding.btnCart.setVisibility(View.INVISIBLE);
        mBinding.btnLayoutSwitch.setVisibility(View.GONE);
    }

    @Override
    public void onSetupToolbarForMessagesPage() {
        mBinding.btnSearch.setVisibility(View.INVISIBLE);
        mBinding.mainTitle.setText(R.string.title_messages);
        mBinding.btnCart.setVisibility(View.INVISIBLE);
        mBinding.btnLayoutSwitch.setVisibility(View.GONE);
    }

    @Override
    public void setCurrentTab(int index) {
        // Out-of-range indexes are ignored. Valid indexes are 0 to 4.
        if (index >= 0 && index < mTabTagArray.length) {
            mBinding.tabHost.setCurrentTab(index);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int from = intent.getIntExtra(EXTRA_BACK_FROM, 0);
        switch (from) {
            case FROM_SAVE_DESIGN:
                // 重新投递作品数据后打开作品详情界面
                InwuWork work = EventBus.getDefault().removeStickyEvent(InwuWork.class);
                Intent intent1 = new Intent(this, WorkDetailsActivity.class);
                EventBus.getDefault().postSticky(work);
                startActivity(intent1);
                break;
            case FROM_STICKER_PACKAGE:
            case FROM_SHAPE_PACKAGE:
                // Sticker and shape pickers both return to tab 2, the design tab.
                mBinding.tabHost.setCurrentTab(2);
                break;
        }
    }

    private View.OnClickListener onClickSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Search depends on the tab. On tab 0 a logged-in user is needed, and user search
            // opens only when askForLogin returns false. Tab 1 opens square search, and other tabs
            // do nothing.
            if (mBinding.tabHost.getCurrentTab() == 0) {
                if (!askForLogin()) {
                    startActivity(UserSearchActivity.class);
                }
            } else if (mBinding.tabHost.getCurrentTab() == 1) {
                startActivity(SquareSearchActivity.class);
            }
        }
    };

    private View.OnClickListener onClickCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!askForLogin()) {
                startActivity(CartActivity.class);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChanged(Event.UserStatusChangedEvent event) {
        switch (event.status) {
            case LOGOUT:
                // A logout jumps to the first tab, which needs no login, away from any login-only
                // tab.
                mBinding.tabHost.setCurrentTab(0);
                break;
        }
    }

    private View getTabItemView(LayoutInflater inflater, int index) {
        View view = inflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        // Index 2, the design tab, has no icon, and its title sits at the bottom center, unlike
        // the other four tabs.
        if (index == 2) {
            // “去设计”菜单的图标、布局都不是常规的，单独进行设置
            imageView.setVisibility(View.GONE);
            ((LinearLayout) view).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            imageView.setImageResource(mTabImageArray[index]);
        }
        textView.setText(mTabTitleArray[index]);
        return view;
    }
}

/*
 * Hosts a three-tab pager of square pages and keeps the host toolbar in step with whichever page
 * is showing. onCreateView builds the pager and tabs, adds a page listener and registers for
 * EventBus events; onDestroyView unregisters. onResume and every page change call updateToolbar,
 * which hides the layout switch on page 0 and otherwise shows it with the current page fragment's
 * grid state. The switch's click listener flips that page's layout, and a user status event asks
 * the pager adapter to refresh.
 */
package cn.com.dorlevex.app.view.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.SquarePageAdapter;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.databinding.FragmentSquareBinding;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquareFragment extends BaseMainFragment {

    private FragmentSquareBinding mBinding;
    private SquarePageAdapter mPageAdapter;

    public SquareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_square, container, false);

        String[] titles = { getString(R.string.tab_square_activities), getString(R.string.tab_square_works),
                getString(R.string.tab_square_user_following_works) };
        mPageAdapter = new SquarePageAdapter(getChildFragmentManager(), titles);
        mBinding.viewPager.setAdapter(mPageAdapter);
        // Two offscreen pages with three tabs keep every page alive, so getPageFragment can find
        // the works pages when the toolbar or layout switch asks for them.
        mBinding.viewPager.setOffscreenPageLimit(2);
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Position 0 to 2 picks the icon in title order, and any other position gets no icon. The
        // custom tab view is set after the icon, and only the first tab's view is marked selected,
        // because no selection event has fired yet when the pager starts on page 0.
        for (int i = 0; i < mBinding.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mBinding.tabLayout.getTabAt(i);
            if (tab != null) {
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.drawable.ic_square_activities);
                        break;
                    case 1:
                        tab.setIcon(R.drawable.ic_square_works);
                        break;
                    case 2:
                        tab.setIcon(R.drawable.ic_square_following_works);
                        break;
                }
                tab.setCustomView(R.layout.tab_item_view_horizontal);
                if (i == 0) {
                    View tabView = tab.getCustomView();
                    if (tabView != null) {
                        tabView.setSelected(true);
                    }
                }
            }
        }
        mBinding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateToolbar();
            }
        });
        // Registration is tied to the view lifecycle and undone in onDestroyView; EventBus rejects
        // a second register of the same subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbar();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because it touches the pager adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChanged(Event.UserStatusChangedEvent event) {
        mPageAdapter.notifyDataSetChanged();
        Logger.d("User status changed");
    }

    /**
     * Does nothing until the host listener is set. Page 0 gets the toolbar without the layout
     * switch. Any other page gets the switch, whose state comes from the page fragment when it is
     * a SquareWorksFragment and defaults to grid otherwise.
     */
    private void updateToolbar() {
        if (mListener != null) {
            int item = mBinding.viewPager.getCurrentItem();
            if (item == 0) {
                mListener.onSetupToolbarForSquarePage(false, false, null);
            } else {
                boolean gridLayout = true;
                Fragment fragment = mPageAdapter.getPageFragment(item);
                if (fragment != null && fragment instanceof SquareWorksFragment) {
                    gridLayout = ((SquareWorksFragment)fragment).isGridLayout();
                }
                mListener.onSetupToolbarForSquarePage(true, gridLayout, onClickLayoutSwitchListener);
            }
        }
    }

    /**
     * Works on the page visible at click time, then flips the button's selected state so its look
     * follows the new layout.
     */
    private View.OnClickListener onClickLayoutSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int page = mBinding.viewPager.getCurrentItem();
            Fragment fragment = mPageAdapter.getPageFragment(page);
            if (fragment != null && fragment instanceof SquareWorksFragment) {
                ((SquareWorksFragment)fragment).switchLayout();
            }
            v.setSelected(!v.isSelected());
        }
    };
}

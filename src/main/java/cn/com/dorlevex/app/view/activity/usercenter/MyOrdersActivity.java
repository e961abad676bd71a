/*
 * Keeps one fragment at a time in the container, swapped in by tab position. Each fragment is
 * tagged with its position as a string, so a recreated activity can match the fragment the manager
 * restored back to its tab. The listener is attached only after the tabs exist, so the first
 * fragment has to be shown by hand.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.databinding.DataBindingUtil;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityMyOrdersBinding;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.fragment.OrdersFragment;

/**
 * 我的订单: three tabs (all, in progress, complete), each an OrdersFragment for that status. Only
 * the shown tab's fragment is in the container, so only it is resumed and handles a pay result.
 */
public class MyOrdersActivity extends BaseActivity {

    /**
     * Indexed by tab position, so its order must match the titles below, because showTab reads it
     * with the same position.
     */
    private static final int[] ORDER_STATUSES = {
            OrdersFragment.ORDER_STATUS_ALL,
            OrdersFragment.ORDER_STATUS_IN_PROGRESS,
            OrdersFragment.ORDER_STATUS_COMPLETE
    };

    private ActivityMyOrdersBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_my_orders);

        final String[] titles = new String[]{
                getString(R.string.tab_orders_all),
                getString(R.string.tab_orders_in_progress),
                getString(R.string.tab_orders_complete)
        };
        for (String title : titles) {
            mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(title));
        }
        mBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // After a configuration change the fragment manager has already restored the last
        // fragment, so only a fresh start needs showTab(0).
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current == null) {
            showTab(0);
        } else {
            // Starts at 1 because the first tab added is selected already. Selecting another tab
            // here also runs onTabSelected, which puts a new fragment of the same status in place
            // of the restored one.
            for (int i = 1; i < ORDER_STATUSES.length; i++) {
                if (String.valueOf(i).equals(current.getTag())) {
                    mBinding.tabLayout.getTabAt(i).select();
                }
            }
        }
    }

    /**
     * replace removes whatever fragment was in the container. The tag is the position, for example
     * "2" for the complete tab.
     */
    private void showTab(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, OrdersFragment.newInstance(ORDER_STATUSES[position]),
                        String.valueOf(position))
                .commit();
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.list_my_orders);
    }
}

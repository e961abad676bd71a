package cn.com.dorlevex.app.view.activity.usercenter;

import android.databinding.DataBindingUtil;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityMyOrdersBinding;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.fragment.OrdersFragment;

/**
 * 我的订单: three tabs (all, in progress, complete), each an OrdersFragment for that status.
 */
public class MyOrdersActivity extends BaseActivity {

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

        mBinding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OrdersFragment.newInstance(ORDER_STATUSES[position]);
            }

            @Override
            public int getCount() {
                return ORDER_STATUSES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Keeps all three tabs alive, so an order changed in one tab is not reloaded needlessly.
        mBinding.viewPager.setOffscreenPageLimit(2);
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.list_my_orders);
    }
}

package cn.com.dorlevex.app.view.activity.order;

import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.ShippingDetailsAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityShippingDetailsBinding;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Shipping state, items and shipping records of one delivered order, read-only like
 * OrderDetailsActivity.
 */
public class ShippingDetailsActivity extends BaseActivity {

    private ActivityShippingDetailsBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_shipping_details);

        // The order comes whole from the orders list; there is nothing to reload.
        View swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), true, true);
        dividerItemDecoration.setDividerCallback(new DividerItemDecoration.DividerCallback() {
            @Override
            public boolean showBothSideDividerOfItem(int position) {
                return position == 0;
            }
        });
        mBinding.recyclerView.addItemDecoration(dividerItemDecoration);

        InwuOrder order = EventBus.getDefault().removeStickyEvent(InwuOrder.class);
        mBinding.recyclerView.setAdapter(new ShippingDetailsAdapter(order));
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_shipping_details);
    }
}

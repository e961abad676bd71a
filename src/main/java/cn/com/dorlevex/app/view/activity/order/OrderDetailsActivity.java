/*
 * Read-only order detail screen: it takes the InwuOrder posted as a sticky event, clears it, and
 * shows it through OrderDetailsAdapter in a vertical list. The list uses the same decorations as
 * the checkout screen, except that no row gets extra top space.
 */
package cn.com.dorlevex.app.view.activity.order;

import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.OrderDetailsAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityOrderDetailsBinding;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivity extends BaseActivity {

    private ActivityOrderDetailsBinding mBinding;
    private OrderDetailsAdapter mAdapter;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_order_details);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // No row gets extra space above it; the last row gets 50dp below it.
        mBinding.recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(new VerticalSpaceItemDecoration.SpaceCallback() {
            @Override
            public int getTopSpaceOfItem(int position) {
                return 0;
            }

            @Override
            public int getBottomSpaceOfLastItem() {
                return DensityUtil.dip2px(getContext(), 50);
            }
        }));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), true, true);
        // showBothSideDividerOfItem returns true only for position 0, so only the first row takes
        // the both-sides divider.
        dividerItemDecoration.setDividerCallback(new DividerItemDecoration.DividerCallback() {
            @Override
            public boolean showBothSideDividerOfItem(int position) {
                return position == 0;
            }
        });
        mBinding.recyclerView.addItemDecoration(dividerItemDecoration);

        // removeStickyEvent returns the posted order and clears it, so a later opening does not
        // show this order again; if none was posted it returns null and the adapter receives null.
        InwuOrder order = EventBus.getDefault().removeStickyEvent(InwuOrder.class);
        mAdapter = new OrderDetailsAdapter(order);
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_order_details);
    }
}

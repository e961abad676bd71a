/*
 * Runs the shopping cart screen: a paged list of cart items with per-item and check-all boxes, a
 * running amount for the checked items, deletion, and ordering. The adapter owns the checked
 * state, and each change that alters it goes through updateAmount, which refreshes the amount text
 * and enables the order button only while something is checked. Ordering posts the checked items
 * as a sticky DoOrderEvent and starts DoOrderActivity for a result. On success that result carries
 * the ordered cart item ids, which are deleted on the server before the list is reloaded.
 */
package cn.com.dorlevex.app.view.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.CartAdapter;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityCartBinding;
import cn.com.dorlevex.app.model.InwuCartItem;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CartActivity extends BaseListActivity<InwuCartItem> implements BaseAdapter.OnItemClickListener, BaseAdapter.OnDeleteItemListener {

    /**
     * Request code that onActivityResult matches to tell the order result apart from other
     * results.
     */
    private static final int REQUEST_DO_ORDER = 101;

    /**
     * Set in initView; updateAmount and requestListData use it, so they must not run before
     * initView.
     */
    private ActivityCartBinding mBinding;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_cart);

        mBinding.checkAll.setOnCheckedChangeListener(onCheckedAllChangeListener);
        // Starts with a zero amount, matching the empty selection before any item is checked.
        mBinding.cartAmount.setText("\u00a50.00");

        mBinding.btnCartOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doOrder();
            }
        });
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {

        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_cart);
    }

    @Override
    protected void initRecyclerView() {

        super.initRecyclerView();

        if (mRecyclerView != null) {

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Every item gets the same fixed 8dp spacing, unlike the paired rows of the message
            // lists.
            mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 8)));

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    ContextCompat.getDrawable(getContext(), R.drawable.divider), true, false);
            dividerItemDecoration.setDividerCallback(new DividerItemDecoration.DividerCallback() {

                @Override
                public boolean showBothSideDividerOfItem(int position) {

                    // Each cart item is framed by dividers on both sides.
                    return true;
                }
            });
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    @Override
    protected BaseAdapter initAdapter() {

        CartAdapter adapter = new CartAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemListener(this);

        return adapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The order screen must return RESULT_OK under REQUEST_DO_ORDER; every other combination
        // goes to the base class.
        if (resultCode == RESULT_OK && requestCode == REQUEST_DO_ORDER) {

            // The order screen returns the ordered cart item ids in this extra; onOrderSuccess
            // skips deletion if it is null or empty.
            String cartItemIds = data.getStringExtra("cart_item_ids");
            onOrderSuccess(cartItemIds);
        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void requestListData() {

        // Checks are cleared before the reload, and the amount is recalculated only when
        // clearChecks reports that something changed.
        if (getAdapter().clearChecks()) {

            updateAmount();
        }
        // Unchecks the check-all box so that it matches the cleared selection.
        mBinding.checkAll.setChecked(false);

        AppService service = ServiceGenerator.createService(AppService.class);

        service.getCartItems().enqueue(new ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {

        AppService service = ServiceGenerator.createService(AppService.class);

        service.getCartItemsPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
    }

    /**
     * Checking the box checks every item and unchecking it clears them all; the amount is
     * recalculated only if the adapter reports a change.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedAllChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            boolean checksChanges;
            if (isChecked) {

                checksChanges = getAdapter().setItemAllChecked();
            } else {

                checksChanges = getAdapter().clearChecks();
            }
            if (checksChanges) {

                updateAmount();
            }
        }
    };

    @Override
    public void onItemClick(View view, int position) {

        // Only checkbox clicks are handled; the box's new state is copied into the adapter and the
        // amount refreshed, while clicks elsewhere in the row do nothing.
        if (view instanceof CheckBox) {

            CheckBox checkBox = (CheckBox) view;
            getAdapter().setItemChecked(position, checkBox.isChecked());

            updateAmount();
        }
    }

    @Override
    public void onDeleteItem(final int position) {

        // The item is captured now and its current position is looked up again when the response
        // arrives, since the list may have shifted in between.
        final InwuCartItem cartItem = mListData.get(position);

        AppService service = ServiceGenerator.createService(AppService.class);
        service.deleteCartItems(cartItem.getId()).enqueue(new InwuCallback<Void>() {

            @Override
            public void onSuccess(Void obj) {

                // The list may have been reloaded or emptied while the request ran; if the item is
                // no longer found, nothing is removed.
                int index = mListData == null ? -1 : mListData.indexOf(cartItem);
                if (index < 0) {

                    return;
                }
                // Read before removeItem, because removal shifts later indices and drops the
                // item's check.
                boolean updateAmount = getAdapter().isItemChecked(index);

                getAdapter().removeItem(index);
                // Deleting an unchecked item leaves the checked total unchanged, so the amount is
                // only recalculated for a checked one.
                if (updateAmount) {

                    updateAmount();
                }
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    private CartAdapter getAdapter() {

        return (CartAdapter) mAdapter;
    }

    private void updateAmount() {

        // The adapter supplies the formatted total of the checked items; the order button is
        // enabled only while at least one item is checked.
        mBinding.cartAmount.setText(getAdapter().getCheckedItemsAmount());
        mBinding.btnCartOrder.setEnabled(getAdapter().hasItemChecked());
    }

    private void doOrder() {

        if (mListData != null) {

            // Collects the checked items in list order by index; with nothing checked the list
            // stays empty.
            List<InwuCartItem> orderList = new ArrayList<>();

            for (int i = 0; i < mListData.size(); i++) {

                if (getAdapter().isItemChecked(i)) {

                    orderList.add(mListData.get(i));
                }
            }

            // Posted sticky so the item list is still in EventBus when DoOrderActivity starts.
            EventBus.getDefault().postSticky(new Event.DoOrderEvent(orderList));
            startActivityForResult(DoOrderActivity.class, REQUEST_DO_ORDER);
        }
    }

    private void onOrderSuccess(String cartItemIds) {

        if (!TextUtils.isEmpty(cartItemIds)) {

            AppService service = ServiceGenerator.createService(AppService.class);
            // Deletes all ordered items in one call using the id string returned by the order
            // screen.
            service.deleteCartItems(cartItemIds).enqueue(new InwuCallback<Void>() {

                @Override
                public void onSuccess(Void obj) {

                    // Reloading also clears the checks and resets the amount and the check-all
                    // box, as requestListData does.
                    requestListData();
                }

                @Override
                public void onFailure(int statusCode) {

                }
            });
        }
    }
}

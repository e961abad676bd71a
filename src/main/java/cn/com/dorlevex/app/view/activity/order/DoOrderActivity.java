/*
 * Builds the checkout screen for either a fresh set of cart items or an existing order, lets the
 * user fill in address, coupon, shipping, payment method, invoice payee and remark, then submits
 * the order and starts payment. initView reads a sticky event to pick the source, and mOrder is
 * non-null only when an existing order came in; that choice later steers doOrder (update or
 * create) and onFinish (what result is returned). Child screens hand values back either as sticky
 * events or as intent extras, handled in onActivityResult, and each value is pushed into
 * DoOrderAdapter, which holds the order draft. Once the server accepts the order, a prepay request
 * selects the Alipay or wxpay path, and payment results arrive as EventBus events that close the
 * screen.
 */
package cn.com.dorlevex.app.view.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.DoOrderAdapter;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityDoOrderBinding;
import cn.com.dorlevex.app.model.InwuCoupon;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuOrderPrepay;
import cn.com.dorlevex.app.model.InwuUserAddress;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.util.payment.AlipayResult;
import cn.com.dorlevex.app.util.payment.PaymentUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyAddressesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyCouponsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyOrdersActivity;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoOrderActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Request codes that tell onActivityResult which child screen returned; they only need to be
     * distinct from each other.
     */
    private static final int REQUEST_PICK_USER_ADDRESS = 12;
    private static final int REQUEST_PICK_COUPON = 13;
    private static final int REQUEST_EDIT_INVOICE_PAYEE = 14;
    private static final int REQUEST_EDIT_BUYER_REMARK = 15;

    /**
     * Result extra holding the adapter's cart item ids, set only in onFinish when a new order was
     * placed rather than an existing one updated.
     */
    public static final String EXTRA_CART_ITEM_IDS = "cart_item_ids";

    private ActivityDoOrderBinding mBinding;
    private DoOrderAdapter mAdapter;

    /**
     * Set only when no DoOrderEvent was posted and an InwuOrder sticky event was taken instead; a
     * non-null value means the existing order is updated instead of a new one being created.
     */
    private InwuOrder mOrder;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_do_order);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds an 8dp gap above position 1, the first row after the address row at position 0, and
        // 50dp below the last row.
        mBinding.recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(new VerticalSpaceItemDecoration.SpaceCallback() {
            @Override
            public int getTopSpaceOfItem(int position) {
                if (position == 1) return DensityUtil.dip2px(getContext(), 8);
                return 0;
            }

            @Override
            public int getBottomSpaceOfLastItem() {
                return DensityUtil.dip2px(getContext(), 50);
            }
        }));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), true, true);
        // showBothSideDividerOfItem returns true only for position 0, the address row.
        dividerItemDecoration.setDividerCallback(new DividerItemDecoration.DividerCallback() {
            @Override
            public boolean showBothSideDividerOfItem(int position) {
                return position == 0;
            }
        });
        mBinding.recyclerView.addItemDecoration(dividerItemDecoration);

        // removeStickyEvent both returns and clears the event, so a later launch does not pick up
        // the same data; cart items from a DoOrderEvent take priority over a posted InwuOrder.
        Event.DoOrderEvent orderEvent = EventBus.getDefault().removeStickyEvent(Event.DoOrderEvent.class);
        if (orderEvent != null) {
            mAdapter = new DoOrderAdapter(orderEvent.cartItems);
        } else {
            mOrder = EventBus.getDefault().removeStickyEvent(InwuOrder.class);
            mAdapter = new DoOrderAdapter(mOrder);
        }
        mAdapter.setOnItemClickListener(this);
        mBinding.recyclerView.setAdapter(mAdapter);

        mBinding.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrder(v);
            }
        });

        // A new order, or an existing one without a receiver name, still needs an address, so the
        // default address is fetched and setUserAddress decides whether Buy is enabled; an order
        // that already has a receiver can be bought straight away.
        if (mOrder == null || TextUtils.isEmpty(mOrder.receiverName)) {
            getDefaultAddress();
        } else {
            mBinding.btnBuy.setEnabled(true);
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_do_order);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unknown request codes go to super; address and coupon come back as
        // sticky events, so data is only read for invoice payee and remark, which come back as
        // extras.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_USER_ADDRESS) {
                // If no address was posted this is null, and setUserAddress then disables the Buy
                // button.
                InwuUserAddress address = EventBus.getDefault().removeStickyEvent(InwuUserAddress.class);
                setUserAddress(address);
            } else if (requestCode == REQUEST_PICK_COUPON) {
                InwuCoupon coupon = EventBus.getDefault().removeStickyEvent(InwuCoupon.class);
                mAdapter.setCoupon(coupon);
            } else if (requestCode == REQUEST_EDIT_INVOICE_PAYEE) {
                String invoicePayee = data.getStringExtra(EditInvoicePayeeActivity.EXTRA_INVOICE_PAYEE);
                mAdapter.setInvoicePayee(invoicePayee);
            } else if (requestCode == REQUEST_EDIT_BUYER_REMARK) {
                String buyerRemark = data.getStringExtra(EditBuyerRemarkActivity.EXTRA_BUYER_REMARK);
                mAdapter.setBuyerRemark(buyerRemark);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row layout: position 0 is the address, then one row per cart item, then the fixed rows
        // handled below.
        if (position == 0) {
            Intent intent = new Intent(this, MyAddressesActivity.class);
            intent.putExtra("pick_address", true);
            startActivityForResult(intent, REQUEST_PICK_USER_ADDRESS);
        } else {
            // Index among the rows that follow the address row and the cart items
            int extraRows = position - mAdapter.getCartItemsCount();
            // Example with 3 cart items: positions 1 to 3 are items, position 4 gives 4 - 3 - 1 =
            // 0 (coupon) and position 8 gives 4 (remark); an item row gives a negative value and
            // matches no branch.
            extraRows--;

            if (extraRows == 0) {
                Intent intent = new Intent(this, MyCouponsActivity.class);
                intent.putExtra("pick_coupon", true);
                // Passes the adapter's current total price to the coupon picker under
                // pick_condition.
                intent.putExtra("pick_condition", mAdapter.getTotalPrice());
                startActivityForResult(intent, REQUEST_PICK_COUPON);
            } else if (extraRows == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_choose_shipping_method)
                        .setItems(R.array.array_choose_shipping_method, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 maps to YunDa and any other index to ShunFeng, so the
                                // order of the string array must match.
                                if (which == 0) {
                                    mAdapter.setShippingMethod(InwuOrder.ShippingMethod.YunDa);
                                } else {
                                    mAdapter.setShippingMethod(InwuOrder.ShippingMethod.ShunFeng);
                                }
                            }
                        });
                builder.create().show();
            } else if (extraRows == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_choose_payment_method)
                        .setItems(R.array.array_choose_payment_method, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 maps to Alipay and any other index to Wxpay, so the
                                // order of the string array must match.
                                if (which == 0) {
                                    mAdapter.setPaymentMethod(InwuOrder.PaymentMethod.Alipay);
                                } else {
                                    mAdapter.setPaymentMethod(InwuOrder.PaymentMethod.Wxpay);
                                }
                            }
                        });
                builder.create().show();
            } else if (extraRows == 3) {
                Intent intent = new Intent(this, EditInvoicePayeeActivity.class);
                // Pre-fills the editor with the current value; an edit that comes back replaces it
                // in onActivityResult.
                intent.putExtra(EditInvoicePayeeActivity.EXTRA_INVOICE_PAYEE, mAdapter.getInvoicePayee());
                startActivityForResult(intent, REQUEST_EDIT_INVOICE_PAYEE);
            } else if (extraRows == 4) {
                Intent intent = new Intent(this, EditBuyerRemarkActivity.class);
                intent.putExtra(EditBuyerRemarkActivity.EXTRA_BUYER_REMARK, mAdapter.getBuyerRemark());
                startActivityForResult(intent, REQUEST_EDIT_BUYER_REMARK);
            }
        }
    }

    /**
     * Keeps the rule that Buy is enabled exactly when an address is set.
     */
    private void setUserAddress(InwuUserAddress address) {
        mAdapter.setUserAddress(address);
        mBinding.btnBuy.setEnabled(address != null);
    }

    private void getDefaultAddress() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getDefaultUserAddress().enqueue(new InwuCallback<InwuUserAddress>() {
            @Override
            public void onSuccess(InwuUserAddress result) {
                setUserAddress(result);
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
    }

    /**
     * Disabling the button blocks a second submit while the request is in flight, and
     * onEndResponse enables it again; on success the loading dialog stays up because
     * onOrderSuccess chains the prepay request and dismisses it there.
     */
    private void doOrder(final View btn) {
        btn.setEnabled(false);

        InwuCallback<InwuOrder> callback = new InwuCallback<InwuOrder>() {
            @Override
            public void onSuccess(InwuOrder result) {
                onOrderSuccess(result);
            }

            @Override
            public void onFailure(int errorCode) {
                dismissLoadingDialog();
            }

            @Override
            public void onEndResponse() {
                btn.setEnabled(true);
            }
        };

        showLoadingDialog();
        AppService appService = ServiceGenerator.createService(AppService.class);
        // An existing order is updated by its id with the adapter's draft; otherwise the draft is
        // sent as a new order.
        if (mOrder != null) {
            appService.updateOrder(mOrder.getId(), mAdapter.getDoOrder()).enqueue(callback);
        } else {
            appService.doOrder(mAdapter.getDoOrder()).enqueue(callback);
        }
    }

    /**
     * Fetches the payment parameters for the saved order; if that request fails the screen closes
     * through onFinish without paying.
     */
    private void onOrderSuccess(InwuOrder order) {
        AppService appService = ServiceGenerator.createService(AppService.class);
        appService.getOrderPrepay(order.getId()).enqueue(new InwuCallback<InwuOrderPrepay>() {
            @Override
            public void onSuccess(InwuOrderPrepay result) {
                dismissLoadingDialog();
                pay(result);
            }

            @Override
            public void onFailure(int errorCode) {
                dismissLoadingDialog();
                onFinish();
            }
        });
    }

    private void pay(InwuOrderPrepay orderPrepay) {
        // orderString is checked first, so it wins if both fields are set; with neither set the
        // screen closes without starting any payment.
        if (!TextUtils.isEmpty(orderPrepay.orderString)) {
            PaymentUtil.alipay(this, orderPrepay.orderString);
        } else if (!TextUtils.isEmpty(orderPrepay.prepayId)) {
            PaymentUtil.wxpay(this, orderPrepay.prepayId);
        } else {
            onFinish();
        }
    }

    /**
     * Every exit path ends here: an updated order returns only RESULT_OK, while a new order
     * returns the cart item ids under EXTRA_CART_ITEM_IDS and opens MyOrdersActivity before
     * finishing.
     */
    private void onFinish() {
        if (mOrder != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CART_ITEM_IDS, mAdapter.getCartItemIds());
            setResult(RESULT_OK, intent);
            startActivity(MyOrdersActivity.class);
            finish();
        }
    }

    /**
     * Not sticky, so only results posted while this activity is subscribed arrive; cancellation
     * closes the screen without a toast, while success, pending confirmation and failure each show
     * their own message first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayResultEvent(Event.AlipayResultEvent event) {
        AlipayResult result = new AlipayResult(event.result);
        Logger.d("Received Alipay result = " + event.result);
        if (result.isCancelled()) {
            onFinish();
        } else {
            if (result.isSuccess()) {
                showShortToast(R.string.success_payment);
            } else if (result.isPendingConfirm()) {
                showShortToast(R.string.success_payment_pending);
            } else {
                showShortToast(R.string.failed_payment);
            }
            onFinish();
        }
    }

    /**
     * Sticky, so a result posted before this activity subscribed is still delivered; removing it
     * at once stops the same result from reaching a later subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWXPayResultEvent(Event.WXPayResultEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.isCancelled()) {
            onFinish();
        } else {
            if (event.isSuccess()) {
                showShortToast(R.string.success_payment);
            } else {
                showShortToast(R.string.failed_payment);
            }
            onFinish();
        }
    }

}

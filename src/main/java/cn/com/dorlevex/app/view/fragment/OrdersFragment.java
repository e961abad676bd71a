/*
 * Shows the user's orders for one status filter in a paged list and lets the user pay, delete,
 * complete or post a show for an order. The filter is fixed at creation through the arguments
 * bundle, and both the first page and each next page come back through ListRequestCallback into
 * the inherited mListData. Item clicks are dispatched by the id of the clicked view. Screens
 * opened from here get their data through sticky EventBus events, and the two opened for a result
 * refresh the list when they return RESULT_OK. Payment starts with a prepay request and ends with
 * result events, which are only received while the fragment is between onResume and onPause.
 */
package cn.com.dorlevex.app.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.OrdersAdapter;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuOrderPrepay;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.util.payment.AlipayResult;
import cn.com.dorlevex.app.util.payment.PaymentUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.activity.order.DoOrderActivity;
import cn.com.dorlevex.app.view.activity.order.OrderDetailsActivity;
import cn.com.dorlevex.app.view.activity.order.PostOrderShowActivity;
import cn.com.dorlevex.app.view.activity.order.ShippingDetailsActivity;

import com.orhanobut.logger.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrdersFragment extends BaseListFragment<InwuOrder> implements BaseAdapter.OnItemClickListener {
    /**
     * Filter values passed unchanged to getOrders; newInstance keeps them within 1..3.
     */
    public static final int ORDER_STATUS_ALL = 1;
    public static final int ORDER_STATUS_IN_PROGRESS = 2;
    public static final int ORDER_STATUS_COMPLETE = 3;

    /**
     * Request codes that let onActivityResult pick out the screens this fragment started.
     */
    private static final int REQUEST_DO_ORDER = 101;
    private static final int REQUEST_POST_ORDER_SHOW = 102;

    private static final String ARG_ORDER_STATUS = "order_status";

    private int mOrderStatus;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param orderStatus Order status.
     * @return A new instance of fragment OrdersFragment.
     */
    public static OrdersFragment newInstance(int orderStatus) {
        OrdersFragment fragment = new OrdersFragment();
        // Out-of-range values fall back to the all-orders filter, so newInstance(0) and
        // newInstance(7) both store 1.
        if (orderStatus < ORDER_STATUS_ALL || orderStatus > ORDER_STATUS_COMPLETE) {
            orderStatus = ORDER_STATUS_ALL;
        }
        Bundle args = new Bundle();
        args.putInt(ARG_ORDER_STATUS, orderStatus);
        fragment.setArguments(args);
        return fragment;
    }

    public OrdersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of 1 applies only when the key is absent from the bundle.
            mOrderStatus = getArguments().getInt(ARG_ORDER_STATUS, ORDER_STATUS_ALL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here also delivers any pending sticky WXPayResultEvent at once, while the
        // non-sticky Alipay event is received only if it is posted while the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super mirrors the order used in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes started here with an OK result reload the list, and everything else
        // goes to the superclass. For example, returning from the payment screen with
        // RESULT_CANCELED changes nothing.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_DO_ORDER || requestCode == REQUEST_POST_ORDER_SHOW)) {
            refreshList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected BaseAdapter initAdapter() {
        OrdersAdapter orderAdapter = new OrdersAdapter();
        orderAdapter.setOnItemClickListener(this);
        return orderAdapter;
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        // Decoration is skipped when the inherited mRecyclerView is null.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    ContextCompat.getDrawable(getContext(), R.drawable.divider),
                    false, true);
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    @Override
    protected void requestListData() {
        AppService appService = ServiceGenerator.createService(AppService.class);
        // This request is for the first page; requestMoreData passes true instead, marking its
        // response as a next-page result.
        appService.getOrders(mOrderStatus).enqueue(new ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        AppService appService = ServiceGenerator.createService(AppService.class);
        appService.getOrdersPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
    }

    @Override
    protected void appendDataList(List<InwuOrder> dataList) {
        // A null or empty page leaves both the list and the adapter untouched. Otherwise the
        // adapter is told the size before the append, so 10 existing orders plus 5 new ones passes
        // 10.
        if (dataList != null && dataList.size() != 0) {
            int oldSize = mListData.size();
            mListData.addAll(dataList);
            getAdapter().dataSizeChanged(oldSize);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Buttons inside a row have their own ids, and a tap anywhere else on a row falls through
        // to default.
        switch (view.getId()) {
            case R.id.btn_order_show:
                onClickPostOrderShow(getAdapter().getPostOrderShow(position));
                break;
            case R.id.btn_pay_order:
                onPayOrder(getAdapter().getOrder(position));
                break;
            case R.id.btn_delete_order:
                onClickDeleteOrder(getAdapter().getOrder(position), position);
                break;
            case R.id.btn_complete_order:
                onClickCompleteOrder(getAdapter().getOrder(position), position);
                break;
            default:
                // Only header rows open a screen. An unpaid order opens the ordering screen for a
                // result, a delivered one opens shipping details, and any other status opens order
                // details, each after posting the order as a sticky event.
                if (getAdapter().isOrderHeader(position)) {
                    final InwuOrder order = getAdapter().getOrder(position);
                    if (order == null) {
                        break;
                    }
                    if (order.status == InwuOrder.OrderStatus.UNPAID) {
                        EventBus.getDefault().postSticky(getAdapter().getOrder(position));
                        Intent intent = new Intent(getContext(), DoOrderActivity.class);
                        startActivityForResult(intent, REQUEST_DO_ORDER);
                    } else if (order.status == InwuOrder.OrderStatus.DELIVERED) {
                        EventBus.getDefault().postSticky(getAdapter().getOrder(position));
                        startActivity(ShippingDetailsActivity.class);
                    } else {
                        EventBus.getDefault().postSticky(getAdapter().getOrder(position));
                        startActivity(OrderDetailsActivity.class);
                    }
                }
                break;
        }
    }

    /**
     * The cast holds because initAdapter always returns an OrdersAdapter.
     */
    public OrdersAdapter getAdapter() {
        return (OrdersAdapter) mAdapter;
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * A null order is ignored. The loading dialog is shown before the prepay request and dismissed
     * in both outcomes, and only a success goes on to pay.
     */
    public void onPayOrder(final InwuOrder order) {
        if (order != null) {
            getBaseActivity().showLoadingDialog();
            AppService appService = ServiceGenerator.createService(AppService.class);
            appService.getOrderPrepay(order.getId()).enqueue(new InwuCallback<InwuOrderPrepay>() {
                @Override
                public void onSuccess(InwuOrderPrepay obj) {
                    getBaseActivity().dismissLoadingDialog();
                    OrdersFragment.this.pay(obj);
                }

                @Override
                public void onFailure(int statusCode) {
                    getBaseActivity().dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Deletion only happens after the user confirms. The position is captured now and used for the
     * adapter update once the server replies.
     */
    private void onClickDeleteOrder(final InwuOrder order, final int position) {
        if (order != null) {
            // Need to confirm.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.alert_title_delete_order)
                    .setMessage(R.string.alert_confirm_delete_order)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onDeleteOrder(order, position);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * On success the order is removed from mListData by object and the adapter is told its row
     * position. A failure changes nothing, and onEndResponse dismisses the dialog in either case.
     */
    private void onDeleteOrder(final InwuOrder order, final int position) {
        getBaseActivity().showLoadingDialog();
        AppService appService = ServiceGenerator.createService(AppService.class);
        appService.deleteOrder(order.getId()).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                mListData.remove(order);
                getAdapter().onOrderDeleted(position);
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onEndResponse() {
                getBaseActivity().dismissLoadingDialog();
            }
        });
    }

    /**
     * Completion also needs confirmation, and the captured position is reused when the server
     * succeeds.
     */
    private void onClickCompleteOrder(final InwuOrder order, final int position) {
        if (order != null) {
            // Need to confirm.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.alert_confirm_complete_order)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onCompleteOrder(order, position);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    private void onCompleteOrder(final InwuOrder order, final int position) {
        getBaseActivity().showLoadingDialog();
        AppService appService = ServiceGenerator.createService(AppService.class);
        appService.completeOrder(order.getId()).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                onOrderCompleted(order, position);
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onEndResponse() {
                getBaseActivity().dismissLoadingDialog();
            }
        });
    }

    private void onOrderCompleted(final InwuOrder order, final int position) {
        // In the in-progress tab a completed order no longer matches the filter, so its row is
        // removed. Every other tab keeps the row and only marks it FINISHED.
        if (mOrderStatus == ORDER_STATUS_IN_PROGRESS) {
            mListData.remove(order);
            getAdapter().onOrderDeleted(position);
        } else {
            order.status = InwuOrder.OrderStatus.FINISHED;
            getAdapter().onOrderStatusChanged(position);
        }
    }

    private void pay(InwuOrderPrepay orderPrepay) {
        // A non-empty orderString wins and goes to Alipay, otherwise a non-empty prepayId goes to
        // wxpay. If both are empty, no payment starts.
        if (!TextUtils.isEmpty(orderPrepay.orderString)) {
            PaymentUtil.alipay(getActivity(), orderPrepay.orderString);
        } else if (!TextUtils.isEmpty(orderPrepay.prepayId)) {
            PaymentUtil.wxpay(getContext(), orderPrepay.prepayId);
        }
    }

    /**
     * The show data travels as a sticky event, and an OK result from that screen refreshes the
     * list.
     */
    private void onClickPostOrderShow(Event.PostOrderShow postOrderShow) {
        if (postOrderShow != null) {
            EventBus.getDefault().postSticky(postOrderShow);
            Intent intent = new Intent(getContext(), PostOrderShowActivity.class);
            startActivityForResult(intent, REQUEST_POST_ORDER_SHOW);
        }
    }

    /**
     * Received on the main thread. A cancelled payment is ignored, while success and pending
     * confirmation both reload the list with different toasts. Any other result only shows the
     * failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayResultEvent(final Event.AlipayResultEvent event) {
        AlipayResult alipayResult = new AlipayResult(event.result);
        Logger.d("Received Alipay result = " + event.result);
        if (alipayResult.isCancelled()) {
            // Do nothing.
        } else if (alipayResult.isSuccess()) {
            refreshList();
            showShortToast(R.string.success_payment);
        } else if (alipayResult.isPendingConfirm()) {
            refreshList();
            showShortToast(R.string.success_payment_pending);
        } else {
            showShortToast(R.string.failed_payment);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWXPayResultEvent(final Event.WXPayResultEvent event) {
        // The sticky event is removed first so the next register in onResume does not deliver the
        // same result again.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.isCancelled()) {
            // Do nothing.
        } else if (event.isSuccess()) {
            refreshList();
            showShortToast(R.string.success_payment);
        } else {
            showShortToast(R.string.failed_payment);
        }
    }

    public void showShortToast(int stringRes) {
        Toast.makeText(getContext(), stringRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the refresh spinner, then runs the same inherited handler a pull-to-refresh uses.
     */
    private void refreshList() {
        mSwipeRefreshLayout.setRefreshing(true);
        onSwipeRefresh();
    }
}

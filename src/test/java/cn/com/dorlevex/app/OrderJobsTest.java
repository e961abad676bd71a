/*
 * Drives the checkout and my-orders journeys through the real screens, checking both what the
 * screens show and what the server then holds. The shared static helpers come from ShopJobsTest.
 * The `app` field is the AppService client used for direct checks and setup. Each test logs in
 * first and then walks from screen to screen, collecting each started activity with follow and
 * handing its result back with returnTo. Orders that the J36 test needs are created straight
 * through the API by newOrder, and header locates an order's rows in the fragment's adapter.
 */
package cn.com.dorlevex.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import cn.com.dorlevex.app.adapter.OrdersAdapter;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuCartItem;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuOrderShow;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.WorkService;
import cn.com.dorlevex.app.view.activity.order.CartActivity;
import cn.com.dorlevex.app.view.activity.order.DoOrderActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyOrdersActivity;
import cn.com.dorlevex.app.view.fragment.OrdersFragment;
import stubs.server.Server;

import static cn.com.dorlevex.app.ShopJobsTest.call;
import static cn.com.dorlevex.app.ShopJobsTest.clickDialogItem;
import static cn.com.dorlevex.app.ShopJobsTest.list;
import static cn.com.dorlevex.app.ShopJobsTest.returnTo;
import static cn.com.dorlevex.app.ShopJobsTest.row;
import static cn.com.dorlevex.app.ShopJobsTest.shop;
import static cn.com.dorlevex.app.ShopJobsTest.tap;
import static cn.com.dorlevex.app.ShopJobsTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 check out and pay, J36 my orders. */
public class OrderJobsTest extends AppTestBase {
    private final AppService app = shop();

    /** J35: cart → check out: address and coupon picked, ShunFeng, WeChat pay, payee, remark; the pay stand-in fails, the order waits unpaid. */
    @Test
    public void checkOutCreatesTheOrderAndPaymentFails() {
        // The coupon is redeemed through the API first, so the coupon picker has one entry to
        // choose.
        login("13800000001", "123456");
        call(users().couponRedeem("NEW10"));
        CartActivity cart = launch(CartActivity.class, null);
        // Only row 1 is checked, so the order holds only the ¥98 item, which is where the 9800
        // totals below come from.
        tap(row(list(cart), 1), R.id.checkbox);
        tap(cart, R.id.btn_cart_order);
        DoOrderActivity order = follow(cart);
        RecyclerView rows = list(order);
        // The buy button stays disabled until the order screen has loaded its data, so rows are
        // read only after it turns on.
        waitUntil(() -> order.findViewById(R.id.btn_buy).isEnabled());
        assertTrue(texts(row(rows, 0)).contains("王小明"));

        row(rows, 0).performClick();
        Activity addresses = follow(order);
        waitUntil(() -> list(addresses).getAdapter().getItemCount() > 0);
        row(list(addresses), 0).performClick();
        returnTo(order, addresses);
        assertTrue(order.findViewById(R.id.btn_buy).isEnabled());

        row(rows, 2).performClick();
        Activity coupons = follow(order);
        // The picker receives the goods total in cents, so 9800 means ¥98, the one checked item.
        assertEquals(9800, coupons.getIntent().getLongExtra("pick_condition", 0));
        waitUntil(() -> list(coupons).getAdapter().getItemCount() > 0);
        row(list(coupons), 0).performClick();
        returnTo(order, coupons);
        assertTrue(texts(row(rows, 2)).contains("满50元减10.0元"));
        // The ¥10 coupon brings the ¥98 goods total down to ¥88.
        assertEquals("¥88", amount(rows));

        row(rows, 3).performClick();
        clickDialogItem(1);
        // The second shipping choice raises the shown amount from ¥88 to ¥98.
        assertEquals("¥98", amount(rows));
        row(rows, 4).performClick();
        clickDialogItem(1);
        edit(order, rows, 5, "上海小明文化有限公司");
        edit(order, rows, 6, "请在周末送达");

        tap(order, R.id.btn_buy);
        waitUntil(order::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        InwuOrder made = call(app.getOrders(1)).get(0);
        // The order fields are joined into one string so that a single assertion compares all of
        // them at once.
        assertEquals("UNPAID NEW10 ShunFeng 9800 上海小明文化有限公司 请在周末送达 漕溪北路100号", made.status + " " + made.couponCode + " "
                + made.shippingMethod + " " + made.payment + " " + made.invoicePayee + " " + made.buyerRemark + " " + made.receiverAddress);
        // the coupon that the order holds is no longer offered
        assertTrue(call(users().getMyCoupons()).isEmpty());
    }

    /** J35 error paths: the network is down, then the server refuses the order (its items left the cart); the message shows, the screen stays. */
    @Test
    public void checkOutShowsTheServerRefusal() {
        login("13800000001", "123456");
        CartActivity cart = launch(CartActivity.class, null);
        tap(row(list(cart), 0), R.id.checkbox);
        tap(cart, R.id.btn_cart_order);
        DoOrderActivity order = follow(cart);
        waitUntil(() -> order.findViewById(R.id.btn_buy).isEnabled());
        // Points the shared builder at port 1 on localhost, where nothing listens, so the order
        // request fails at the connection.
        ServiceGenerator.getBuilder().baseUrl("http://localhost:1");
        try {
            tap(order, R.id.btn_buy);
            waitUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so that a failed wait cannot leave later requests and tests
            // pointed at the dead port.
            ServiceGenerator.getBuilder().baseUrl(System.getProperty("inwu.api.base"));
        }
        waitUntil(() -> order.findViewById(R.id.btn_buy).isEnabled());
        // Deletes cart item "1" behind the screen's back, so the next order attempt names an item
        // the server no longer has.
        call(app.deleteCartItems("1"));
        tap(order, R.id.btn_buy);
        waitUntil(() -> "购物车商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
        assertTrue(order.findViewById(R.id.btn_buy).isEnabled());
        // Only the two orders the server starts with remain, so neither failed attempt created an
        // order.
        assertEquals(2, call(app.getOrders(1)).size());
    }

    /** J36: pay unpaid orders again (Alipay, WeChat; stand-ins told to answer paid), delete one, confirm receipt, details, shipping, post a show, tabs. */
    @Test
    public void myOrdersPayDeleteConfirmAndShow() throws Exception {
        login("13800000001", "123456");
        List<InwuCartItem> items = call(app.getCartItems());
        // Two Alipay orders are made from the same item: one is left unpaid for the open and
        // delete steps, and the other is paid from the list.
        String unpaid = newOrder(items.get(0), InwuOrder.PaymentMethod.Alipay).getId();
        String alipay = newOrder(items.get(0), InwuOrder.PaymentMethod.Alipay).getId();
        String wxpay = newOrder(items.get(1), InwuOrder.PaymentMethod.Wxpay).getId();
        String delivered = newOrder(items.get(1), InwuOrder.PaymentMethod.Alipay).getId();
        // Moves this order straight to the delivered state on the server, so its footer offers
        // confirm-receipt and its row offers a show.
        Server.setOrderStatus(delivered, "DELIVERED");

        MyOrdersActivity screen = launch(MyOrdersActivity.class, null);
        OrdersFragment all = (OrdersFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView rows = (RecyclerView) all.getView().findViewById(R.id.recycler_view);
        // Order "2" is one of the server's starting orders, and it is listed once the first page
        // has loaded.
        waitUntil(() -> header(all, "2") >= 0);

        // each payment shows one message, and the order lists paid, as the server now holds it
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) all.getView().findViewById(R.id.swipe_refresh_layout);
        // Each order made by newOrder has one item, so its rows are the header at h, the item at
        // h+1 and the footer with the buttons at h+2.
        for (String paid : new String[]{alipay, wxpay}) {
            // Resetting the toast record first makes the count below measure only this payment's
            // messages.
            ShadowToast.reset();
            if (paid.equals(alipay)) PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
            else WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
            tap(row(rows, header(all, paid) + 2), R.id.btn_pay_order);
            // The payment counts as done once its toast has shown, the list refresh has ended and
            // the paid order's footer buttons are hidden.
            waitUntil(() -> ShadowToast.showedToast("支付成功") && !refresh.isRefreshing() && header(all, paid) >= 0
                    && row(rows, header(all, paid) + 2).findViewById(R.id.order_footer_buttons).getVisibility() == View.GONE);
            // Lets any late callbacks run, so a second toast would be caught by the count that
            // follows.
            settle();
            assertEquals(1, ShadowToast.shownToastCount());
        }

        row(rows, header(all, unpaid)).performClick();
        DoOrderActivity again = follow(screen);
        assertTrue(again.findViewById(R.id.btn_buy).isEnabled());
        tap(row(rows, header(all, unpaid) + 2), R.id.btn_delete_order);
        confirm();
        waitUntil(() -> header(all, unpaid) < 0);
        // The server started with two orders and four were added, so one deletion leaves five.
        assertEquals(5, call(app.getOrders(1)).size());

        tap(row(rows, header(all, delivered) + 2), R.id.btn_complete_order);
        confirm();
        waitUntil(() -> texts(row(rows, header(all, delivered))).contains("已完成"));
        // The order list is fetched again with argument 3 to check the new FINISHED status on the
        // server.
        assertEquals(InwuOrder.OrderStatus.FINISHED, call(app.getOrders(3)).get(0).status);

        row(rows, header(all, "1")).performClick();
        // Tapping order "1" opens a screen that shows this tracking number.
        assertTrue(texts(follow(screen)).contains("YD100000000001"));
        row(rows, header(all, "2")).performClick();
        Activity details = follow(screen);
        assertTrue(texts(details).contains("紫色星球"));
        // The details screen's last row carries the amount.
        assertEquals("¥59", amount(list(details)));

        View show = row(rows, header(all, delivered) + 1).findViewById(R.id.btn_order_show);
        assertEquals(View.VISIBLE, show.getVisibility());
        show.performClick();
        Activity post = follow(screen);
        tap(post, R.id.btn_post);
        // Posting without a photo is refused before any request is sent.
        assertEquals("请选择一张照片", ShadowToast.getTextOfLatestToast());
        tap(post, R.id.btn_choose_photo);
        // Writes a real 8x8 JPEG into the cache so the picked and cropped URIs point to a readable
        // file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "show.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo pick result is delivered first, and only then is the crop request read,
        // because the crop step starts from that result.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        ((EditText) post.findViewById(R.id.order_show_desc)).setText("杯子很好用");
        tap(post, R.id.btn_post);
        waitUntil(post::isFinishing);
        assertEquals("晒单已发布", ShadowToast.getTextOfLatestToast());
        // The show is read back from category "2" and the first entry is taken, which this test
        // has just posted.
        InwuOrderShow posted = call(ServiceGenerator.createService(WorkService.class).getOrderShows("2")).get(0);
        assertEquals("杯子很好用", posted.description);
        assertEquals("早安咖啡", posted.workName);

        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // After the tab change the fragment is fetched again from the container rather than
        // reusing `all`.
        settle();
        OrdersFragment complete = (OrdersFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // The third tab is expected to list the confirmed order and order "2", but not order "1".
        waitUntil(() -> header(complete, delivered) >= 0 && header(complete, "2") >= 0 && header(complete, "1") < 0);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private InwuOrder newOrder(InwuCartItem item, InwuOrder.PaymentMethod paymentMethod) {
        // Builds an order body from one cart item with the default address, so it bypasses the
        // screens and the server alone creates the order.
        HttpPostBody.DoOrder body = new HttpPostBody.DoOrder(Collections.singletonList(item));
        body.setUserAddress(call(users().getDefaultUserAddress()));
        body.paymentMethod = paymentMethod;
        return call(app.doOrder(body));
    }

    /** Adapter position of the order's header row, -1 while it isn't listed. */
    private static int header(OrdersFragment fragment, String orderId) {
        // Scans every adapter position in turn, so the result tracks the list as it changes; -1
        // lets waits poll until an order appears or leaves.
        OrdersAdapter adapter = fragment.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.isOrderHeader(i) && orderId.equals(adapter.getOrder(i).getId())) return i;
        }
        return -1;
    }

    private static void confirm() {
        // Waits until a dialog is actually showing before pressing its positive button, so a slow
        // request that opens it later is still handled.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Returns the last text in the list's last row. Both the order screen and the details screen
     * keep the amount there, as ¥88 or ¥59.
     */
    private static String amount(RecyclerView rows) {
        View last = row(rows, rows.getAdapter().getItemCount() - 1);
        return texts(last).get(texts(last).size() - 1);
    }

    /** Opens the row's editor screen, types the text, confirms, and hands the result back. */
    private static void edit(Activity order, RecyclerView rows, int position, String text) {
        // The editor screen's container holds the EditText as its first child. The text is
        // confirmed by reading it back in the row after the result returns.
        row(rows, position).performClick();
        Activity editor = follow(order);
        ((EditText) ((ViewGroup) editor.findViewById(R.id.container)).getChildAt(0)).setText(text);
        tap(editor, R.id.btn_confirm);
        returnTo(order, editor);
        assertTrue(texts(row(rows, position)).contains(text));
    }
}

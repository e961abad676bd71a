/*
 * Drives the shopping journeys through the app's screens and then checks the server's state
 * through the Retrofit services that ServiceGenerator builds. The static helpers at the end are
 * also used by OrderJobsTest. They locate views by id or by child index within a form's container.
 * row scrolls a RecyclerView and waits until a position is bound. clickDialogItem, confirm-style
 * button presses and pickRegion act on the dialog currently showing. returnTo carries a finished
 * screen's result back to the screen that started it. Tests that change Server.perPage restore it
 * in finally, because it is static state shared with later tests.
 */
package cn.com.dorlevex.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuCartItem;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuCoupon;
import cn.com.dorlevex.app.model.InwuOrderShow;
import cn.com.dorlevex.app.model.InwuUserAddress;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.WorkService;
import cn.com.dorlevex.app.view.activity.MainActivity;
import cn.com.dorlevex.app.view.activity.design.DesignWelcomeActivity;
import cn.com.dorlevex.app.view.activity.order.CartActivity;
import cn.com.dorlevex.app.view.activity.order.DoOrderActivity;
import cn.com.dorlevex.app.view.activity.order.OrderShowsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.AddEditUserAddressActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyAddressesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyCouponsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyOrdersActivity;
import cn.com.dorlevex.app.view.activity.work.GoodsDetailsActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;
import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shopping jobs J33, J34, J37-J39 (J35-J36 in OrderJobsTest) through the app's own screens, against the backend stand-in. */
public class ShopJobsTest extends AppTestBase {

    /** J33: work details' buy button → goods details: product, colour, quantity, QR code, add to cart; design based on it. */
    @Test
    public void buyWorkAddsItToTheCart() {
        login("13800000001", "123456");
        // The work is posted as a sticky event before launch, so the details screen can receive it
        // when it subscribes.
        EventBus.getDefault().postSticky(call(ServiceGenerator.createService(WorkService.class).getWork("1")));
        WorkDetailsActivity details = launch(WorkDetailsActivity.class, null);
        tap(row(list(details), 0), R.id.btn_buy);
        final GoodsDetailsActivity goods = follow(details);
        waitUntil(() -> goods.findViewById(R.id.btn_add_to_cart).isEnabled());
        RadioGroup products = (RadioGroup) goods.findViewById(R.id.products);
        assertEquals(2, products.getChildCount());
        assertTrue(((RadioButton) products.getChildAt(0)).isChecked());
        // The second product is picked, which is why the saved cart item and the design document
        // both show product "2".
        products.getChildAt(1).performClick();
        RadioGroup colors = (RadioGroup) ((ViewGroup) goods.findViewById(R.id.goods_attrs)).getChildAt(1);
        colors.getChildAt(1).performClick();
        tap(goods, R.id.btn_increase_quantity);
        // Quantity is now 2 and the total is ¥158, so each piece is priced at ¥79.
        assertEquals("¥158", text(goods, R.id.design_list_total_price));

        tap(goods, R.id.btn_add_qrcode);
        clickDialogItem(0);
        assertEquals("我的名片", text(goods, R.id.selected_qrcode_name));

        tap(goods, R.id.btn_add_to_cart);
        waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        List<InwuCartItem> cart = call(shop().getCartItems());
        // The user's two existing cart items come first, so the newly added item is the third, at
        // index 2.
        assertEquals(3, cart.size());
        InwuCartItem added = cart.get(2);
        // Work id, product id, attribute values, quantity and QR code id are joined so that one
        // assertion checks them together.
        assertEquals("1 2 1:12 2 1", added.work.getId() + " " + added.productId + " " + added.attributeValues + " " + added.quantity + " " + added.qrcodeId);

        tap(goods, R.id.btn_design_base_on_this);
        Intent next = shadowOf(goods).getNextStartedActivity();
        assertEquals(DesignWelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Designing from these goods copies the chosen product and colour index into the shared
        // design document.
        assertEquals("2", DesignDocument.sharedDocument().getCurrentProduct().getId());
        assertEquals(1, DesignDocument.sharedDocument().getProductColorIndex());
    }

    /** J34: main screen's cart button → cart: check items, total, swipe-menu delete, order; ordered items leave the cart. */
    @Test
    public void cartTotalsCheckedItemsDeletesAndOrders() {
        login("13800000001", "123456");
        MainActivity main = launch(MainActivity.class, null);
        tap(main, R.id.btn_cart);
        CartActivity cart = follow(main);
        RecyclerView list = list(cart);
        waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        // The order button stays disabled while no item is checked.
        assertFalse(cart.findViewById(R.id.btn_cart_order).isEnabled());
        tap(row(list, 0), R.id.checkbox);
        assertEquals("¥69", text(cart, R.id.cart_amount));
        tap(row(list, 1), R.id.checkbox);
        // Both items are checked: ¥69 plus ¥98 gives ¥167.
        assertEquals("¥167", text(cart, R.id.cart_amount));

        // Deleting the ¥69 row leaves only the ¥98 item, so the total falls to ¥98 once the server
        // confirms.
        tap(row(list, 0), R.id.smMenuViewRight);
        waitUntil(() -> "¥98".equals(text(cart, R.id.cart_amount)));
        assertEquals(1, call(shop().getCartItems()).size());

        tap(cart, R.id.btn_cart_order);
        DoOrderActivity order = follow(cart);
        waitUntil(() -> order.findViewById(R.id.btn_buy).isEnabled());
        tap(order, R.id.btn_buy);
        waitUntil(order::isFinishing);
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        returnTo(cart, order);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(call(shop().getCartItems()).isEmpty());
        List<InwuOrder> orders = call(shop().getOrders(1));
        // The server starts with two orders, so the new one makes three, and it comes first in the
        // list.
        assertEquals(3, orders.size());
        assertEquals(InwuOrder.OrderStatus.UNPAID, orders.get(0).status);
        // Payment is stored in cents: 9800 is the remaining ¥98 item.
        assertEquals(9800, orders.get(0).payment);
    }

    /** J34: two rows deleted before the server has answered either: both leave the cart. */
    @Test
    public void cartDeletesTwoRowsTappedTogether() {
        login("13800000001", "123456");
        CartActivity cart = launch(CartActivity.class, null);
        RecyclerView list = list(cart);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Both row views are taken before any tap, so the second tap goes to the row as it was
        // laid out before the first deletion changed the list.
        View first = row(list, 0);
        View second = row(list, 1);
        tap(first, R.id.smMenuViewRight);
        tap(second, R.id.smMenuViewRight);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(call(shop().getCartItems()).isEmpty());
    }

    /** J37: a product category's order shows, paged, liked and unliked. */
    @Test
    public void orderShowsPageAndLike() {
        login("13800000002", "123456");
        // One show per page makes the list fetch several pages. Three rows means two shows plus
        // the final no-more row.
        Server.perPage = 1;
        OrderShowsActivity shows;
        try {
            shows = launch(OrderShowsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderShowsActivity.class)
                    .putExtra("product_category_id", "2"));
            RecyclerView list = list(shows);
            waitUntil(() -> list.getAdapter().getItemCount() == 3);
            assertTrue(texts(row(list, 2)).contains("没有更多了"));
        } finally {
            // The value is set back to 6 in finally, so a failed wait cannot leave later tests
            // paging one show at a time.
            Server.perPage = 6;
        }
        assertTrue(texts(row(list(shows), 0)).contains("紫色星球"));
        assertTrue(texts(row(list(shows), 1)).contains("午后时光"));
        View like = row(list(shows), 1).findViewById(R.id.order_show_like);
        like.performClick();
        // The like button is enabled again once its request is done, so the server is read only
        // after that.
        waitUntil(like::isEnabled);
        assertTrue(texts(like).contains("1"));
        assertTrue(show("2").isLike);
        like.performClick();
        waitUntil(like::isEnabled);
        // A second tap removes the like, and the count goes back to 0.
        assertEquals(0, show("2").likes);
    }

    /** J38: my addresses: add with the region picker, edit, swipe-menu delete. */
    @Test
    public void addressesAddEditDelete() {
        login("13800000001", "123456");
        MyAddressesActivity mine = launch(MyAddressesActivity.class, null);
        waitUntil(() -> list(mine).getAdapter().getItemCount() > 0);
        tap(mine, R.id.btn_add);
        Activity form = follow(mine);
        // The form's container children are name at 0, phone at 1, the region row at 2 and detail
        // at 3.
        field(form, 0).setText("李雷");
        field(form, 1).setText("13900000009");
        pickRegion(form);
        field(form, 3).setText("人民路1号");
        tap(form, R.id.btn_confirm);
        waitUntil(form::isFinishing);
        returnTo(mine, form);
        // The new address lists after the existing one, at row 1, with the region and detail
        // joined into one text.
        assertTrue(texts(row(list(mine), 1)).contains("北京市北京市东城区人民路1号"));
        InwuUserAddress added = call(users().getMyAddresses()).get(1);
        assertEquals("李雷", added.receiverName);
        assertEquals("东城区", added.receiverDistrict);

        row(list(mine), 1).performClick();
        Activity edit = follow(mine);
        assertEquals("李雷", field(edit, 0).getText().toString());
        field(edit, 0).setText("韩梅梅");
        tap(edit, R.id.btn_confirm);
        waitUntil(edit::isFinishing);
        returnTo(mine, edit);
        assertTrue(texts(row(list(mine), 1)).contains("韩梅梅"));
        assertEquals("韩梅梅", call(users().getMyAddresses()).get(1).receiverName);

        // an edit that a later check stops, then left: the address keeps its saved values
        row(list(mine), 1).performClick();
        // The editor is built with its own controller from the started intent, so the test can
        // drive its back press and tear-down directly.
        ActivityController<AddEditUserAddressActivity> unsaved = Robolectric.buildActivity(AddEditUserAddressActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        field(unsaved.get(), 0).setText("王五");
        // Clearing the detail makes the save stop at the last check, after the name has already
        // been changed in the form.
        field(unsaved.get(), 3).setText("");
        tap(unsaved.get(), R.id.btn_confirm);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        unsaved.get().onBackPressed();
        unsaved.pause().stop().destroy();
        row(list(mine), 1).performClick();
        // Reopening the address shows the saved name, so the abandoned edit changed nothing.
        assertEquals("韩梅梅", field(follow(mine), 0).getText().toString());

        tap(row(list(mine), 1), R.id.smMenuViewRight);
        waitUntil(() -> list(mine).getAdapter().getItemCount() == 1);
        assertEquals(1, call(users().getMyAddresses()).size());
    }

    /** J38 form checks: each empty or wrong field with its message and focus; an edit without changes is cancelled. */
    @Test
    public void addressFormChecks() {
        login("13800000001", "123456");
        Activity form = launch(AddEditUserAddressActivity.class, null);
        View confirm = form.findViewById(R.id.btn_confirm);
        // Each press reports only the first field that fails, in form order: name, phone, phone
        // format, region, then detail.
        confirm.performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(field(form, 0).isFocused());
        field(form, 0).setText("李雷");
        confirm.performClick();
        assertEquals("请输入收货人手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(field(form, 1).isFocused());
        // Seven digits are too short, so the format check fails rather than the empty check.
        field(form, 1).setText("1390000");
        confirm.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        field(form, 1).setText("13900000009");
        confirm.performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        pickRegion(form);
        confirm.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(field(form, 3).isFocused());
        assertFalse(form.isFinishing());

        // The default address is posted sticky before launch, so the form opens holding that
        // address. Confirming it unchanged finishes with RESULT_CANCELED and sends no save.
        EventBus.getDefault().postSticky(call(users().getDefaultUserAddress()));
        Activity unchanged = launch(AddEditUserAddressActivity.class, null);
        tap(unchanged, R.id.btn_confirm);
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
    }

    /** J39: coupons: redeem (empty, wrong code with the server's message, right code), description, pick by order total. */
    @Test
    public void couponsRedeemDescribeAndPick() {
        login("13800000001", "123456");
        MyCouponsActivity mine = launch(MyCouponsActivity.class, null);
        assertTrue(texts(mine).contains("还没有优惠券"));
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.action_coupon_redeem));
        Activity redeem = follow(mine);
        tap(redeem, R.id.btn_confirm);
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        field(redeem, 0).setText("WRONG1");
        tap(redeem, R.id.btn_confirm);
        waitUntil(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        // The lower-case code is accepted, and the server stores it as NEW10.
        field(redeem, 0).setText("new10");
        tap(redeem, R.id.btn_confirm);
        waitUntil(redeem::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        returnTo(mine, redeem);
        assertTrue(texts(row(list(mine), 0)).contains("满50元可用"));
        assertEquals("NEW10", call(users().getMyCoupons()).get(0).code);
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.action_coupon_description));
        assertFalse(texts(follow(mine)).isEmpty());

        call(users().couponRedeem("SAVE5"));
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class)
                .putExtra("pick_coupon", true).putExtra("pick_condition", 4900L);
        MyCouponsActivity picker = launch(MyCouponsActivity.class, pick);
        waitUntil(() -> list(picker).getAdapter().getItemCount() >= 2);
        View newTen = row(list(picker), 0);
        assertFalse(newTen.isEnabled());
        newTen.performClick();
        assertFalse(picker.isFinishing());
        row(list(picker), 1).performClick();
        assertTrue(picker.isFinishing());
        // The picked coupon comes back as a sticky event. Removing it reads the event and also
        // keeps it from reaching later tests.
        assertEquals("SAVE5", EventBus.getDefault().removeStickyEvent(InwuCoupon.class).code);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Taps an entry of the list dialog on screen (support AlertDialog.setItems). */
    static void clickDialogItem(int which) {
        // Waits until a support AlertDialog is on screen, because the list comes from that dialog
        // type.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position is also passed as the item id, and no row view is needed for the dialog's
        // click listener to run.
        items.performItemClick(null, which, which);
        settle();
    }

    static AppService shop() {
        return ServiceGenerator.createService(AppService.class);
    }

    static UserService users() {
        return ServiceGenerator.createService(UserService.class);
    }

    static InwuOrderShow show(String id) {
        // Fetches the shows of category "2" and returns the one with the given id. An
        // AssertionError fails the test if the id is not listed.
        for (InwuOrderShow s : call(ServiceGenerator.createService(WorkService.class).getOrderShows("2"))) {
            if (s.getId().equals(id)) return s;
        }
        throw new AssertionError("no show " + id);
    }

    static EditText field(Activity form, int index) {
        // Form screens keep their fields as direct children of R.id.container, so each field is
        // addressed by its child index.
        return (EditText) ((ViewGroup) form.findViewById(R.id.container)).getChildAt(index);
    }

    /** Opens the region picker (the form's third row), waits for city.json and takes the first region. */
    static void pickRegion(Activity form) {
        ((ViewGroup) form.findViewById(R.id.container)).getChildAt(2).performClick();
        // The region row opens the picker dialog, which is taken as the latest dialog right after
        // the click.
        final android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The picker wheel becomes visible only once the region data has loaded. Pressing OK
        // earlier would pick nothing.
        waitUntil(() -> picker.findViewById(R.id.picker).getVisibility() == View.VISIBLE);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The first region in each column is taken, and the row shows them joined by spaces.
        assertEquals("北京市 北京市 东城区", ((TextView) ((ViewGroup) form.findViewById(R.id.container)).getChildAt(2)).getText().toString());
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnTo(Activity parent, Activity child) {
        // The child's own intent identifies the request. The parent's shadow matches it against
        // the activities it started for a result before calling onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void tap(View view, int id) {
        view.findViewById(id).performClick();
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** The laid-out row of an adapter position, scrolled into view. */
    static View row(final RecyclerView list, final int position) {
        // Scrolling makes the list bind the position, but a view holder exists only after layout,
        // so the lookup is polled until it is found.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        // Reads the text of a TextView found by id as a plain String, for direct comparison in
        // assertions.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

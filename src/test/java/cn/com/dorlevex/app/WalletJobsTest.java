/*
 * Checks the wallet screens reached from the user center: balance and income lists, the withdrawal
 * form's local checks, a successful withdrawal and one the server refuses. Helpers open the wallet
 * for a logged-in designer account, follow the screen a wallet row starts, and fill the form's
 * three EditTexts in layout order, reusing UserCenterJobsTest's row and list helpers. The server
 * counts money in cents, so balances are compared as whole numbers, such as 11798 for the 117.98
 * shown. Server.perPage is restored to 6 after the paged test.
 */
package cn.com.dorlevex.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuWithdraw;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.usercenter.MyStickerIncomesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyWalletActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyWorkIncomesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.WalletWithdrawActivity;
import cn.com.dorlevex.app.view.activity.usercenter.WalletWithdrawHistoryActivity;
import stubs.server.Server;

import static cn.com.dorlevex.app.UserCenterJobsTest.call;
import static cn.com.dorlevex.app.UserCenterJobsTest.clickRow;
import static cn.com.dorlevex.app.UserCenterJobsTest.names;
import static cn.com.dorlevex.app.UserCenterJobsTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wallet's jobs (issue 14): balance, incomes, withdrawal and its history, against the backend stand-in.
 */
public class WalletJobsTest extends AppTestBase {

    /**
     * One UserService built at class load and used by every test for direct server calls after the
     * UI steps.
     */
    static final UserService USERS = ServiceGenerator.createService(UserService.class);

    /** The wallet screen, opened from the user center of the designer 设计师小红 (balance 128.00). */
    static MyWalletActivity openWallet() {
        login("13800000002", "123456");
        MyWalletActivity wallet = openRow(5);
        // Waiting for the 128.00 balance means callers start from a loaded screen.
        waitUntil(() -> texts(wallet).contains("128.00"));
        return wallet;
    }

    static <T extends Activity> T openWalletRow(MyWalletActivity wallet, int row) {
        clickRow((RecyclerView) wallet.findViewById(R.id.recycler_view), row);
        return follow(wallet);
    }

    @Test
    public void j40_walletAndIncomes() {
        // One item per page, so every list below needs several requests before it is complete.
        Server.perPage = 1;
        try {
            MyWalletActivity wallet = openWallet();
            assertTrue(texts(wallet).contains("256.00"));

            // work incomes: the sold works in pages, the totals, then one category
            MyWorkIncomesActivity works = openWalletRow(wallet, 0);
            RecyclerView list = (RecyclerView) works.findViewById(R.id.recycler_view);
            waitUntil(() -> names(list).size() == 2);
            assertEquals(Arrays.asList("早安咖啡", "夏日橙光"), names(list));
            waitUntil(() -> texts(works).containsAll(Arrays.asList("15", "97.50")));
            Spinner spinner = (Spinner) works.findViewById(R.id.spinner);
            // Selecting entry 1 narrows the list to one work, and the totals change from 15 and
            // 97.50 to 12 and 82.80.
            spinner.setSelection(1);
            waitUntil(() -> names(list).equals(Arrays.asList("夏日橙光")));
            assertTrue(texts(works).containsAll(Arrays.asList("12", "82.80")));

            // sticker incomes: the stickers of the user's package, in pages
            MyStickerIncomesActivity stickers = openWalletRow(wallet, 1);
            RecyclerView stickerList = (RecyclerView) stickers.findViewById(R.id.recycler_view);
            waitUntil(() -> texts(stickerList).containsAll(Arrays.asList("太阳", "红方块")));
            waitUntil(() -> texts(stickers).containsAll(Arrays.asList("5", "5.00")));
            Spinner packages = (Spinner) stickers.findViewById(R.id.spinner);
            // The package spinner holds two entries; selecting the second shows that package's
            // name.
            assertEquals(2, packages.getCount());
            packages.setSelection(1);
            waitUntil(() -> texts(stickers).contains("萌萌表情"));
        } finally {
            Server.perPage = 6;
        }
    }

    static List<EditText> fields(Activity form) {
        List<EditText> out = new ArrayList<>();
        // Collects depth-first in layout order; fill relies on that order being account, name,
        // amount.
        collect(form.findViewById(R.id.container), out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
        }
    }

    static void fill(Activity form, String account, String name, String amount) {
        List<EditText> f = fields(form);
        f.get(0).setText(account);
        f.get(1).setText(name);
        f.get(2).setText(amount);
        // settle lets the confirm click's checks and any toast happen before the caller asserts.
        form.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    @Test
    public void j41_withdrawAndHistory() throws Exception {
        MyWalletActivity wallet = openWallet();
        WalletWithdrawActivity form = openWalletRow(wallet, 2);
        // The amount field's hint carries the loaded balance, so waiting on it ensures the form
        // has the balance before its checks run.
        waitUntil(() -> "当前余额 128.00 元".contentEquals(fields(form).get(2).getHint()));
        // 10.02 is a whole number of cents
        fill(form, "xiaohong@example.com", "李小红", "10.02");
        waitUntil(form::isFinishing);

        // A successful withdrawal finishes the form and starts the history screen, which follow
        // returns.
        WalletWithdrawHistoryActivity history = follow(form);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        // History lists the new pending withdrawal next to an earlier successful one of 128.00.
        waitUntil(() -> texts(list).containsAll(Arrays.asList("-10.02", "待处理", "-128.00", "提现成功")));

        // 12800 cents minus 1002 leaves 11798.
        assertEquals(11798, call(USERS.getMyWallet()).balance);
        InwuWithdraw latest = call(USERS.getWalletWithdraws()).get(0);
        assertEquals(1002, latest.amount);
        assertEquals(InwuWithdraw.WITHDRAW_STATUS.PENDING, latest.status);
        // A new wallet screen must load the lowered balance, 117.98.
        MyWalletActivity after = launch(MyWalletActivity.class, null);
        waitUntil(() -> texts(after).contains("117.98"));
    }

    @Test
    public void j41_withdrawFormChecks() {
        MyWalletActivity wallet = openWallet();
        WalletWithdrawActivity form = openWalletRow(wallet, 2);
        waitUntil(() -> "当前余额 128.00 元".contentEquals(fields(form).get(2).getHint()));
        // Each case holds account, name, amount, the expected toast and the index of the field
        // that must get focus (0 account, 1 name, 2 amount); 9.99 and "." fail the 10-yuan
        // minimum, 128.01 exceeds 128.00 and 10.001 has three decimals.
        String[][] cases = {
                {"", "李小红", "20", "请输入支付宝账号", "0"},
                {"13800000002", "李小红", "20", "支付宝账号格式不正确", "0"},
                {"xiaohong@example.com", "", "20", "请输入支付宝实名", "1"},
                {"xiaohong@example.com", "李小红", "", "请输入提现金额", "2"},
                {"xiaohong@example.com", "李小红", "9.99", "提现金额不能少于10元", "2"},
                {"xiaohong@example.com", "李小红", ".", "提现金额不能少于10元", "2"},
                {"xiaohong@example.com", "李小红", "128.01", "提现金额超过当前余额", "2"},
                {"xiaohong@example.com", "李小红", "10.001", "提现金额最多精确到分", "2"},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2]);
            // The amount is the assertion message, so a failure names its case.
            assertEquals(c[2], c[3], ShadowToast.getTextOfLatestToast());
            assertTrue(c[3], fields(form).get(Integer.parseInt(c[4])).isFocused());
            // No case may submit, so the form stays open through all of them.
            assertFalse(form.isFinishing());
        }
    }

    @Test
    public void j41_withdrawRefusedByServer() throws Exception {
        MyWalletActivity wallet = openWallet();
        WalletWithdrawActivity form = openWalletRow(wallet, 2);
        waitUntil(() -> "当前余额 128.00 元".contentEquals(fields(form).get(2).getHint()));
        // meanwhile most of the balance is withdrawn elsewhere: the server refuses the form's amount
        HttpPostBody.WalletWithdraw other = new HttpPostBody.WalletWithdraw();
        other.account = "xiaohong@example.com";
        other.name = "李小红";
        other.amount = 12000;
        call(USERS.walletWithdraw(other));
        // 10.10 passes the form's own checks against 128.00, but its 1010 cents exceed the 800
        // left, so only the server refuses it.
        fill(form, "xiaohong@example.com", "李小红", "10.10");
        waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // The refused withdrawal leaves the balance at 800 cents.
        assertEquals(800, call(USERS.getMyWallet()).balance);
    }
}

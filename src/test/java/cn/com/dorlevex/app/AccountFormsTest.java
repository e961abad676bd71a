/*
 * Exercises the input checks of the login, register, forgotten-password, bind-mobile,
 * change-mobile, change-password and nickname screens, then the server's refusals once those
 * checks pass. Every case goes through submit, which types values into the screen's EditTexts in
 * on-screen order (gathered by AccountJobsTest.edits), taps a button, settles, and checks the
 * latest toast and the focused field. The last submit of a form passes null as the message, so the
 * request reaches the server, and waitUntil then waits for the refusal toast. Each test ends by
 * checking that nothing changed: still logged out, screen not finishing, or old data still on the
 * server.
 */
package cn.com.dorlevex.app;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.user.*;
import stubs.server.Server;

import static cn.com.dorlevex.app.AccountJobsTest.edits;
import static cn.com.dorlevex.app.AccountJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account forms' own input checks (message and focused field) and the server's refusals.
 */
public class AccountFormsTest extends AppTestBase {

    @Test
    public void loginForm() {
        LoginActivity a = launch(LoginActivity.class, null);
        View go = a.findViewById(R.id.btn_login);
        List<EditText> e = edits(a);
        // An empty mobile is caught first, and focus goes to field 0 so the user can type it.
        submit(go, e, "请输入手机号", 0, "", "");
        submit(go, e, "手机号格式不正确", 0, "1380000", "");
        submit(go, e, "请输入密码", 1, "13800000001", "");
        // "123" has three characters, one short of the four-character minimum.
        submit(go, e, "密码至少4位", 1, "13800000001", "123");
        // Passes every local check, so the server judges it, and 999999 is not the seed user's
        // password.
        submit(go, e, null, -1, "13800000001", "999999");
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the login button must be usable again and the screen must stay open.
        assertTrue(go.isEnabled());
        assertFalse(a.isFinishing());
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void registerForm() {
        RegisterActivity a = launch(RegisterActivity.class, null);
        // These buttons are found by their shown text, so renaming the label breaks the lookup.
        View code = findText(a.getWindow().getDecorView(), "获取验证码");
        View go = findText(a.getWindow().getDecorView(), "注册");
        List<EditText> e = edits(a);
        submit(code, e, "请输入手机号", 0, "", "", "", "");
        submit(code, e, "手机号格式不正确", 0, "12345", "", "", "");
        // The test expects 13800000001 to be a seed user, so the code request is refused; waiting
        // for the button to re-enable shows the countdown does not start after a refusal.
        submit(code, e, null, -1, "13800000001", "", "", "");
        waitUntil(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()) && code.isEnabled());
        // A number never sent a code: the final submit passes every local check and is refused
        // because no code is on record.
        submit(go, e, "请输入验证码", 1, "13900000021", "", "", "");
        // Three digits fail the six-digit rule, and focus moves to the code field.
        submit(go, e, "验证码为6位数字", 1, "13900000021", "123", "", "");
        submit(go, e, "请输入密码", 2, "13900000021", "123456", "", "");
        submit(go, e, "密码至少4位", 2, "13900000021", "123456", "12", "");
        // The fourth field stays empty, yet the form still goes to the server.
        submit(go, e, null, -1, "13900000021", "123456", "abcd", "");
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void forgetPasswordForm() {
        ForgetPasswordActivity a = launch(ForgetPasswordActivity.class, null);
        View code = a.findViewById(R.id.btn_get_verify_code);
        View go = a.findViewById(R.id.btn_confirm);
        List<EditText> e = edits(a);
        submit(go, e, "请输入手机号", 0, "", "", "");
        // Ten digits starting with 2 fail the format check, which the get-code button also
        // applies.
        submit(code, e, "手机号格式不正确", 0, "2380000000", "", "");
        // 13900000031 is not in the seed data, so the server answers that the number is not
        // registered.
        submit(code, e, null, -1, "13900000031", "", "");
        waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()) && code.isEnabled());
        // Switches to a registered number; since no code was sent to it, the final submit at 78 is
        // refused as a wrong or expired code.
        submit(go, e, "请输入验证码", 1, "13800000001", "", "");
        submit(go, e, "验证码为6位数字", 1, "13800000001", "12345", "");
        submit(go, e, "请输入新密码", 2, "13800000001", "123456", "");
        submit(go, e, "密码至少4位", 2, "13800000001", "123456", "abc");
        submit(go, e, null, -1, "13800000001", "123456", "abcd");
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void bindAndChangeMobileForms() {
        // The bind form belongs to a mobile-less WeChat user, which this creates and logs in.
        AccountJobsTest.thirdPartyLogin("wx-7");
        BindMobileActivity a = launch(BindMobileActivity.class, null);
        View go = a.findViewById(R.id.btn_confirm);
        List<EditText> e = edits(a);
        submit(go, e, "请输入手机号", 0, "", "", "", "");
        submit(go, e, "手机号格式不正确", 0, "139", "", "", "");
        submit(go, e, "请输入验证码", 1, "13800000002", "", "", "");
        submit(go, e, "验证码为6位数字", 1, "13800000002", "1", "", "");
        submit(go, e, "请输入密码", 2, "13800000002", "123456", "", "");
        submit(go, e, "密码至少4位", 2, "13800000002", "123456", "1", "");
        // The mismatch of the two passwords is reported without moving focus, so focus is not
        // checked.
        submit(go, e, "两次输入的密码不一致", -1, "13800000002", "123456", "abcd", "abce");
        // 13800000002 belongs to another seed user, so binding is refused.
        submit(go, e, null, -1, "13800000002", "123456", "abcd", "abcd");
        waitUntil(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));

        // Drops the WeChat session so the change-mobile screens run for the mobile user
        // 13800000001.
        AccountManager.didLogout();
        AccountJobsTest.login("13800000001", "123456");
        ChangeMobileStartActivity s = launch(ChangeMobileStartActivity.class, null);
        // This screen has one field, the code sent to the current mobile.
        submit(s.findViewById(R.id.btn_confirm), edits(s), "请输入验证码", -1, "");
        // Six digits pass the local check, but the server holds no matching code for this number.
        submit(s.findViewById(R.id.btn_confirm), edits(s), null, -1, "000000");
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());

        // The end screen needs the first code in the "verify_code_before" extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangeMobileEndActivity.class).putExtra("verify_code_before", "000000");
        ChangeMobileEndActivity end = launch(ChangeMobileEndActivity.class, i);
        go = end.findViewById(R.id.btn_confirm);
        e = edits(end);
        submit(go, e, "请输入手机号", 0, "", "");
        submit(end.findViewById(R.id.btn_get_verify_code), e, "手机号格式不正确", 0, "1390000001", "");
        submit(go, e, "请输入验证码", 1, "13900000041", "");
        // The case ends at the local checks, so no request is sent for the new number.
        submit(go, e, "验证码为6位数字", 1, "13900000041", "12345");
    }

    @Test
    public void changePasswordAndNicknameForms() {
        AccountJobsTest.login("13800000001", "123456");
        ChangePasswordWithMobileActivity a = launch(ChangePasswordWithMobileActivity.class, null);
        View go = a.findViewById(R.id.btn_confirm);
        List<EditText> e = edits(a);
        // The mobile comes from the login, so field 0 is the code field.
        submit(go, e, "请输入验证码", 0, "", "", "");
        submit(go, e, "验证码为6位数字", 0, "1234", "", "");
        submit(go, e, "请输入新密码", 1, "123456", "", "");
        submit(go, e, "密码至少4位", 1, "123456", "abc", "");
        submit(go, e, "两次输入的密码不一致", -1, "123456", "abcd", "abc");
        submit(go, e, null, -1, "123456", "abcd", "abcd");
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        ChangePasswordWithOldPasswordActivity o = launch(ChangePasswordWithOldPasswordActivity.class, null);
        go = o.findViewById(R.id.btn_confirm);
        e = edits(o);
        // The current password is only checked for presence locally; the server checks its value.
        submit(go, e, "请输入当前密码", 0, "", "", "");
        submit(go, e, "请输入新密码", 1, "123456", "", "");
        submit(go, e, "密码至少4位", 1, "123456", "ab", "");
        submit(go, e, "两次输入的密码不一致", -1, "123456", "abcd", "abcde");
        // A wrong current password reaches the server and is refused.
        submit(go, e, null, -1, "wrong1", "abcd", "abcd");
        waitUntil(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave the old password working.
        assertTrue(AccountJobsTest.serverLogin("13800000001", "123456").isSuccessful());

        NickNameEditActivity n = launch(NickNameEditActivity.class, null);
        // Two spaces count as empty, and no request is made.
        submit(n.findViewById(R.id.btn_confirm), edits(n), "昵称不能为空", -1, "  ");
        assertFalse(n.isFinishing());
        // The seed nickname stays on the server.
        assertEquals("小明", AccountJobsTest.profileOnServer().getNickname());
    }

    /**
     * Fills the form's fields in order, taps the button, and checks the message shown and the
     * field that got the focus (-1: not checked; null message: the answer comes from the server).
     */
    private static void submit(View button, List<EditText> fields, String message, int focused, String... values) {
        // Values fill fields from index 0; fields past the values keep their text, and more values
        // than fields throws.
        for (int k = 0; k < values.length; k++) fields.get(k).setText(values[k]);
        // Clears earlier toasts so the check below sees only this click's message, or null if none
        // was shown.
        ShadowToast.reset();
        button.performClick();
        // Waits for the main looper and any request the click started.
        settle();
        if (message != null) assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The focus check is skipped for -1, which is used where the message has no field of its
        // own.
        if (focused >= 0) assertTrue("focus on field " + focused, fields.get(focused).isFocused());
    }
}

/*
 * Lets the user enter a coupon code and redeem it on the server. validate stores the entered code
 * in the coupon field and onClickSubmit sends it. On success the returned coupon is posted as a
 * sticky EventBus event and the screen finishes with RESULT_OK.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.InwuCoupon;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

import org.greenrobot.eventbus.EventBus;

public class CouponRedeemActivity extends CommonEditActivity {

    /**
     * Tag of the single code row, used to read it and to refocus it on error.
     */
    private static final int TAG_COUPON = 1;

    /**
     * Written by validate; onClickSubmit sends it only after validate has run.
     */
    private String coupon;

    @Override
    protected void initView() {
        super.initView();

        mBinding.btnConfirm.setText(R.string.btn_coupon_redeem);
        EditText editText = addEditText(TAG_COUPON, R.string.label_coupon_redeem_hint);
        // Turning off suggestions stops the keyboard from changing typed codes.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_coupon_redeem);
    }

    @Override
    protected void onClickSubmit() {
        if (validate()) {
            hideSoftKeyboard();
            showLoadingDialog();

            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.couponRedeem(coupon).enqueue(new InwuCallback<InwuCoupon>() {
                @Override
                public void onSuccess(InwuCoupon obj) {
                    setSuccessResult(obj);
                }

                @Override
                public void onFailure(int statusCode) {

                }

                @Override
                public void onEndResponse() {
                    // Only success ends the screen, so after a failure the code stays in the field
                    // for another try.
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected boolean validate() {
        boolean valid = true;

        // 校验兑换码
        coupon = getEditTextValue(TAG_COUPON);
        if (TextUtils.isEmpty(coupon)) {
            // The hint string also serves as the empty-input message.
            showShortToast(R.string.label_coupon_redeem_hint);
            focusOnView(TAG_COUPON);
            valid = false;
        } else {
            valid = super.validate();
        }

        return valid;
    }

    private void setSuccessResult(InwuCoupon coupon) {
        showShortToast(R.string.success_coupon_redeem);
        // Sticky, so a screen that resumes later can still read the redeemed coupon.
        EventBus.getDefault().postSticky(coupon);
        setResult(RESULT_OK);
        finish();
    }
}

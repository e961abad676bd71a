/*
 * Sends the text typed in the feedback field to AppService.postFeedback and refuses to send when
 * the field is empty. A successful post shows a confirmation toast and closes the screen; a failed
 * one only closes the loading dialog and leaves the text in place for another try.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityPostFeedbackBinding;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.view.activity.BaseActivity;

/**
 * 提交意见反馈
 */
public class PostFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ActivityPostFeedbackBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_post_feedback); //指定布局文件

        mBinding.btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String feedback = mBinding.feedback.getText().toString();
        // Empty text shows an error toast and puts focus back in the field instead of sending.
        if (TextUtils.isEmpty(feedback)) {
            showShortToast(R.string.error_empty_feedback);
            mBinding.feedback.requestFocus();
        } else {
            // The keyboard is hidden and a loading dialog is shown before the request; each
            // callback branch closes the dialog itself.
            hideSoftKeyboard();
            showLoadingDialog();
            AppService appService = ServiceGenerator.createService(AppService.class);
            appService.postFeedback(new HttpPostBody.Feedback(feedback)).enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    dismissLoadingDialog();
                    onPostFeebackSuccess();
                }

                @Override
                public void onFailure(int statusCode) {
                    dismissLoadingDialog();
                }
            });
        }
    }

    private void onPostFeebackSuccess() {
        showShortToast(R.string.success_post_feedback);
        finish();
    }
}

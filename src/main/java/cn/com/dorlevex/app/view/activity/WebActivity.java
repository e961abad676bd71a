/*
 * Shows a web page whose address comes in the launching intent under EXTRA_URL. The page sits in a
 * WebView built in code and added to a container from the bound layout. initView wires the close
 * and refresh buttons and a chrome client that drives the progress bar and copies the page title
 * into the layout's title view. It then loads the URL if one is present. Back steps through the
 * WebView history before finishing, and onDestroy detaches and destroys the WebView.
 */
package cn.com.dorlevex.app.view.activity;

import android.databinding.DataBindingUtil;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityWebBinding;

public class WebActivity extends BaseActivity {

  public static final String EXTRA_URL = "url";

  private ActivityWebBinding mBinding;
  private WebView mWebView;

  @Override protected void initView() {
    mBinding = DataBindingUtil.setContentView(this, R.layout.activity_web);

    // Created with the application context and attached to the container by hand, so onDestroy has
    // to remove and destroy it.
    mWebView = new WebView(getApplicationContext());
    mBinding.webViewContainer.addView(mWebView);

    mBinding.actionbarClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mBinding.actionbarRefresh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mWebView.reload();
      }
    });

    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        mBinding.progressBar.setProgress(newProgress);
        // At 100 the bar is hidden at once and a 500 ms fade from opaque to clear is run on it;
        // any lower value makes it visible again.
        if (newProgress == 100) {
          mBinding.progressBar.setVisibility(View.INVISIBLE);
          AlphaAnimation animation = new AlphaAnimation(1, 0);
          animation.setDuration(500);
          animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
              mBinding.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
          });
          mBinding.progressBar.startAnimation(animation);
        } else {
          mBinding.progressBar.setVisibility(View.VISIBLE);
        }
      }

      @Override public void onReceivedTitle(WebView view, String title) {
        mBinding.actionbarTitle.setText(title);
      }
    });

    String url = getIntent().getStringExtra(EXTRA_URL);
    // Nothing is loaded when the extra is missing or empty, so the page stays blank.
    if (!TextUtils.isEmpty(url)) {
      mWebView.loadUrl(url);
    }
  }

  @Override protected void setupToolbar(ActionBar actionBar) {
    // Clears the toolbar title; the page title goes into the binding's own title view instead.
    actionBar.setTitle(null);
  }

  @Override public void onBackPressed() {
    if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      finish();
    }
  }

  @Override protected void onDestroy() {
    // The WebView is taken out of its container before it is destroyed, and the null check lets a
    // second call skip the destroy.
    mBinding.webViewContainer.removeAllViews();

    if (mWebView != null) {
      mWebView.destroy();
      mWebView = null;
    }

    super.onDestroy();
  }
}

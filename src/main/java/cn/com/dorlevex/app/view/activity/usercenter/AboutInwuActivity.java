/*
 * Builds the about screen: a version label over a vertical list from AboutInwuAdapter, with taps
 * routed by position. The first row fetches init data and opens its rate-us link through a view
 * intent. The second and third rows start the introduction and feedback screens.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.AboutInwuAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityAboutInwuBinding;
import cn.com.dorlevex.app.model.InwuInit;
import cn.com.dorlevex.app.util.AppUtils;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.util.InwuInitManager;
import cn.com.dorlevex.app.view.activity.BaseActivity;

public class AboutInwuActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Set once in initView. Later view access goes through it.
     */
    private ActivityAboutInwuBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_about_inwu);

        // Fills a formatted string resource with the version name from AppUtils.
        mBinding.appVersion.setText(getString(R.string.label_app_name_with_version, AppUtils.getVerName(this)));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.recyclerView.setLayoutManager(linearLayoutManager);

        // Puts the welcome header height above the first row and 50dp below the last row, so the
        // list starts under the header area and ends clear of the bottom edge.
        mBinding.recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(
                new VerticalSpaceItemDecoration.SpaceCallback() {
                    @Override
                    public int getTopSpaceOfItem(int position) {
                        // Only position 0 gets top space; every other row gets 0.
                        return (position == 0) ?
                                DensityUtil.dimen2px(getContext(), R.dimen.welcome_header_height) : 0;
                    }

                    @Override
                    public int getBottomSpaceOfLastItem() {
                        return DensityUtil.dip2px(getContext(), 50.0f);
                    }
                }));

        // 分隔线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true);
        mBinding.recyclerView.addItemDecoration(dividerItemDecoration);

        // Item 动画
        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        AboutInwuAdapter adapter = new AboutInwuAdapter();
        adapter.setOnItemClickListener(this);
        mBinding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        // A null title leaves the toolbar blank over the header.
        actionBar.setTitle(null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Cases follow the adapter's row order (0 rate us, 1 introduction, 2 feedback), so
        // reordering the rows means changing these cases. Other positions are ignored.
        switch (position) {
            case 0:
                onRateUs();
                break;
            case 1:
                startActivity(InwuIntroductionActivity.class);
                break;
            case 2:
                startActivity(PostFeedbackActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 点击评价我们
     */
    private void onRateUs() {
        // The link is read from the init data on each tap; if that lookup fails, nothing happens.
        InwuInitManager.getInwuInit(new InwuInitManager.InwuInitCallback() {
            @Override
            public void onSuccess(InwuInit inwuInit) {
                if (!TextUtils.isEmpty(inwuInit.rateUsUrl)) {
                    // Parsing or launching can throw, for example when no app handles the URI; the
                    // trace is printed and the screen stays open.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inwuInit.rateUsUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
}

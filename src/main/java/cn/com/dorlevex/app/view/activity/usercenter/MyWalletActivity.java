/*
 * Shows the signed-in user's wallet: avatar, designer badge and the wallet figures bound into the
 * layout. These sit above a list whose rows open the work income, sticker income and withdrawal
 * screens. The binding starts with an empty InwuWallet and is replaced by the server's wallet on
 * each successful fetch in onResume. The withdrawal screen receives the balance of whichever
 * wallet the binding holds at the moment of the tap.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.MyWalletAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityMyIncomeBinding;
import cn.com.dorlevex.app.model.InwuWallet;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import com.bumptech.glide.Glide;

public class MyWalletActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {
    private ActivityMyIncomeBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_my_income);
        // An empty wallet is bound first, so the layout and onClickWalletWithdraw have an object
        // before the network reply arrives.
        mBinding.setWallet(new InwuWallet());
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.recyclerView.setLayoutManager(linearLayoutManager);
        mBinding.recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(new VerticalSpaceItemDecoration.SpaceCallback() {
            @Override
            public int getTopSpaceOfItem(int position) {
                // Only the row at position 0 gets top space, equal to the welcome_header_height
                // dimension in pixels; every other row gets none.
                return position == 0 ? DensityUtil.dimen2px(getContext(), R.dimen.welcome_header_height) : 0;
            }

            @Override
            public int getBottomSpaceOfLastItem() {
                // The last row gets 50dp of bottom space, converted to pixels for the screen's
                // density.
                return DensityUtil.dip2px(getContext(), 50);
            }
        }));

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true);
        mBinding.recyclerView.addItemDecoration(dividerItemDecoration);
        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        MyWalletAdapter adapter = new MyWalletAdapter();
        adapter.setOnItemClickListener(this);
        mBinding.recyclerView.setAdapter(adapter);

        // Non-designers get GONE rather than INVISIBLE, so the badge takes no layout space for
        // them.
        mBinding.designerBadge.setVisibility(AccountManager.isLoginUserADesigner() ? View.VISIBLE : View.GONE);

        Glide.with(this)
                .load(AccountManager.getLoginUserAvatarUrl())
                .fitCenter()
                .crossFade()
                .into(mBinding.userAvatar);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(null);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in initView refreshes the figures each time the screen comes
        // back to the front, for example after a withdrawal screen closes.
        super.onResume();

        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getMyWallet()
                .enqueue(new InwuCallback<InwuWallet>() {
                    @Override
                    public void onSuccess(InwuWallet obj) {
                        mBinding.setWallet(obj);
                    }

                    @Override
                    public void onFailure(int statusCode) {

                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows map by position: 0 opens work incomes, 1 opens sticker incomes and 2 opens
        // withdrawal; any other position does nothing.
        switch (position) {
            case 0:
                onClickWorkIncomes();
                break;
            case 1:
                onClickStickerIncomes();
                break;
            case 2:
                onClickWalletWithdraw();
                break;
        }
    }

    private void onClickWorkIncomes() {
        startActivity(MyWorkIncomesActivity.class);
    }

    private void onClickStickerIncomes() {
        startActivity(MyStickerIncomesActivity.class);
    }

    private void onClickWalletWithdraw() {
        Intent intent = new Intent(this, WalletWithdrawActivity.class);
        InwuWallet wallet = mBinding.getWallet();
        // If the binding holds no wallet, the "balance" extra is left out and the withdrawal
        // screen gets no balance value.
        if (wallet != null) {
            intent.putExtra("balance", wallet.balance);
        }
        startActivity(intent);
    }
}

/*
 * Binds rows of the wallet withdrawal history. Each row shows the logged-in user's avatar, the
 * withdrawal time, the amount as a negative figure and a status label colored by outcome.
 * isItemClickable returns false for every view type, so no row reacts to taps.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuWithdraw;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.DateTimeUtil;

import com.bumptech.glide.Glide;

import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class WalletWithdrawHistoryAdapter extends BaseAdapter {

    private Context mContext;

    public WalletWithdrawHistoryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_wallet_withdraw_item;
    }

    @Override
    protected boolean isItemClickable(int viewType) {
        return false;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        // The avatar comes from the account, not from the withdrawal, so every row shows the same
        // logged-in user's image.
        Glide.with(mContext)
                .load(AccountManager.getLoginUserAvatarUrl())
                .placeholder(R.drawable.ic_default_avatar_circle)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .crossFade()
                .into(holder.getImageView(R.id.user_avatar));

        InwuWithdraw withdraw = (InwuWithdraw)mListData.get(position);
        String withdrawDate =  DateTimeUtil.dateToString(withdraw.getCreatedAt(), "yyyy-MM-dd / HH:mm");
        holder.getTextView(R.id.withdraw_date).setText(withdrawDate);

        // Locale.US keeps a dot as the decimal separator whatever the device locale; for example,
        // an amount of 12.5 yuan prints as -12.50.
        String withdrawAmount = String.format(Locale.US, "-%.2f", withdraw.getAmountYuan());
        holder.getTextView(R.id.withdraw_amount).setText(withdrawAmount);

        // Starts at the unknown label, so a null status or a value without a case here still shows
        // text.
        int statusResId = R.string.label_withdraw_status_unknown;
        if (withdraw.status != null) {
            switch (withdraw.status) {
                case PENDING:
                    statusResId = R.string.label_withdraw_status_pending;
                    break;
                case INPROGRESS:
                    statusResId = R.string.label_withdraw_status_in_progress;
                    break;
                case SUCCESS:
                    statusResId = R.string.label_withdraw_status_success;
                    break;
                case FAILED:
                    statusResId = R.string.label_withdraw_status_failed;
                    break;
            }
        }
        holder.getTextView(R.id.withdraw_status).setText(statusResId);
        // Only a successful withdrawal is gray; pending, in-progress, failed and unknown statuses
        // all show in red.
        int colorId = R.color.colorRed;
        if (withdraw.status != null && withdraw.status == InwuWithdraw.WITHDRAW_STATUS.SUCCESS) {
            colorId = R.color.colorTextGray;
        }
        holder.getTextView(R.id.withdraw_status).setTextColor(ContextCompat.getColor(mContext, colorId));
    }
}

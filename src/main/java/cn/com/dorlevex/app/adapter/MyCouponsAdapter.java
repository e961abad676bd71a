/*
 * Lists coupons with discount, condition and valid date range. When a pick condition is set, each
 * row is enabled only if that condition is above the coupon's own condition, and rows are
 * clickable only while an item click listener is set.
 */
package cn.com.dorlevex.app.adapter;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuCoupon;
import cn.com.dorlevex.app.util.DateTimeUtil;

import java.util.Locale;

public class MyCouponsAdapter extends BaseAdapter {
    /**
     * Zero means no pick mode, and binding then leaves each row's enabled state unchanged.
     */
    private long mPickCondition = 0;

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_coupon_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        InwuCoupon coupon = (InwuCoupon) mListData.get(position);

        float discount = coupon.getDiscountInYuan();
        // Whole discounts print with no decimals, such as 10.0 shown as 10, and others print the
        // float text, such as 10.5.
        if (discount == (int)discount) {
            holder.getTextView(R.id.coupon_discount).setText(String.format(Locale.US, "%d", (int)discount));
        } else {
            holder.getTextView(R.id.coupon_discount).setText(String.format(Locale.US, "%s", discount));
        }
        String conditionText = holder.itemView.getContext().getString(R.string.label_coupon_condition, coupon.getConditionInYuan());
        holder.getTextView(R.id.coupon_condition).setText(conditionText);
        String dateText = String.format(Locale.US, "%s~%s",
                DateTimeUtil.dateToString(coupon.getStartDate()),
                DateTimeUtil.dateToString(coupon.getEndDate()));
        holder.getTextView(R.id.coupon_valid_date).setText(dateText);
        if (mPickCondition > 0) {
            // Strictly greater: a pick condition of 10000 disables a coupon whose condition is
            // also 10000.
            holder.itemView.setEnabled(mPickCondition > coupon.condition);
        }
    }

    @Override
    protected boolean isItemClickable(int viewType) {
        return onItemClickListener != null;
    }

    /**
     * A change in the condition affects every row, so the whole list is rebound; setting the same
     * value does nothing.
     */
    public void setPickCondition(long pickCondition) {
        if (mPickCondition != pickCondition) {
            mPickCondition = pickCondition;
            notifyDataSetChanged();
        }
    }
}

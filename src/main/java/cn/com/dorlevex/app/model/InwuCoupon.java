package cn.com.dorlevex.app.model;

import cn.com.dorlevex.app.util.DateTimeUtil;

import java.util.Date;
import java.util.Locale;

/**
 * A coupon: discountValue cents off an order of at least condition cents, valid from startDate to
 * endDate.
 */
public class InwuCoupon extends BaseInwuModel {
    public String code;
    public long condition;
    public int discountValue;
    public String startDate;
    public String endDate;

    /**
     * The condition in yuan, without decimals when whole: 10000 gives "100", 9950 gives "99.50".
     */
    public String getConditionInYuan() {
        if (condition % 100 == 0) {
            return String.format(Locale.US, "%d", condition / 100);
        }
        // The float cast comes before the division; long division would drop the cents of 9950.
        return String.format(Locale.US, "%.2f", (float) condition / 100);
    }

    /**
     * Float yuan: 550 gives 5.5. Integer division would drop the cents.
     */
    public float getDiscountInYuan() {
        return (float) discountValue / 100;
    }

    /**
     * startDate and endDate are date-only strings, so they are parsed with dateFromString rather
     * than datetimeFromString.
     */
    public Date getStartDate() {
        return DateTimeUtil.dateFromString(startDate);
    }

    public Date getEndDate() {
        return DateTimeUtil.dateFromString(endDate);
    }
}

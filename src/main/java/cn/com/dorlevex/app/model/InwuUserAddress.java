package cn.com.dorlevex.app.model;

import android.text.TextUtils;

/**
 * A shipping address of the user; the default one is picked first at checkout.
 */
public class InwuUserAddress extends BaseInwuModel {
    public boolean isDefault;
    public String receiverName;
    public String receiverMobile;
    public String receiverState;
    public String receiverCity;
    public String receiverDistrict;
    public String receiverAddress;

    /**
     * Province, city, district and street run together, skipping empty parts: "浙江省杭州市西湖区文三路1号".
     */
    public String getCombinedAddress() {
        return combine(receiverState, receiverCity, receiverDistrict, receiverAddress);
    }

    /**
     * Skips null and empty parts alike and adds no separator; all parts empty gives "".
     */
    static String combine(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}

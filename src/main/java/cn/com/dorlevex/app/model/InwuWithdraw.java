/*
 * Holds one withdrawal parsed by Gson: an integer amount divided by 100 for display, a status read
 * from numeric strings, and a creation time parsed from its string on each call.
 */
package cn.com.dorlevex.app.model;

import cn.com.dorlevex.app.util.DateTimeUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class InwuWithdraw extends BaseInwuModel {

    public int amount;
    public WITHDRAW_STATUS status;
    public String createdAt;

    public float getAmountYuan() {
        return (float) amount / 100;
    }

    public Date getCreatedAt() {
        return DateTimeUtil.datetimeFromString(createdAt);
    }

    /**
     * Gson maps the JSON values "0" to "3" onto these constants; any other value leaves status
     * null.
     */
    public enum WITHDRAW_STATUS {

        @SerializedName("0")
        PENDING,
        @SerializedName("1")
        INPROGRESS,
        @SerializedName("2")
        SUCCESS,
        @SerializedName("3")
        FAILED
    }
}

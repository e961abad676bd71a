package cn.com.dorlevex.app.model;

import cn.com.dorlevex.app.util.DateTimeUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Message telling the user that someone liked one of their works or order shows; type says which
 * of work and orderShow is set.
 */
public class InwuThumbMessage extends BaseInwuModel {
    public InwuUser user;
    public ThumbMessageType type;
    private InwuWork work;
    private InwuOrderShow orderShow;
    /**
     * Kept as the server's string and parsed on each call.
     */
    private String createdAt;

    public InwuWork getWork() {
        return work;
    }

    public InwuOrderShow getOrderShow() {
        return orderShow;
    }

    /**
     * Read as local "yyyy-MM-dd HH:mm:ss"; null when createdAt is missing or in another form.
     */
    public Date getThumbDate() {
        return DateTimeUtil.datetimeFromString(createdAt);
    }

    /**
     * Gson reads "work" and "order_show".
     */
    public enum ThumbMessageType {
        @SerializedName("work")
        Work,
        @SerializedName("order_show")
        OrderShow
    }
}

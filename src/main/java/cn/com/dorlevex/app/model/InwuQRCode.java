package cn.com.dorlevex.app.model;

import cn.com.dorlevex.app.util.DateTimeUtil;

import java.util.Date;

/**
 * A QR code the user uploaded to print on goods; size is the file size in bytes.
 */
public class InwuQRCode extends BaseInwuModel {
    public String name;
    public String thumbnailUrl;
    /**
     * A long file size in bytes: 2048 is 2 KB.
     */
    public long size;
    public String createdAt;

    /**
     * createdAt holds a date and time, so it is parsed with datetimeFromString.
     */
    public Date getCreateDate() {
        return DateTimeUtil.datetimeFromString(createdAt);
    }
}

package cn.com.dorlevex.app.model;

import cn.com.dorlevex.app.util.DateTimeUtil;

import java.util.Date;

/**
 * A buyer's photo of a received work, with a small list image and the full image.
 */
public class InwuOrderShow extends BaseInwuModel {
    public String listSmallImageUrl;
    public String imageUrl;
    public String workName;
    public InwuUser user;
    public String description;
    /**
     * A per-user flag, kept apart from the likes count.
     */
    public boolean isLike;
    public int likes;
    public String createdAt;

    /**
     * createdAt holds a date and time, so it is parsed with datetimeFromString.
     */
    public Date getCreateDate() {
        return DateTimeUtil.datetimeFromString(createdAt);
    }
}

package cn.com.dorlevex.app.model;

import cn.com.dorlevex.app.util.DateTimeUtil;

import java.util.Date;

/**
 * A comment on a work; replyUser is set when it answers another user.
 */
public class InwuComment extends BaseInwuModel {
    public InwuUser user;
    public InwuUser replyUser;
    public String content;
    public String createdAt;

    /**
     * createdAt holds a date and time, so it is parsed with datetimeFromString.
     */
    public Date getCreateDate() {
        return DateTimeUtil.datetimeFromString(createdAt);
    }
}

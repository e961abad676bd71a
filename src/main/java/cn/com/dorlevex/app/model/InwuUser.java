/*
 * A user record that Gson fills from the server's JSON. Its server fields are private behind
 * getters and setters, and the fields filled on the device are public. Gender is read and written
 * as the string codes "0", "1" and "2".
 */
package cn.com.dorlevex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user. token and tokenExpiredAt come only with the signed-in user's own record. userFollower
 * says whether the signed-in user follows this one. displayName, description and weiboUid are
 * filled on the device when matching contacts and Weibo friends.
 */
public class InwuUser extends BaseInwuModel {
    private String token;
    /**
     * Kept as the raw string. The DateTimeUtil comment lists it under the "yyyy-MM-dd HH:mm:ss"
     * local-time format, which DateTimeUtil.datetimeFromString parses.
     */
    private String tokenExpiredAt;
    private boolean designer;
    private String avatarUrl;
    private String mobile;
    private String nickname;
    private String mood;
    /**
     * The getter keeps the field name, so it reads isHasPassword.
     */
    private boolean hasPassword;
    /**
     * Counts of the users this one follows and of those following it.
     */
    private int following;
    private int followers;
    /**
     * Null when the JSON has no gender value, which is distinct from NOT_SET.
     */
    private Gender gender;
    /**
     * A "yyyy-MM-dd" string, which DateTimeUtil.dateFromString parses.
     */
    private String birthday;
    private String inviteCode;
    /**
     * Whether a WeChat, Weibo or QQ account is linked to this user, one flag each.
     */
    private boolean boundWechat;
    private boolean boundWeibo;
    private boolean boundQq;
    private boolean userFollower;
    public String displayName;
    public String description;
    public String weiboUid;

    /**
     * The empty constructor lets Gson and callers build a blank user and fill it field by field.
     */
    public InwuUser() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenExpiredAt() {
        return tokenExpiredAt;
    }

    public void setTokenExpiredAt(String tokenExpiredAt) {
        this.tokenExpiredAt = tokenExpiredAt;
    }

    public boolean isDesigner() {
        return designer;
    }

    public void setDesigner(boolean designer) {
        this.designer = designer;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public boolean isBoundWechat() {
        return boundWechat;
    }

    public void setBoundWechat(boolean boundWechat) {
        this.boundWechat = boundWechat;
    }

    public boolean isBoundWeibo() {
        return boundWeibo;
    }

    public void setBoundWeibo(boolean boundWeibo) {
        this.boundWeibo = boundWeibo;
    }

    public boolean isBoundQq() {
        return boundQq;
    }

    public void setBoundQq(boolean boundQq) {
        this.boundQq = boundQq;
    }

    public boolean isUserFollower() {
        return userFollower;
    }

    public void setUserFollower(boolean userFollower) {
        this.userFollower = userFollower;
    }

    /**
     * The order matters: AccountManager stores ordinal() and reads 0 as FEMALE and 1 as MALE.
     * Gson reads and writes "0", "1" and "2", as third-party sign-in sends "1" for male.
     */
    public enum Gender {
        /**
         * Each constant's ordinal equals its JSON code, so stored ordinals and server codes agree.
         * Inserting or reordering constants would break both at once.
         */
        @SerializedName("0")
        FEMALE,
        @SerializedName("1")
        MALE,
        @SerializedName("2")
        NOT_SET
    }
}

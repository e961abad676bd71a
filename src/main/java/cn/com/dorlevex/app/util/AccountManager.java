/*
 * Keeps the signed-in user's profile and auth token in one private SharedPreferences file and
 * exposes them through static getters and setters. init must run first, because every other method
 * dereferences the static accountPrefs that it sets. didLogin writes the whole user, passes the
 * token to ServiceGenerator and posts a login event. didLogout clears the file, resets the token
 * and posts a logout event. Login state is not kept in a flag; it is worked out on each call from
 * the stored token and its expiry string.
 */
package cn.com.dorlevex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.ServiceGenerator;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class AccountManager {

  /**
   * Name of the preferences file. Every key below lives in it, which is why didLogout's clear
   * removes them all together.
   */
  private static final String ACCOUNT_PREFS = "Account";
  // key names
  private static final String KEY_ID = "id";
  private static final String KEY_DESIGNER = "designer";
  private static final String KEY_NICKNAME = "nickname";
  private static final String KEY_AVATAR_URL = "avatarUrl";
  private static final String KEY_TOKEN = "token";
  private static final String KEY_TOKEN_EXPIRED_AT = "tokenExpiredAt";
  private static final String KEY_MOBILE = "mobile";
  private static final String KEY_MOOD = "mood";
  private static final String KEY_HAS_PASSWORD = "hasPassword";
  private static final String KEY_FOLLOWING = "following";
  private static final String KEY_FOLLOWERS = "followers";
  private static final String KEY_GENDER = "gender";
  private static final String KEY_BIRTHDAY = "birthday";
  private static final String KEY_INVITE_CODE = "inviteCode";
  private static final String KEY_IS_BOUND_WECHAT = "is_bound_wechat";
  private static final String KEY_IS_BOUND_WEIBO = "is_bound_weibo";
  private static final String KEY_IS_BOUND_QQ = "is_bound_qq";

  /**
   * Stays null until init runs. Every static method uses it, so any call made before init throws a
   * NullPointerException.
   */
  private static SharedPreferences accountPrefs;

  /**
   * 初始化账户信息的本地存储
   *
   * @param context 用于获取 SharedPreferences
   */
  public static void init(@NotNull Context context) {

    // MODE_PRIVATE limits the file to this app. Calling init again only fetches the same named
    // file again.
    accountPrefs = context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
  }


  /**
   * Order matters here. Preferences are written before the event is posted, and apply updates the
   * in-memory values at once, so subscribers that read AccountManager see the new user and token.
   */
  public static void didLogin(@NotNull InwuUser inwuUser) {

    // 在本地用户信息
    updateLoginInfo(inwuUser);
    // ServiceGenerator 设置 token 字段
    ServiceGenerator.setAuthToken(inwuUser.getToken());
    // post 触发事件
    EventBus.getDefault().post(Event.UserStatusChangedEvent.newLoginEvent());
  }

  /**
   * 更新登陆用户的本地信息
   *
   * @param newUser 根据新的 InwuUser 实例更新数据
   */
  public static void updateLoginInfo(@NonNull InwuUser newUser) {

    // All fields go into one editor, so a single apply publishes them together. Passing null to
    // putString removes that key, which means a user without, say, a mobile leaves no stale value
    // behind.
    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putString(KEY_ID, newUser.getId());
    editor.putBoolean(KEY_DESIGNER, newUser.isDesigner());

    editor.putString(KEY_TOKEN, newUser.getToken());
    editor.putString(KEY_TOKEN_EXPIRED_AT, newUser.getTokenExpiredAt());

    editor.putString(KEY_AVATAR_URL, newUser.getAvatarUrl());
    editor.putString(KEY_MOBILE, newUser.getMobile());
    editor.putString(KEY_NICKNAME, newUser.getNickname());
    editor.putString(KEY_MOOD, newUser.getMood());

    editor.putBoolean(KEY_HAS_PASSWORD, newUser.isHasPassword());
    editor.putInt(KEY_FOLLOWING, newUser.getFollowing());
    editor.putInt(KEY_FOLLOWERS, newUser.getFollowers());

    // Gender is stored as its enum ordinal. getLoginUserGender reads 0 as FEMALE and 1 as MALE, so
    // the enum must keep those positions for the value to round-trip.
    editor.putInt(KEY_GENDER, newUser.getGender().ordinal());
    editor.putString(KEY_BIRTHDAY, newUser.getBirthday());
    editor.putString(KEY_INVITE_CODE, newUser.getInviteCode());

    editor.putBoolean(KEY_IS_BOUND_WECHAT, newUser.isBoundWechat());
    editor.putBoolean(KEY_IS_BOUND_WEIBO, newUser.isBoundWeibo());
    editor.putBoolean(KEY_IS_BOUND_QQ, newUser.isBoundQq());


    // apply commits to memory immediately and writes to disk in the background. Reads later in
    // this process see the change right away, even before the disk write finishes.
    editor.apply();
  }

  /**
   * 清除本地登陆数据，重置 ServiceGenerator token, 触发登出事件
   */
  public static void didLogout() {

    // clear removes every key, including the bound-account flags and counts. The getters then fall
    // back to their defaults: null, false, 0 or NOT_SET.
    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.clear();
    editor.apply();
    ServiceGenerator.setAuthToken(null);
    EventBus.getDefault().post(Event.UserStatusChangedEvent.newLogoutEvent());
  }

  /**
   * 查询当前用户登陆状态 判断方式：本地 token 值与 tokenExpireAt 值非空，且 tokenExpired 时间有效
   *
   * @return 登陆状态
   */
  public static boolean isLogin() {

    String token = getLoginUserToken();
    String tokenExpiredAt = getLoginUserTokenExpiredDate();

    // Both values must be non-empty. TextUtils.isEmpty treats null and an empty string alike, so a
    // cleared file fails here.
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenExpiredAt)) {
      return false;
    }

    // Parsing is left to DateTimeUtil, and a null result counts as logged out. The expiry must lie
    // strictly after now. For example, if the expiry was one minute ago, after returns false and
    // the user counts as logged out even though the token is still stored.
    Date tokenExpireDate = DateTimeUtil.datetimeFromString(tokenExpiredAt);
    return tokenExpireDate != null && tokenExpireDate.after(new Date());
  }

  /**
   * 获取登陆用户在本地存储的信息，封装进一个 InwuUser 对象 如果当前用户未登陆，返回 null
   *
   * @return 登陆用户 InwuUser 对象，封装本地登陆用户的信息
   */
  public static InwuUser getLoginUser() {

    // Returns null whenever isLogin fails, even if profile fields are still stored, for example
    // after the token has expired.
    if (!isLogin())
      return null;

    // Each getter reads preferences afresh when this object is built, so it is a snapshot. Later
    // writes through the setters below do not reach it.
    InwuUser user = new InwuUser();

    user.setId(getLoginUserId());
    user.setDesigner(isLoginUserADesigner());
    user.setToken(getLoginUserToken());
    user.setTokenExpiredAt(getLoginUserTokenExpiredDate());
    user.setAvatarUrl(getLoginUserAvatarUrl());
    user.setMobile(getLoginUserMobile());

    user.setNickname(getLoginUserNickName());
    user.setMood(getLoginUserMood());
    user.setHasPassword(isLoginUserHasPassword());

    user.setFollowing(getLoginUserFollowing());
    user.setFollowers(getLoginUserFollowers());

    user.setGender(getLoginUserGender());
    user.setBirthday(getLoginUserBirthday());
    user.setInviteCode(getLoginUserInviteCode());

    user.setBoundWechat(isLoginUserBoundWechat());
    user.setBoundWeibo(isLoginUserBoundWeibo());
    user.setBoundQq(isLoginUserBoundQQ());

    return user;
  }


  /**
   * 获取当前登陆用户的用户 ID.
   *
   * @return 用户 ID string
   */
  public static String getLoginUserId() {

    // Returns null when no id is stored, for example before login or after didLogout.
    return accountPrefs.getString(KEY_ID, null);
  }

  public static boolean isLoginUserADesigner() {

    return accountPrefs.getBoolean(KEY_DESIGNER, false);
  }


  public static String getLoginUserNickName() {

    return accountPrefs.getString(KEY_NICKNAME, null);
  }

  public static void setLoginUserNickName(String newNickName) {

    // Like every single-field setter here, this writes one key with its own apply and posts no
    // event. Listeners of UserStatusChangedEvent are therefore not told about profile edits, and
    // the setters do not check login state.
    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putString(KEY_NICKNAME, newNickName);
    editor.apply();
  }

  public static String getLoginUserAvatarUrl() {

    return accountPrefs.getString(KEY_AVATAR_URL, null);
  }

  public static void setLoginUserAvatarUrl(String newUrl) {

    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putString(KEY_AVATAR_URL, newUrl);
    editor.apply();
  }

  public static String getLoginUserToken() {

    return accountPrefs.getString(KEY_TOKEN, null);
  }

  public static String getLoginUserTokenExpiredDate() {

    return accountPrefs.getString(KEY_TOKEN_EXPIRED_AT, null);
  }

  public static String getLoginUserMobile() {

    return accountPrefs.getString(KEY_MOBILE, null);
  }

  public static void setLoginUserMobile(String mobile) {
    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putString(KEY_MOBILE, mobile);
    editor.apply();
  }

  public static String getLoginUserMood() {

    return accountPrefs.getString(KEY_MOOD, null);
  }

  public static void setLoginUserMood(String newMood) {

    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putString(KEY_MOOD, newMood);
    editor.apply();
  }

  public static boolean isLoginUserHasPassword() {

    return accountPrefs.getBoolean(KEY_HAS_PASSWORD, false);
  }

  /**
   * This method only ever stores true. The flag goes back to false only through updateLoginInfo
   * with a user who has no password, or through didLogout.
   */
  public static void setLoginUserHasPassword() {

    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putBoolean(KEY_HAS_PASSWORD, true);
    editor.apply();
  }

  public static int getLoginUserFollowing() {

    // The following and followers counts, like the id, designer flag, token, expiry and invite
    // code, are written only by updateLoginInfo. This class has no separate setter for them.
    return accountPrefs.getInt(KEY_FOLLOWING, 0);
  }

  public static int getLoginUserFollowers() {

    return accountPrefs.getInt(KEY_FOLLOWERS, 0);
  }

  // 存储的性别值：0 为女，1 为男，其他为未设置
  public static InwuUser.Gender getLoginUserGender() {

    // A missing key falls back to NOT_SET's ordinal. That default reaches the final else branch
    // only if the ordinal is neither 0 nor 1.
    int gender = accountPrefs.getInt(KEY_GENDER, InwuUser.Gender.NOT_SET.ordinal());
    if (gender == 0) {
      return InwuUser.Gender.FEMALE;
    } else if (gender == 1) {
      return InwuUser.Gender.MALE;
    } else {
      return InwuUser.Gender.NOT_SET;
    }
  }

  public static void setLoginUserGender(InwuUser.Gender newGender) {

    SharedPreferences.Editor editor = accountPrefs.edit();
    // Stores the ordinal just as updateLoginInfo does, so the numeric checks in getLoginUserGender
    // apply to values from both writers.
    editor.putInt(KEY_GENDER, newGender.ordinal());
    editor.apply();
  }

  public static String getLoginUserBirthday() {

    return accountPrefs.getString(KEY_BIRTHDAY, null);
  }

  public static void setLoginUserBirthday(String newBirthday) {

    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putString(KEY_BIRTHDAY, newBirthday);
    editor.apply();
  }

  public static String getLoginUserInviteCode() {

    return accountPrefs.getString(KEY_INVITE_CODE, null);
  }

  /**
   * Each bound-platform flag is stored on its own and reads as false when absent.
   */
  public static boolean isLoginUserBoundWechat() {
    return accountPrefs.getBoolean(KEY_IS_BOUND_WECHAT, false);
  }

  public static void setLoginUserBoundWechat(boolean isBoundWechat) {

    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putBoolean(KEY_IS_BOUND_WECHAT, isBoundWechat);
    editor.apply();
  }

  public static boolean isLoginUserBoundWeibo() {
    return accountPrefs.getBoolean(KEY_IS_BOUND_WEIBO, false);
  }

  public static void setLoginUserBoundWeibo(boolean isBoundWeibo) {
    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putBoolean(KEY_IS_BOUND_WEIBO, isBoundWeibo);
    editor.apply();
  }

  public static boolean isLoginUserBoundQQ() {
    return accountPrefs.getBoolean(KEY_IS_BOUND_QQ, false);
  }

  public static void setLoginUserBoundQQ(boolean isBoundQQ) {
    SharedPreferences.Editor editor = accountPrefs.edit();
    editor.putBoolean(KEY_IS_BOUND_QQ, isBoundQQ);
    editor.apply();
  }
}

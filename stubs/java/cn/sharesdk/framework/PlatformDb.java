// Stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK): the stored authorization of a
// platform. Nothing is ever authorized here, so every value is empty.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String token;
    private String userIcon;
    private String userGender;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    void removeAccount() {
        userId = userName = token = userIcon = userGender = null;
    }
}

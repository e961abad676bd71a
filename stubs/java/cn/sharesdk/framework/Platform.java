// Stand-in for cn.sharesdk.framework.Platform (ShareSDK). No client app or web service is
// behind it: isClientValid() and isAuthValid() are false, and authorize, listFriend and share
// answer the listener with onError(clientUnavailable()) on the main thread, as the SDK calls back
// asynchronously.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    private boolean mSSODisabled;

    public abstract String getName();

    /** What the platform reports when asked to act: its client is not available. */
    protected abstract Throwable clientUnavailable();

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Stored but never read here; in ShareSDK it turns off sign-in through the installed client.
     */
    public void SSOSetting(boolean disabled) {
        mSSODisabled = disabled;
    }

    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.removeAccount();
    }

    public void authorize() {
        reportUnavailable(ACTION_AUTHORIZING);
    }

    /**
     * count, page and account are ignored, unlike ShareSDK, which uses them.
     */
    public void listFriend(int count, int page, String account) {
        reportUnavailable(ACTION_GETTING_FRIEND_LIST);
    }

    /**
     * params is ignored, unlike ShareSDK, which sends it to the platform.
     */
    public void share(ShareParams params) {
        reportUnavailable(ACTION_SHARE);
    }

    private void reportUnavailable(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(Platform.this, action, clientUnavailable());
                }
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}

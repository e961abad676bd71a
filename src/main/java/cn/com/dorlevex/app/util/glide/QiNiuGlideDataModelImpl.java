/*
 * Appends a width-only resize parameter to a stored base image URL.
 */
package cn.com.dorlevex.app.util.glide;

import android.text.TextUtils;

public class QiNiuGlideDataModelImpl implements QiNiuGlideDataModel {

    private String mBaseImageUrl;

    public QiNiuGlideDataModelImpl(String imageUrl) {
        this.mBaseImageUrl = imageUrl;
    }

    @Override
    public String buildUrl(int width, int height) {
        // Returns null when the base URL is empty or either size is zero; height is otherwise
        // unused.
        if (TextUtils.isEmpty(mBaseImageUrl) || width == 0 || height == 0) {
            return null;
        }
        StringBuilder url = new StringBuilder(mBaseImageUrl);
        // A URL with a query gets "&"; e.g. width 300 on "a.jpg" yields
        // "a.jpg?imageView2/2/w/300".
        if (mBaseImageUrl.lastIndexOf('?') == -1) {
            url.append("?");
        } else {
            url.append("&");
        }
        url.append("imageView2/2/w/");
        url.append(width);
        return url.toString();
    }
}

/*
 * Glide URL loader that passes the size Glide requests straight to the model's buildUrl, so the
 * model decides the final URL.
 */
package cn.com.dorlevex.app.util.glide;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

public class QiNiuUrlLoader extends BaseGlideUrlLoader<QiNiuGlideDataModel> {

    public QiNiuUrlLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(QiNiuGlideDataModel model, int width, int height) {
        return model.buildUrl(width, height);
    }
}

/*
 * Glide loader factory that gives each build a new QiNiuUrlLoader, which turns QiNiuGlideDataModel
 * values into input streams through the URLs they build.
 */
package cn.com.dorlevex.app.util.glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class QiNiuGlideDataModelFactory implements ModelLoaderFactory<QiNiuGlideDataModel, InputStream> {
    @Override
    public ModelLoader<QiNiuGlideDataModel, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new QiNiuUrlLoader(context);
    }

    @Override
    public void teardown() {

    }
}

/*
 * Glide URL loader that ignores the requested width and asks the model for a fixed width chosen by
 * ImageSize, keeping the requested height.
 */
package cn.com.dorlevex.app.util.glide;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

public class InwuWorkImageUrlLoader extends BaseGlideUrlLoader<QiNiuGlideDataModel> {

    public enum ImageSize {
        SMALL,
        MEDIUM,
        LARGE
    }

    private ImageSize mImageSize;

    public InwuWorkImageUrlLoader(Context context, ImageSize imageSize) {
        super(context);
        this.mImageSize = imageSize;
    }

    @Override
    protected String getUrl(QiNiuGlideDataModel model, int width, int height) {
        int newWidth = 0;
        // SMALL gives 300, MEDIUM 450, LARGE 600; e.g. a LARGE loader for a 1080-wide view still
        // requests width 600.
        switch (mImageSize) {
            case SMALL:
                newWidth = 300;
                break;
            case MEDIUM:
                newWidth = 450;
                break;
            case LARGE:
                newWidth = 600;
                break;
            default:
                break;
        }
        return model.buildUrl(newWidth, height);
    }
}

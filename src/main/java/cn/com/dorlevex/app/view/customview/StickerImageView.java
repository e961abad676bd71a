/*
 * Shows a sticker whose content is an image decoded from a file path and which can be resized by
 * scaling. A scale gesture first records the image's layout size in onBeginScale. Each setScale
 * call then multiplies that recorded size by the scale factor. Loading an image resets the layout
 * size to the bitmap's pixel size.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

public class StickerImageView extends StickerView {
    private ImageView mImageView;
    private int mScaleBeginWidth, mScaleBeginHeight;
    protected String mImageUrl;
    protected String mStickerId;

    public StickerImageView(Context context) {
        super(context, true);
    }

    public void setStickerId(String stickerId) {
        mStickerId = stickerId;
    }

    public String getStickerId() {
        return mStickerId;
    }

    @Override
    public View getContentView() {
        if (mImageView == null) {
            mImageView = new ImageView(getContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        return mImageView;
    }

    @Override
    protected void onBeginScale() {
        mScaleBeginWidth = mImageView.getLayoutParams().width;
        mScaleBeginHeight = mImageView.getLayoutParams().height;
    }

    @Override
    protected void setScale(float scale) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 301 * 1.5 =
        // 451.5 becomes 452.
        mImageView.getLayoutParams().width = (int) (mScaleBeginWidth * scale + 0.5f);
        mImageView.getLayoutParams().height = (int) (mScaleBeginHeight * scale + 0.5f);
        invalidate();
        requestLayout();
    }


    /**
     * Relies on getContentView having already created the image view with layout params. The path
     * is stored even when decoding fails, and in that case the displayed image and its size stay
     * unchanged.
     */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
            mImageView.getLayoutParams().width = bitmap.getWidth();
            mImageView.getLayoutParams().height = bitmap.getHeight();
            invalidate();
            requestLayout();
        }
    }
}

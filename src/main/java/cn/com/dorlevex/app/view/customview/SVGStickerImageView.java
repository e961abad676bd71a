/*
 * Sticker view whose content is an SVG image read from a local file path. getContentView creates
 * the image view once, and setImageUrl parses the file and sizes that view to the SVG document's
 * width and height. Scaling captures the view's layout size in onBeginScale and then applies each
 * scale factor in setScale to that starting size.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SVGStickerImageView extends StickerImageView {

    private SVGImageView mSVGImageView;

    /**
     * Layout size at the start of a scale gesture. setScale multiplies these values rather than
     * the current size, so repeated calls during one gesture do not compound.
     */
    private int mScaleBeginWidth;
    private int mScaleBeginHeight;

    public SVGStickerImageView(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {

        // Created on the first call and reused afterwards, so every caller gets the same image
        // view.
        if (mSVGImageView == null) {
            mSVGImageView = new SVGImageView(getContext());
            mSVGImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return mSVGImageView;
    }

    @Override
    protected void onBeginScale() {
        mScaleBeginWidth = mSVGImageView.getLayoutParams().width;
        mScaleBeginHeight = mSVGImageView.getLayoutParams().height;
    }

    @Override
    protected void setScale(float scale) {
        // Rounds to the nearest pixel. Example: a starting width of 101 at scale 1.5 gives 151.5 +
        // 0.5 = 152.
        mSVGImageView.getLayoutParams().width =(int)((float) mScaleBeginWidth * scale + 0.5f);
        mSVGImageView.getLayoutParams().height = (int)((float)mScaleBeginHeight * scale + 0.5f);
        invalidate();
        requestLayout();
    }

    @Override
    public void setImageUrl(String imageUrl) {

        // The argument is used as a file path, not a network URL. The SVG view must already exist
        // through getContentView and must have layout params.
        InputStream is = null;
        try {
            /* Load the SVG from the file path. */
            mImageUrl = imageUrl;
            is = new FileInputStream(new File(mImageUrl));
            SVG svg = SVG.getFromInputStream(is);
            mSVGImageView.setSVG(svg);

            float width = svg.getDocumentWidth();
            float height = svg.getDocumentHeight();

            // Sizes the view to the document size, rounded to the nearest pixel. Example: a width
            // of 99.6 becomes 100.
            mSVGImageView.getLayoutParams().width = (int)(width + 0.5f);
            mSVGImageView.getLayoutParams().height = (int)(height + 0.5f);
            invalidate();
            requestLayout();

        } catch (FileNotFoundException e) {
            // When the file is missing or cannot be parsed, the view keeps its previous SVG and
            // size, but mImageUrl already holds the new path.
            Log.e("SVGImageView", "File not found: " + imageUrl );
        }
        catch (SVGParseException e) {
            Log.e("SVGImageView", "Error loading file " + imageUrl + ": " + e.getMessage());
        } finally {
            // The stream is closed on every path, and errors while closing are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }

    }
}

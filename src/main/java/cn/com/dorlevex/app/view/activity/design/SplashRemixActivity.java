/*
 * Remix screen that decodes the shared design document's source image and shows it in an
 * ImageView. The ImageView is added full-size to the design view's canvas on the first layout
 * pass. The bitmap is released in onStop and decoded again in onResume, so it is held only while
 * the screen is active.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivitySplashRemixBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

public class SplashRemixActivity extends RemixBaseActivity {

    private ActivitySplashRemixBinding mBinding;

    private ImageView mImageView;
    private Bitmap mSourceBitmap;

    protected void initView()
    {
        super.initView();

        mBinding = DataBindingUtil.setContentView(this,R.layout.activity_splash_remix);
        // mWorkDesignViewListener comes from RemixBaseActivity; the design view reports its events
        // to it.
        mBinding.designView.setListener(mWorkDesignViewListener);

        mBinding.buttonZoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onZoomButtonClicked(v);
            }
        });

        // Decoded early so didLayoutSubviews can show it at once; decodeFile returns null when the
        // file cannot be decoded.
        mSourceBitmap = BitmapFactory.decodeFile(DesignDocument.sharedDocument().getDesigneSourceImagePath());
    }

    protected void onStop(){

        super.onStop();

        // Frees the bitmap only once the image view exists; before the first layout the decoded
        // bitmap is kept.
        if(mImageView != null)
        {
            Drawable d = mImageView.getDrawable();
            // Detaches the drawable and clears the view before recycling, so the view never draws
            // a recycled bitmap.
            if(d != null) d.setCallback(null);
            mImageView.setImageDrawable(null);

            if(mSourceBitmap != null) mSourceBitmap.recycle();
            mSourceBitmap = null;
        }
    }

    protected void onResume()
    {
        super.onResume();

        // A null bitmap with an existing view means onStop released it, so decode again and show
        // it.
        if(mSourceBitmap == null && mImageView != null)
        {
            mSourceBitmap = BitmapFactory.decodeFile(DesignDocument.sharedDocument().getDesigneSourceImagePath());
            mImageView.setImageBitmap(mSourceBitmap);
        }
    }

    protected WorkDesignView getWorkDesignView()
    {
        return mBinding.designView;
    }

    protected void didLayoutSubviews()
    {
        super.didLayoutSubviews();

        // Created only once; later layout passes reuse the same view.
        if(mImageView == null)
        {
            mImageView = new ImageView(this);

            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            getWorkDesignView().getCanvas().addView(mImageView,
                    layoutParams);

            mImageView.setImageBitmap(mSourceBitmap);
        }
    }

    protected void onShaking(float xr, float yr)
    {
        super.onShaking(xr, yr);

        float sspeed = (float)Math.sqrt(xr * xr + yr * yr);
    }

    protected void onTouchMove(float x, float y)
    {
        super.onTouchMove(x, y);
    }
}

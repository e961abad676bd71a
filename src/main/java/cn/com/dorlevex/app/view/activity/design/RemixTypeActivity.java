/*
 * Remix type picker: it starts the frame animations of three preview images and sends each of four
 * rows to its next screen. Collage, mosaic and glitch rows open their remix activities. The
 * original row marks the shared DesignDocument as having no remix and goes straight to the
 * preview.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityRemixTypeBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.view.activity.BaseActivity;

public class RemixTypeActivity extends BaseActivity {
    private ActivityRemixTypeBinding mBinding;

    private final int ITEM_ID_NEXT = 1;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_remix_type);

        // The casts need AnimationDrawable drawables on these image views, or a ClassCastException
        // is thrown; each animation starts here and keeps running.
        AnimationDrawable collageAnimation = (AnimationDrawable) mBinding.imageViewCollage.getDrawable();
        collageAnimation.start();

        AnimationDrawable mosaicAnimation = (AnimationDrawable) mBinding.imageViewMosaic.getDrawable();
        mosaicAnimation.start();

        AnimationDrawable glitchAnimation = (AnimationDrawable) mBinding.imageViewGlitch.getDrawable();
        glitchAnimation.start();

        // These three rows only start their remix screen and do not change the document here.
        mBinding.rlCollage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RemixTypeActivity.this, CollageRemixActivity.class);
                RemixTypeActivity.this.startActivity(intent);
            }
        });

        mBinding.rlMosaic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RemixTypeActivity.this, MosaicRemixActivity.class);
                RemixTypeActivity.this.startActivity(intent);
            }
        });

        mBinding.rlGlitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RemixTypeActivity.this, GlitchRemixActivity.class);
                RemixTypeActivity.this.startActivity(intent);
            }
        });

        mBinding.rlOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the remix choice in the shared document before the preview starts.
                DesignDocument.sharedDocument().setNoneRemixImage();
                Intent intent = new Intent(RemixTypeActivity.this, DesignPreviewActivity.class);
                RemixTypeActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        // Sets the toolbar title for choosing a remix type.
        actionBar.setTitle(R.string.title_choose_remix);
    }

}

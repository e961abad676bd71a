/*
 * Shows the design source image as clipped strips that break apart on a shake or drag and spring
 * back into place. Each gesture slices the bitmap into polygons along the motion direction with
 * Geometry.sliceRectWithArray, at random cut positions. The polygons are reused or added as
 * PathClipImageView clips on the work canvas, and the narrow interior strips are animated from an
 * offset back to zero in one AnimatorSet. mSlicedCount sets how many cuts are made. Quick repeated
 * gestures raise it up to 20, and a Timer lowers it every three seconds down to 4. The pause
 * button's selected state both pauses the animation and stops new slicing and decay.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.SpringInterpolator;
import cn.com.dorlevex.app.databinding.ActivityGlitchRemixBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.util.Geometry;
import cn.com.dorlevex.app.view.customview.PathClipImageView;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GlitchRemixActivity extends RemixBaseActivity {

    private static final String LOG_TAG = "Glitch Remix";

    /**
     * The first two values are in milliseconds. A slice needs more than 500 ms since the previous
     * one, and a gap between 500 and 700 ms also adds a cut. Slice positions are whole numbers out
     * of 100, and a strip is at most 10 of those units wide.
     */
    private static final int SLICE_NUM_INCREASE_TIME_INTERVAL = 700;
    private static final int SLICE_TIME_INTERVAL = 500;
    private static final int MAX_SLICE_COUNT = 20;
    private static final int MIN_SLICE_COUNT = 4;

    private static final int MAX_SLICE_WIDTH = 10;
    private static final int TOTAL_SLICE_COUNT = 100;


    private ActivityGlitchRemixBinding mBinding;
    private float mSlicedCount;//上一次晃动在切割画布时分割的个数
    private Date mLastSliceDate;
    /**
     * Clips are kept in canvas order. Index i holds polygon i of the latest slice, and index 0 is
     * the full-image clip created at startup.
     */
    private ArrayList<PathClipImageView> mClips = new ArrayList<>();
    /**
     * Replaced on every slice after the previous set is cancelled, so only the latest gesture's
     * animations run.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private Bitmap mSourceBitmap;
    private Timer mTimer;


    @Override
    protected void initView() {
        super.initView();
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_glitch_remix);
        mBinding.designView.setListener(mWorkDesignViewListener);
        mBinding.buttonZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomButtonClicked(v);
            }
        });

        mBinding.buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(19)
            public void onClick(View v) {
                // isPaused needs API 19, hence the TargetApi annotation. Pausing happens only
                // while the set is running. The selected flag is toggled in step with pause and
                // resume because randomSliceCanvas and decreaseSliceAmount read it.
                if (!mAnimatorSet.isPaused()) {
                    if (mAnimatorSet.isRunning()) {
                        mAnimatorSet.pause();
                        mBinding.buttonPause.setSelected(!mBinding.buttonPause.isSelected());
                    }
                } else {
                    mBinding.buttonPause.setSelected(!mBinding.buttonPause.isSelected());
                    mAnimatorSet.resume();
                }
            }
        });
        // The canvas starts with one unclipped clip that shows the whole bitmap. The first slice
        // reuses it as clip 0.
        mSourceBitmap = BitmapFactory.decodeFile(DesignDocument.sharedDocument().getDesigneSourceImagePath());
        PathClipImageView imageView = new PathClipImageView(this, null);
        getWorkDesignView().getCanvas().addView(imageView);
        imageView.setImageBitmap(this.mSourceBitmap);
        mClips.add(imageView);
        // The initial cut count is a random float between 4 and 6.
        mSlicedCount = randomFloatInRange(MIN_SLICE_COUNT, MIN_SLICE_COUNT + 2);

        // The pause button stays disabled until a slice starts animations.
        mBinding.buttonPause.setEnabled(false);
        // The first decay runs immediately, then every 3000 ms on the Timer's own thread. The
        // timer is cancelled in onDestroy.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                decreaseSliceAmount();
            }
        }, 0, 3000);
    }

    @Override
    protected void onStop() {
        // Ends the animations, removes every clip and recycles the bitmap, so the canvas is empty
        // while the activity is stopped.
        super.onStop();
        this.mAnimatorSet.end();

        mBinding.buttonPause.setSelected(false);
        mBinding.buttonPause.setEnabled(false);
        for (PathClipImageView clipImage : mClips) {
            getWorkDesignView().getCanvas().removeView(clipImage);
        }


        mClips.clear();
        if (mSourceBitmap != null) {
            mSourceBitmap.recycle();
        }
        mSourceBitmap = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null bitmap means onStop released it, so one full-image clip is rebuilt. On the first
        // resume after initView the bitmap already exists and nothing is added.
        if (mSourceBitmap == null) {
            mSourceBitmap = BitmapFactory.decodeFile(DesignDocument.sharedDocument().getDesigneSourceImagePath());
            PathClipImageView imageView = new PathClipImageView(this, null);
            getWorkDesignView().getCanvas().addView(imageView);
            imageView.setImageBitmap(this.mSourceBitmap);
            mClips.add(imageView);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }

    @Override
    protected WorkDesignView getWorkDesignView() {
        return mBinding.designView;
    }

    @Override
    protected void didLayoutSubviews() {
        super.didLayoutSubviews();
    }

    @Override
    protected void onShaking(float sx, float sy) {
        super.onShaking(sx, sy);
        double speed = Math.sqrt(sx * sx + sy * sy);
        if (speed > 0.4) {
            //设备未静止
            PointF direct = new PointF(sx, sy); // direction vector
            float velosity = (float) speed * 80.0f;
            direct = Geometry.normalize(direct);

            if (this.mLastSliceDate == null) {
                randomSliceCanvas(direct, velosity);
                mLastSliceDate = new Date();
            } else {
                //与上一次切割的间隔足够长才重新切割, 间隔较短时增加切割数目
                Date dateNow = new Date();
                long interval = dateNow.getTime() - this.mLastSliceDate.getTime();
                // With a 600 ms gap the canvas is re-sliced and the count rises by one, for
                // example from 5 to 6. With a 900 ms gap it is re-sliced with no increase. With
                // 400 ms nothing happens.
                if (interval > SLICE_TIME_INTERVAL) {
                    randomSliceCanvas(direct, velosity);
                    this.mLastSliceDate = new Date();
                    if (interval < SLICE_NUM_INCREASE_TIME_INTERVAL) {
                        mSlicedCount++;
                        if (mSlicedCount > MAX_SLICE_COUNT) {
                            mSlicedCount = MAX_SLICE_COUNT;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onTouchMove(float deltaX, float deltaY) {
        super.onTouchMove(deltaX, deltaY);
        PointF direct = new PointF(deltaX, deltaY); // direction vector
        float velosity = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        direct = Geometry.normalize(direct);
        if (this.mLastSliceDate == null) {
            randomSliceCanvas(direct, velosity);
            mLastSliceDate = new Date();
        } else {
            //与上一次切割的间隔足够长才重新切割, 间隔较短时增加切割数目
            Date dateNow = new Date();
            long interval = dateNow.getTime() - this.mLastSliceDate.getTime();
            if (interval > SLICE_TIME_INTERVAL) {
                randomSliceCanvas(direct, velosity);
                mLastSliceDate = new Date();
                if (interval < SLICE_NUM_INCREASE_TIME_INTERVAL) {
                    mSlicedCount++;
                    if (mSlicedCount > MAX_SLICE_COUNT) {
                        mSlicedCount = MAX_SLICE_COUNT;
                    }
                }
            }
        }
    }

    /**
     * Returns sorted cut positions as fractions between 0 and 1. Each accepted beginning also adds
     * an ending a random 1 to 10 units later, so narrow strips lie between each pair.
     */
    private List<Float> randomSliceArray() {

        ArrayList<Integer> intSliceArray = new ArrayList<>();
        int count;
        // The loop runs (int)(mSlicedCount - 0.9) times: 5.3 gives 4 beginnings, and 5.0 also
        // gives 4. The counter advances only when a beginning is new, so a duplicate draw is
        // retried instead of counted.
        for (int i = 0; i < (int) (this.mSlicedCount - 0.9);) {
            count = i;
            Integer sliceBeginning = randomIntInRange(1, 100);
            Integer sliceEnding = sliceBeginning + randomIntInRange(1, MAX_SLICE_WIDTH);
            if (intSliceArray.contains(sliceBeginning)) {
                continue;
            } else {
                //首先添加开始位置
                intSliceArray.add(sliceBeginning);
                // An ending of 100 or more, or one already in the list, is dropped. That beginning
                // then bounds a wider region rather than a narrow strip.
                if (sliceEnding < TOTAL_SLICE_COUNT && !intSliceArray.contains(sliceEnding)) {
                    intSliceArray.add(sliceEnding);
                }
            }
            i = count + 1;
        }
        Collections.sort(intSliceArray, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return (lhs.intValue() == rhs.intValue()) ? 0 : (lhs > rhs) ? 1 : -1;
            }
        });

        List<Float> sliceArray = new ArrayList<>();
        StringBuilder str = new StringBuilder();
        str.append("Slice Array is (");
        for (int i = 0; i < intSliceArray.size(); i++) {
            // Whole-number positions are divided by 100. For example, 37 and 41 become 0.37 and
            // 0.41.
            sliceArray.add((intSliceArray.get(i)) / (float) TOTAL_SLICE_COUNT);
            str.append((intSliceArray.get(i)) / (float) TOTAL_SLICE_COUNT).append(",");
        }
        Log.w(LOG_TAG, str.toString());
        return sliceArray;
    }

    private void randomSliceCanvas(PointF direct, float velosity) {
        // While the user has paused, gestures leave the current slices and animations untouched.
        if (this.mBinding.buttonPause.isSelected()) {
            return;
        }
        testSlice();
        List<Float> sliceArray = randomSliceArray();
        // Slicing works in bitmap pixel coordinates, so the clip paths match the image each clip
        // draws.
        RectF bounds = new RectF(0, 0, mSourceBitmap.getWidth(), mSourceBitmap.getHeight());
        List<List<PointF>> sliceResult = Geometry.sliceRectWithArray(bounds, sliceArray, direct);
        if (sliceResult.size() == 3) {
            Log.w(LOG_TAG, "incorrect slice result");
        }

        this.mAnimatorSet.cancel();
        this.mAnimatorSet = new AnimatorSet();

        PathClipImageView tempClip;
        // Surplus clips are removed from the front of the list. The remaining clips then line up
        // index by index with the new polygons.
        while (mClips.size() > sliceResult.size()) {
            tempClip = mClips.get(0);
            getWorkDesignView().getCanvas().removeView(tempClip);
            mClips.remove(0);
        }

        // Single-element arrays let the anonymous end listeners update these counters.
        final int[] completedAnimation = {0};
        final int[] totalAnimation = new int[1];
        totalAnimation[0] = 0;
        boolean minus = true;
        float preSlicePos = 0.0f;//前一个切割位置
        // Adding 1.0 as the final cut lets the last region's width be computed as 1.0 minus the
        // previous cut.
        sliceArray.add(1.0f);
        for (int i = 0; i < sliceResult.size(); i++) {
            float sliceWidth = sliceArray.get(i) - preSlicePos;
            preSlicePos = sliceArray.get(i);
            List<PointF> pologon = sliceResult.get(i);
            if (pologon.size() < 3) {//不能组成三角形
                Log.w("LOG_TAG", "Clipped rect is not correct");
            } else {
                Path path = new Path();
                for (int j = 0; j < pologon.size(); j++) {
                    PointF vertax = pologon.get(j);
                    if (j == 0) {
                        path.moveTo(vertax.x, vertax.y);
                    } else {
                        path.lineTo(vertax.x, vertax.y);
                    }
                }
                path.close();
                PathClipImageView clip;
                // Existing clips get the new path and have their translation cleared. Missing
                // clips are created with the source bitmap and added to the canvas.
                if (i < this.mClips.size()) {
                    clip = mClips.get(i);
                    clip.setImageClipPath(path);
                    clip.setTranslationX(0);
                    clip.setTranslationY(0);
                } else {
                    clip = new PathClipImageView(this, path);
                    clip.setImageBitmap(this.mSourceBitmap);
                    getWorkDesignView().getCanvas().addView(clip);
                    mClips.add(clip);
                }
                // Only interior regions narrower than 0.1 move, which is mostly the strips between
                // a beginning and its ending.
                if (i != 0 && i != sliceResult.size() - 1 && sliceWidth < 0.1f) {//第一列和最后一列不移动
                    totalAnimation[0] = totalAnimation[0] + 1;

                    // The distance from the first vertex to the last one sets the scale of the
                    // offset.
                    float diagonalLen = Geometry.getDistance(pologon.get(0), pologon.get(pologon.size() - 1));
                    // The offset is a quarter of that distance plus the velocity, capped at a
                    // third. It is then scaled by a random factor from 0.5 to 1.5, and its sign
                    // alternates from strip to strip. For example, a distance of 300 and velocity
                    // 40 give 115, capped at 100. A factor of 1.2 makes 120, which is negated for
                    // the first moving strip.
                    float offset = diagonalLen / 4 + velosity;
                    if (offset > diagonalLen / 3) {
                        offset = diagonalLen / 3;
                    }
                    offset = offset * randomFloatInRange(0.5f, 1.5f) * (minus ? -1 : 1);
                    PointF vector = Geometry.multiply(direct, offset);

                    ValueAnimator animator = new ValueAnimator();
                    animator.setDuration(5000);
                    // Runs five seconds from the offset back to zero through SpringInterpolator.
                    // The interpolated fraction drives a linear evaluator, so the strip overshoots
                    // and settles.
                    animator.setInterpolator(new SpringInterpolator(50));
                    animator.setObjectValues(vector, new PointF(0, 0));
                    animator.setEvaluator(new TypeEvaluator<PointF>() {
                        @Override
                        public PointF evaluate(float fraction, PointF startValue,
                                               PointF endValue) {
                            PointF sp = (PointF) startValue;
                            PointF ep = (PointF) endValue;
                            // From start (vector) to end (0,0): the strip springs back into place.
                            return new PointF(sp.x + (ep.x - sp.x) * fraction, sp.y + (ep.y - sp.y) * fraction);
                        }
                    });
                    final PathClipImageView animatedClip = clip;
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            PointF offset = (PointF) animation.getAnimatedValue();
                            animatedClip.setTranslationX(offset.x);
                            animatedClip.setTranslationY(offset.y);
                        }
                    });

                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            completedAnimation[0] += 1;
                            // Once every strip from this slice has finished, the pause button is
                            // disabled again.
                            if (completedAnimation[0] == totalAnimation[0]) {
                                mBinding.buttonPause.setEnabled(false);
                            }
                        }
                    });

                    this.mAnimatorSet.play(animator);
                    if (!minus) {
                        minus = true;
                    } else {
                        minus = false;
                    }
                }
            }
        }
        this.mAnimatorSet.start();
        // Enabled after start even when no strip moves. In that case no end listener ever disables
        // it.
        mBinding.buttonPause.setEnabled(true);
    }

    //每间隔一定的时间切割的数量自动衰减
    private void decreaseSliceAmount() {

        // Decay is skipped while paused. Otherwise the count drops by one every three seconds and
        // never goes below 4.
        if (mBinding.buttonPause.isSelected()) {
            return;
        }
        this.mSlicedCount = (float) (mSlicedCount - 1);
        if (mSlicedCount < MIN_SLICE_COUNT) {
            mSlicedCount = MIN_SLICE_COUNT;
        }
    }

    /**
     * Slices the bitmap bounds with a fixed set of twenty cuts along a fixed unit direction.
     */
    private void testSlice() {
        RectF bounds = new RectF(0, 0, mSourceBitmap.getWidth(), mSourceBitmap.getHeight());
        ArrayList<Float> sliceArray = new ArrayList<>();
        sliceArray.add(0.12f);
        sliceArray.add(0.13f);
        sliceArray.add(0.18f);
        sliceArray.add(0.19f);
        sliceArray.add(0.23f);
        sliceArray.add(0.25f);
        sliceArray.add(0.28f);
        sliceArray.add(0.29f);
        sliceArray.add(0.31f);
        sliceArray.add(0.32f);
        sliceArray.add(0.5f);
        sliceArray.add(0.55f);
        sliceArray.add(0.69f);
        sliceArray.add(0.7f);
        sliceArray.add(0.74f);
        sliceArray.add(0.81f);
        sliceArray.add(0.88f);
        sliceArray.add(0.91f);
        sliceArray.add(0.94f);
        sliceArray.add(0.99f);

        PointF direct = new PointF(0.94868326f, 0.31622776f);
        Geometry.sliceRectWithArray(bounds, sliceArray, direct);
    }


}

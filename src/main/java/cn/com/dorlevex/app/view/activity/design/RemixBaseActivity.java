/*
 * Shake-remix base screen: it moves the work design view with device shakes and finger drags,
 * springs it back to rest, and plays a random shake sound on strong movement. Accelerometer
 * readings are turned to screen axes, normalized to g, thresholded and throttled before reaching
 * onShaking, which starts a spring-back from the shake offset. Drags shift the view's translation
 * through onTouchMove, and lifting the finger springs it back. The sensor listener is live only
 * between onResume and onPause. The next menu item captures the canvas into the shared
 * DesignDocument and opens the preview.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.SpringInterpolator;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.util.BitmapUtil;
import cn.com.dorlevex.app.util.Geometry;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public abstract class RemixBaseActivity extends DesignBaseActivity {

    /**
     * Id of the toolbar's next item, matched in onOptionsItemSelected.
     */
    private static final int ITEM_ID_NEXT = 1;

    // 状态监测相关参数
    private static final float SHAKE_THRESHOLD_GRAVITY = 1.2f;
    /**
     * A shake counts only above 1.2 g of horizontal acceleration, and at most one is reported per
     * 50 ms.
     */
    private static final int SHAKE_SLOP_TIME_MS = 50;

    // 音效相关
    private boolean mSoundLoadCompleted = false;
    /**
     * Sample ids from SoundPool.load in load order; playSoundEffectRandomly picks among them by
     * index.
     */
    private ArrayList<Integer> mSoundEffects = new ArrayList<>();
    /**
     * Minimum gap in milliseconds between two played sounds.
     */
    private static final int SOUND_EFFECT_INTERVAL = 100;


    /**
     * In raw screen pixels, not scaled by density: a drag must travel this far from the down point
     * before the view starts following.
     */
    private static final double ACTION_MOVE_THRESHHOLD = 10.0; // pixel


    /**
     * Thirty density-independent pixels, read from the system display metrics when the class
     * loads; on a density-2 screen this is 60 px.
     */
    private static final double TOUCH_MOVE_SOUND_EFFECT_THRESHHOLD = 30 * Resources.getSystem().getDisplayMetrics().density;
    /**
     * Pixels per g of shake; three times this value caps the start offset of the spring-back.
     */
    private static final float  SHAKING_OFFSET_SCALE = 30 * Resources.getSystem().getDisplayMetrics().density;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private SoundPool mSoundPool;
    /**
     * Last raw touch point, moved forward after each applied step so onTouchMove gets per-event
     * deltas.
     */
    private PointF mPrevTouchLocation = new PointF();
    /**
     * False after down and up, true once a move has passed ACTION_MOVE_THRESHHOLD.
     */
    private boolean mTouchMoved = false;

    /**
     * Time of the last played sound; null until the first one plays.
     */
    private Date mLaskSoundDate;
    /**
     * Starts at 0, so the first shake always passes the slop check.
     */
    private long mShakeTimestamp;

    private AnimatorSet mShakingAnimationSet = new AnimatorSet();

    @Override
    protected void initView() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // 设置音效池
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        // Loads are asynchronous, so nothing plays until the listener below has fired.
        mSoundEffects.add(mSoundPool.load(this, R.raw.sound_shake_0, 1));
        mSoundEffects.add(mSoundPool.load(this, R.raw.sound_shake_1, 1));
        mSoundEffects.add(mSoundPool.load(this, R.raw.sound_shake_2, 1));
        mSoundEffects.add(mSoundPool.load(this, R.raw.sound_shake_3, 1));

        // Any completion callback sets the flag; sampleId and status are not checked.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                mSoundLoadCompleted = true;
            }
        });

    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_shake);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Empty title: the item shows only as its icon, always on the action bar.
        MenuItem nextItem = menu.add(Menu.NONE, ITEM_ID_NEXT, 0, "");
        nextItem.setIcon(R.drawable.icon_action_bar_next).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After onNextStep runs, the event still goes on to the base class.
        if(item.getItemId() == ITEM_ID_NEXT) {
            onNextStep();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterListener in onPause, so shakes are handled only while the screen
        // is resumed.
        mSensorManager.registerListener(mShakeEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        // Decoded again on each resume because onStop sets the previous layer to null.
        String imagePath = DesignDocument.sharedDocument().getPreviousLayerImagePath();
        if(imagePath != null) {
            Bitmap previousImage = BitmapFactory.decodeFile(imagePath);
            getWorkDesignView().setPreviousLayerImage(previousImage);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mShakeEventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the previous layer bitmap while the screen is hidden; onResume loads it again.
        getWorkDesignView().setPreviousLayerImage(null);
    }

    @Override
    protected void onDestroy() {
        mSoundPool.release();
        mSoundPool = null;
        super.onDestroy();
    }

    @Override
    protected void didLayoutSubviews() {
        super.didLayoutSubviews();
        // Attaches the drag handler below, then loads the previous layer the same way onResume
        // does.
        getWorkDesignView().setOnTouchListener(mOnTouchListener);

        String imagePath = DesignDocument.sharedDocument().getPreviousLayerImagePath();
        if(imagePath != null) {
            Bitmap previousImage = BitmapFactory.decodeFile(imagePath);
            getWorkDesignView().setPreviousLayerImage(previousImage);
        }
    }

// 重写方法

    /**
     * 点击 "下一步" 按钮的时间响应
     */
    protected void onNextStep() {
        // Renders the whole canvas into one bitmap, which becomes the remixed image.
        ViewGroup contanerView = getWorkDesignView().getCanvas();
        Bitmap remixedImage = BitmapUtil.loadBitmapFromView(contanerView);
        // Only a true result opens the preview; the bitmap is recycled on both branches once the
        // document call has returned.
        if(DesignDocument.sharedDocument().setRemixedImage(remixedImage)) {
            Intent intent = new Intent(this, DesignPreviewActivity.class);
            intent.putExtra("isShakeDesign", true);
            startActivity(intent);
        }
        remixedImage.recycle();
    }

    protected static float randomFloatInRange(float fromFloat, float toFloat){
        float diff = toFloat - fromFloat;
        Random random = new Random();
        // Result lies in [fromFloat, toFloat) because nextFloat is in [0, 1); from 2 to 4 with 0.5
        // gives 3.
        return fromFloat + random.nextFloat() * diff;
    }

    protected static int randomIntInRange(int fromValue, int toValue) {
        int diff = toValue - fromValue;
        Random random = new Random();
        // The upper bound is exclusive, so 0 and 4 give 0 to 3; nextInt throws
        // IllegalArgumentException unless toValue is greater than fromValue.
        return fromValue + random.nextInt(diff);
    }

    /**
     *  摇晃手机的时间回调
     *  x 和 y 归一化之后的数据
     */
    protected void onShaking(float x, float y) {
        // Throttled inside playSoundEffectRandomly, so rapid shakes do not stack sounds.
        playSoundEffectRandomly();

        if(mShakingAnimationSet.isRunning()) {
            mShakingAnimationSet.cancel();
        }

        // With a scale of 60 px, x = 1.5 g gives a 90 px start offset.
        float offsetX = x * SHAKING_OFFSET_SCALE;
        float offsetY = y * SHAKING_OFFSET_SCALE;

        // The view jumps to the offset and springs back to zero from there.
        resetBackgroundViewLocationWithAnimate(offsetX, offsetY);
    }

    protected void onTouchMove(float deltaX, float deltaY) {
        // Length of this single move step; only long steps play a sound.
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        if(distance > TOUCH_MOVE_SOUND_EFFECT_THRESHHOLD){
            playSoundEffectRandomly();
        }

        View backgroundView = getWorkDesignView();
        // Translations add up across moves, so the view follows the finger from where the drag
        // began.
        backgroundView.setTranslationX(backgroundView.getTranslationX()+deltaX);
        backgroundView.setTranslationY(backgroundView.getTranslationY() + deltaY);
    }

// private 方法

    private void resetBackgroundViewLocationWithAnimate(float x, float y) {
        // Longer offsets are shrunk along the same direction: with scale 60, (300, 400) has length
        // 500, above the 180 limit, and becomes (108, 144).
        float offset = (float) Math.hypot(x, y);
        if(offset  > SHAKING_OFFSET_SCALE * 3) {
            x = (x/offset) * SHAKING_OFFSET_SCALE * 3;
            y = (y/offset) * SHAKING_OFFSET_SCALE * 3;
        }

        // A new animator each call runs 200 ms from the offset to (0, 0); the spring interpolator
        // shapes the fraction and the evaluator interpolates linearly between the two points.
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(200);
        animator.setInterpolator(new SpringInterpolator(10f));
        animator.setObjectValues(new PointF(x, y), new PointF(0, 0));
        animator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                PointF startPoint = (PointF)startValue;
                PointF endPoint = (PointF)endValue;
                PointF locaiton = new PointF(endPoint.x-startPoint.x, endPoint.y-startPoint.y);
                return new PointF(startPoint.x + locaiton.x * fraction, startPoint.y + locaiton.y * fraction);
            }
        });
        
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the translation outright, replacing whatever a drag left.
                PointF offset = (PointF) animation.getAnimatedValue();
                getWorkDesignView().setTranslationX(offset.x);
                getWorkDesignView().setTranslationY(offset.y);
            }
        });
        animator.start();
    }

    private void playSoundEffectRandomly() {
        // Nothing plays before a load has completed.
        if(mSoundLoadCompleted) {
            // 首先判断声音播放之间的间隔时间是否足够长
            if(mLaskSoundDate != null) {
                Date currentDate = new Date();
                // A call 60 ms after the last sound returns without playing; one 120 ms after
                // plays.
                if(currentDate.getTime() - mLaskSoundDate.getTime() < SOUND_EFFECT_INTERVAL) {
                    return;
                }
            }

            Random random = new Random();
            int index = random.nextInt(mSoundEffects.size());
            // Full volume on both channels, priority 0, no loop, normal rate.
            mSoundPool.play(mSoundEffects.get(index), 1f, 1f, 0, 0, 1f);
            mLaskSoundDate = new Date(); // 记录声音播放的时间
        }
    }

    /**
     * Maps raw accelerometer axes to screen axes for display rotation 0 to 3: each row gives the
     * signs and source axes for x and y, and z passes through. Rotation 0 gives (event[0],
     * -event[1]); rotation 1 gives (-event[1], -event[0]).
     */
    private static float[] adjustAccelOrientation(int orientation, float[] eventValues) {
        float []values = new float[3];    // 三个维度的重力分量

        int sense[][] = {
                {+1, -1, 0, 1},
                {-1, -1, 1, 0},
                {-1, +1, 0, 1},
                {+1, +1, 1, 0}};

        int []k = sense[orientation];

        values[0] = k[0] * eventValues[k[2]];
        values[1] = k[1] * eventValues[k[3]];
        values[2] = eventValues[2];

        return values;
    }

// 摇晃监听器
    private SensorEventListener mShakeEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Turned to screen axes first, so offsets follow the screen rather than the device
            // body.
            float[] accelDatas = adjustAccelOrientation(getWindowManager().getDefaultDisplay().getRotation(), event.values);
            float x = accelDatas[0];
            float y = accelDatas[1];
            float z = accelDatas[2];
            float normalizeX = x/SensorManager.GRAVITY_EARTH;
            float normalizeY = y/SensorManager.GRAVITY_EARTH;
            float normalizeZ = z/SensorManager.GRAVITY_EARTH;

            // Only x and y count toward the threshold, and z is only logged; 9.8 m/s² on both axes
            // gives about 1.41 g, which passes 1.2.
            double gForce = Math.sqrt(normalizeX * normalizeX + normalizeY * normalizeY);
            if(gForce > SHAKE_THRESHOLD_GRAVITY){
                long now = System.currentTimeMillis();
                // Readings inside the slop window after a reported shake are dropped.
                if(mShakeTimestamp + SHAKE_SLOP_TIME_MS <= now) {
                    Log.i("RemixBaseActivity", String.format("Device is shaking (%f, %f, %f)", x, y, z));
                    // The axes are swapped and x is negated: screen y becomes the x offset and
                    // minus screen x the y offset.
                    onShaking(normalizeY, -normalizeX);
                    mShakeTimestamp = now;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the view's own translation from shifting the
                    // measured deltas.
                    mPrevTouchLocation.x = event.getRawX();
                    mPrevTouchLocation.y = event.getRawY();
                    mTouchMoved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the view springs back from wherever the drag left it.
                    resetBackgroundViewLocationWithAnimate(getWorkDesignView().getTranslationX(), getWorkDesignView().getTranslationY());
                    mTouchMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Before the threshold is first crossed, jitter is ignored and the previous
                    // point stays at the down location, so the first applied delta covers the
                    // whole distance.
                    if(!mTouchMoved) {
                        double distance = Geometry.getDistance(mPrevTouchLocation, new PointF(event.getRawX(), event.getRawY()));
                        if(distance < ACTION_MOVE_THRESHHOLD) {
                            break; // 触摸活动小于一定阈值时忽略
                        }
                    }
                    onTouchMove(event.getRawX()-mPrevTouchLocation.x, event.getRawY()-mPrevTouchLocation.y);
                    mPrevTouchLocation.x = event.getRawX();
                    mPrevTouchLocation.y = event.getRawY();
                    mTouchMoved = true;
                    break;
            }
            // Consuming every event keeps later move and up events coming to this listener.
            return true;
        }
    };
}

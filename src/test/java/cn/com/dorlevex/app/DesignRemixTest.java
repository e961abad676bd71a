package cn.com.dorlevex.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.cyberagent.android.gpuimage.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;

import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.util.BitmapUtil;
import cn.com.dorlevex.app.view.activity.design.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shake design jobs (issue 11): source → remix type → collage, mosaic, glitch or original, driven by
 * shaking and dragging; preview and blending of layers.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignRemixTest extends AppTestBase {

    private SensorManager mSensors;

    /** The device has an accelerometer (Robolectric's sensor manager starts without one). */
    @Before
    public void addAccelerometer() {
        mSensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(mSensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** J29: photo source → collage (shake, drag) → preview; mosaic and glitch change the canvas when shaken. */
    @Test
    public void shakeRemixFromPhoto() throws Exception {
        RemixTypeActivity types = openRemixTypes(photo());
        types.findViewById(R.id.rl_collage).performClick();
        CollageRemixActivity collage = DesignJobsTest.loaded(types);
        ViewGroup canvas = (ViewGroup) collage.findViewById(R.id.canvas_view);
        View designView = collage.findViewById(R.id.design_view);
        int pieces = canvas.getChildCount();
        shake();
        assertEquals(pieces + 1, canvas.getChildCount());
        assertTrue(designView.getTranslationX() != 0 || designView.getTranslationY() != 0);
        springBack(designView);

        // a drag moves the design with the finger, cuts another piece, and springs back on release
        Thread.sleep(250);
        View root = collage.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        assertEquals(40f, designView.getTranslationX(), 0.01);
        assertEquals(pieces + 2, canvas.getChildCount());
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 200, 0));
        springBack(designView);

        collage.onOptionsItemSelected(new RoboMenuItem(1));
        DesignPreviewActivity preview = follow(collage);
        assertTrue(preview.getIntent().getBooleanExtra("isShakeDesign", false));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_add_layer).getVisibility());
        assertTrue(BitmapUtil.loadBitmapFromView(canvas).sameAs(
                android.graphics.BitmapFactory.decodeFile(DesignDocument.sharedDocument().getRemixedImagePath(0))));

        // mosaic: a shake merges blocks (each pixel of the photo differs, so any merge shows)
        types.findViewById(R.id.rl_mosaic).performClick();
        MosaicRemixActivity mosaic = DesignJobsTest.loaded(types);
        ViewGroup mosaicCanvas = (ViewGroup) mosaic.findViewById(R.id.canvas_view);
        Bitmap before = BitmapUtil.loadBitmapFromView(mosaicCanvas);
        shake();
        assertFalse(before.sameAs(BitmapUtil.loadBitmapFromView(mosaicCanvas)));
        // a source image that cannot be read: the mosaic screen closes instead of starting
        File source = new File(DesignDocument.sharedDocument().getDesigneSourceImagePath());
        File kept = new File(source.getPath() + ".kept");
        assertTrue(source.renameTo(kept));
        assertTrue(Robolectric.buildActivity(MosaicRemixActivity.class).create().get().isFinishing());
        assertTrue(kept.renameTo(source));
        // glitch: a shake slices the photo into strips
        types.findViewById(R.id.rl_glitch).performClick();
        GlitchRemixActivity glitch = DesignJobsTest.loaded(types);
        ViewGroup glitchCanvas = (ViewGroup) glitch.findViewById(R.id.canvas_view);
        assertEquals(1, glitchCanvas.getChildCount());
        shake();
        assertTrue(glitchCanvas.getChildCount() > 2);
        assertTrue(glitch.findViewById(R.id.button_pause).isEnabled());
    }

    /** J30 (and J29's text and sticker sources): "original" → preview; "add layer" with text, blend modes; a sticker layer. */
    @Test
    public void previewAndBlendLayers() throws Exception {
        RemixTypeActivity types = openRemixTypes(photo());
        types.findViewById(R.id.rl_original).performClick();
        DesignPreviewActivity first = DesignJobsTest.loaded(types);
        assertTrue(first.getIntent().getBooleanExtra("isShakeDesign", true));
        assertTrue(first.findViewById(R.id.btn_blend_type).getVisibility() != View.VISIBLE);
        first.findViewById(R.id.btn_add_layer).performClick();
        DesignSourceActivity source = follow(first);
        source.findViewById(R.id.rl_text).performClick();
        DesignSourceTextActivity text = DesignJobsTest.loaded(source);
        ViewGroup textCanvas = (ViewGroup) text.findViewById(R.id.canvas_view);
        ((TextView) textCanvas.getChildAt(0)).setText("摇");
        settle();
        text.onOptionsItemSelected(new RoboMenuItem(1));
        RemixTypeActivity types2 = follow(text);
        types2.findViewById(R.id.rl_original).performClick();
        DesignPreviewActivity second = DesignJobsTest.loaded(types2);
        assertEquals(1, DesignDocument.sharedDocument().getLayerIndex());

        View blend = second.findViewById(R.id.btn_blend_type);
        assertEquals(View.VISIBLE, blend.getVisibility());
        ImageView shown = (ImageView) ((ViewGroup) second.findViewById(R.id.canvas_view)).getChildAt(0);
        int corner = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1);
        assertEquals(255, Color.alpha(corner)); // the photo under the transparent text layer
        Class<?>[] filters = {null, GPUImageAlphaBlendFilter.class, GPUImageScreenBlendFilter.class, GPUImageMultiplyBlendFilter.class, null};
        for (int mode = 1; mode <= 4; mode++) {
            blend.performClick();
            settle();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            RecyclerView styles = (RecyclerView) popup.findViewById(R.id.recycler_view_styles);
            styles.findViewHolderForAdapterPosition(mode).itemView.performClick();
            if (filters[mode] != null) {
                assertTrue(filters[mode].isInstance(GPUImage.lastAppliedFilterForTest()));
            }
        }
        // crop keeps the lower layer only where the text is: the corner is cut away
        assertEquals(0, Color.alpha(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1)));

        // a third layer from the sticker source; then no more layers
        DesignJobsTest.putPackagesInPlace();
        second.findViewById(R.id.btn_add_layer).performClick();
        DesignSourceActivity source3 = follow(second);
        source3.findViewById(R.id.rl_sticker).performClick();
        DesignSourceStickerActivity stickers = DesignJobsTest.loaded(source3);
        RecyclerView items = (RecyclerView) stickers.findViewById(R.id.recycler_view_items);
        waitUntil(() -> DesignJobsTest.row(items, "萌萌表情") != null);
        DesignJobsTest.row(items, "萌萌表情").performClick();
        waitUntil(() -> DesignJobsTest.row(items, "太阳") != null);
        DesignJobsTest.row(items, "太阳").performClick();
        assertEquals(1, ((ViewGroup) stickers.findViewById(R.id.canvas_view)).getChildCount());
        stickers.onOptionsItemSelected(new RoboMenuItem(1));
        RemixTypeActivity types3 = follow(stickers);
        types3.findViewById(R.id.rl_original).performClick();
        DesignPreviewActivity third = DesignJobsTest.loaded(types3);
        assertEquals(java.util.Arrays.asList("1"), DesignDocument.sharedDocument().getUsedStickerIds());
        assertFalse(third.findViewById(R.id.btn_add_layer).isEnabled());
    }

    //
    // steps
    //

    /** Welcome → "shake" → picture source with the photo → next → the remix types. */
    static RemixTypeActivity openRemixTypes(Bitmap photo) throws Exception {
        DesignWelcomeActivity welcome = DesignJobsTest.openWelcome();
        welcome.findViewById(R.id.btn_choose_shake).performClick();
        DesignSourceActivity source = follow(welcome);
        source.findViewById(R.id.rl_picture).performClick();
        DesignJobsTest.pickPhoto(source, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), photo);
        DesignSourceImageActivity image = DesignJobsTest.loaded(source);
        image.onOptionsItemSelected(new RoboMenuItem(1));
        return follow(image);
    }

    /** A 1.5 g sideways shake from the accelerometer, after the collage's 200 ms between cuts. */
    void shake() throws InterruptedException {
        Thread.sleep(250);
        Sensor accelerometer = mSensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(mSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{1.5f * SensorManager.GRAVITY_EARTH, 0, SensorManager.GRAVITY_EARTH}).build());
    }

    /** Lets the spring animation run: the design comes back to where it was. */
    static void springBack(View designView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, designView.getTranslationX(), 0.5);
        assertEquals(0f, designView.getTranslationY(), 0.5);
    }

    /** A photo whose every pixel has its own colour, so that remixes show. */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 256; y++) {
                photo.setPixel(x, y, Color.rgb(x, y, 255 - x));
            }
        }
        return photo;
    }
}

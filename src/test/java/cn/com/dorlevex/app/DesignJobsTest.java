/*
 * Drives the app's design screens under Robolectric with native graphics against the local server,
 * and checks what reaches the screen, the shared DesignDocument and the server. Tests build on the
 * static helpers in the lower half, which follow the app's own path: openWelcome posts a sticky
 * category and opens ProductsActivity, openChooser and pickPhoto go through the welcome popup,
 * loaded waits for a design screen's images, and next and openSave walk on. Each helper reads the
 * next started activity, so every start must be consumed in order. putPackagesInPlace also sets a
 * JVM-wide SAX property.
 */
package cn.com.dorlevex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;


import jp.co.cyberagent.android.gpuimage.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.*;

import javax.xml.parsers.*;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import cn.com.dorlevex.app.filters.GPUImageHSBFilter;
import cn.com.dorlevex.app.filters.GPUImageLuminanceThresholdFilter;
import cn.com.dorlevex.app.model.*;
import cn.com.dorlevex.app.network.*;
import cn.com.dorlevex.app.util.BitmapUtil;
import cn.com.dorlevex.app.view.activity.MainActivity;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.view.activity.design.*;
import cn.com.dorlevex.app.view.activity.order.OrderShowsActivity;
import cn.com.dorlevex.app.view.activity.user.LoginActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;
import cn.com.dorlevex.app.view.customview.*;
import stubs.server.Server;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The design jobs (issue 11): pick a product, design from a template, text, stickers, shapes,
 * filters, product and colour, save. The shake jobs are in DesignRemixTest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignJobsTest extends AppTestBase {

    /** J20: go-design tab → categories, their description and order shows → products; only supported types open. */
    @Test
    public void pickCategoryAndProduct() {
        // launch passes no intent; settle lets the selected tab lay out before its list is read.
        MainActivity main = launch(MainActivity.class, null);
        main.setCurrentTab(2);
        settle();
        ListView categories = (ListView) main.findViewById(R.id.product_category_list);
        // The categories come from the server, so the test waits until both rows are attached.
        waitUntil(() -> categories.getChildCount() == 2);
        assertTrue(texts(main).containsAll(Arrays.asList("T恤", "马克杯")));
        categories.getChildAt(0).findViewById(R.id.btn_product_description).performClick();
        // getNextStartedActivity removes each start from the shadow's queue, so the order-shows
        // click below reads its own intent.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/pages/product-category-1"));
        categories.getChildAt(0).findViewById(R.id.btn_product_order_show).performClick();
        Intent shows = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderShowsActivity.class.getName(), shows.getComponent().getClassName());
        // The category id travels as a string extra, "1" for the first row.
        assertEquals("1", shows.getStringExtra("product_category_id"));

        // Row 1 holds one product of a type DesignDocument does not support; clicking it must show
        // a toast and start nothing.
        ListView mugs = products(main, categories, 1, 1);
        mugs.getOnItemClickListener().onItemClick(mugs, mugs.getChildAt(0), 0, 0);
        assertEquals("暂不支持该产品类型", ShadowToast.getTextOfLatestToast());
        // The product list's context is the ProductsActivity, whose start queue must stay empty.
        assertNull(shadowOf((Activity) mugs.getContext()).getNextStartedActivity());

        ListView shirts = products(main, categories, 0, 2);
        assertTrue(texts(shirts).contains("经典圆领T恤"));
        // Position 1 picks the second shirt; the document then keeps both shirts and marks the
        // clicked one current.
        shirts.getOnItemClickListener().onItemClick(shirts, shirts.getChildAt(1), 1, 1);
        DesignWelcomeActivity welcome = follow((Activity) shirts.getContext());
        assertEquals("纯棉短袖T恤", DesignDocument.sharedDocument().getCurrentProduct().getName());
        assertEquals(2, DesignDocument.sharedDocument().getProducts().size());
        // isShown needs the button and all its ancestors visible, so the welcome screen is fully
        // up.
        assertTrue(welcome.findViewById(R.id.btn_choose_shape).isShown());
    }

    /** J21: a photo from the library into the template's mask, on the white shirt; ✓ opens the preview with the snapshot. */
    @Test
    public void designFromTemplateWithPhoto() throws Exception {
        TemplateDesignActivity design = openTemplate(true);
        // A red channel above 0xe0 (224) in the shirt's body means the light first colour is
        // loaded; the dark colour in the colour test falls under 0x60.
        assertTrue(Color.red(shirtPixel(design)) > 0xe0);
        ViewGroup canvas = (ViewGroup) design.findViewById(R.id.canvas_view);
        // The canvas holds only the photo's group, which photo() unwraps to the image view.
        assertEquals(1, canvas.getChildCount());
        // The 400×300 solid red bitmap from openTemplate must reach the mask unchanged at its
        // centre.
        assertEquals(Color.RED, center(bitmap(photo(design))));

        DesignPreviewActivity preview = next(design);
        // With a default of true the check fails if the extra is missing, so it proves false was
        // sent.
        assertFalse(preview.getIntent().getBooleanExtra("isShakeDesign", true));
        assertEquals(View.GONE, preview.findViewById(R.id.btn_add_layer).getVisibility());
        // The snapshot for layer 0 is read back from disk, so it must already be written when the
        // preview opens.
        assertEquals(Color.RED, center(BitmapFactory.decodeFile(DesignDocument.sharedDocument().getRemixedImagePath(0))));
        assertEquals(Color.RED, center(bitmap((ImageView) ((ViewGroup) preview.findViewById(R.id.canvas_view)).getChildAt(0))));
    }

    /** J20: the same photo picked again on the welcome screen is designed again. */
    @Test
    public void theSamePhotoPickedTwice() throws Exception {
        DesignWelcomeActivity welcome = openWelcome();
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Both passes write the same cache file, so the second pick arrives with the same URI as
        // the first and must still open a new design.
        for (int i = 0; i < 2; i++) {
            pickPhoto(welcome, openChooser(welcome), red);
            assertEquals(Color.RED, center(bitmap(photo(loaded(welcome)))));
        }
    }

    /** J22 (and J21 without photo): a tap on the canvas adds text; catch words, fonts and colours change it. */
    @Test
    public void addTextWithCatchWordsFontsAndColours() throws Exception {
        // openTemplate(false) chooses no photo, and the filter tab must then be gone.
        TemplateDesignActivity design = openTemplate(false);
        assertEquals(View.GONE, design.findViewById(R.id.tab_item_filter).getVisibility());
        design.findViewById(R.id.tab_item_text).performClick();
        settle();
        ViewGroup canvas = (ViewGroup) design.findViewById(R.id.canvas_view);
        Rect r = new Rect();
        canvas.getGlobalVisibleRect(r);
        View root = design.getWindow().getDecorView();
        // Down then up at the canvas centre, 50 ms apart, sent through the decor view so the event
        // passes the activity's own touch handling as a real tap would.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // With no photo, the first canvas child is the new text sticker.
        StickerTextView sticker = (StickerTextView) canvas.getChildAt(0);
        TextView text = (TextView) sticker.getContentView();

        design.findViewById(R.id.button_catch_word).performClick();
        // The catch word arrives asynchronously, so the test waits for any text and then checks it
        // against the five possible lines.
        waitUntil(() -> sticker.getText().length() > 0);
        assertTrue(Arrays.asList("生活需要一点点仪式感", "今天也要元气满满", "做自己的设计师", "把喜欢穿在身上", "简单就是美")
                .contains(sticker.getText()));

        Typeface before = text.getTypeface();
        ((RecyclerView) design.findViewById(R.id.recycler_view_fonts)).getChildAt(1).performClick();
        assertNotSame(before, text.getTypeface());

        ColorPickerBar bar = (ColorPickerBar) design.findViewById(R.id.color_picker_bar);
        // The drag ends at 30% of the bar's width; only this final offset decides the colour.
        float x = bar.getWidth() * 0.3f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        // The colour ball is shown while a finger is on the bar and hidden after ACTION_UP.
        assertTrue(design.findViewById(R.id.color_picker_ball).isShown());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(bar.getColorForOffset(x), text.getCurrentTextColor());
        assertFalse(design.findViewById(R.id.color_picker_ball).isShown());

        // the bar's last pixel, touched on the screen: the toolbar hands on the screen's x
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        // These are screen coordinates at the bar's last pixel: a bar at x 40 and 300 wide gives
        // 339, which the toolbar must turn back into offset 299.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() - 1, at[1] + 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, at[0] + bar.getWidth() - 1, at[1] + 10, 0));
        assertEquals(bar.getColorForOffset(bar.getWidth() - 1), text.getCurrentTextColor());
    }

    /** J21 twice: the second template design reuses the product images after the first screen is gone and Glide took its bitmaps back. */
    @Test
    public void aSecondDesignAfterTheFirstIsGone() throws Exception {
        DesignWelcomeActivity welcome = openWelcome();
        openChooser(welcome).findViewById(R.id.item_no_picture).performClick();
        // The same template intent is reused, so both screens start from the same product and the
        // same no-photo choice.
        Intent template = shadowOf(welcome).getNextStartedActivity();
        for (int i = 0; i < 2; i++) {
            // setup runs create, start, resume and visible, so the background starts loading at
            // once.
            ActivityController<TemplateDesignActivity> design = Robolectric.buildActivity(TemplateDesignActivity.class, template).setup();
            ImageView background = (ImageView) design.get().findViewById(R.id.background_image_view);
            waitUntil(() -> background.getDrawable() != null);
            assertTrue(Color.red(shirtPixel(design.get())) > 0xe0);
            // The whole lifecycle is run to destroy, so the second pass begins with no live first
            // screen.
            design.pause().stop().destroy();
            // evicted from the memory cache into the pool (on the main thread), then out of the pool
            com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication()).clearMemory();
            // Idling the main looper runs the queued eviction before the second clearMemory
            // empties the pool.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication()).clearMemory();
        }
    }

    /** J21 with the camera: it gets a content:// URI of the app's FileProvider to write to; the photo goes into the template. */
    @Test
    public void designFromTemplateWithCameraPhoto() throws Exception {
        // Both permissions are granted up front, so the app goes straight to the camera intent
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DesignWelcomeActivity welcome = openWelcome();
        View popup = openChooser(welcome);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering a resolver for ACTION_IMAGE_CAPTURE gives the app an activity to hand the
        // capture to; the package and class names are arbitrary.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        popup.findViewById(R.id.item_take_photo).performClick();

        Intent capture = shadowOf(welcome).getNextStartedActivityForResult().intent;
        // startActivityForResult is also recorded as a plain start; taking it off lets loaded()
        // below find the design screen's start.
        shadowOf(welcome).getNextStartedActivity(); // the same start, in the list of all starts
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Masking with the flag checks that it is set without requiring other flags to be absent.
        assertEquals(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The JPEG is written through the content resolver to the URI the app created, as a camera
        // app would.
        try (java.io.OutputStream out = welcome.getContentResolver().openOutputStream(output)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The result carries no data Intent, so the app must read the photo from its own URI.
        shadowOf(welcome).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        TemplateDesignActivity design = loaded(welcome);
        // JPEG is lossy, so the centre is only required to be mostly red, not exactly Color.RED.
        assertTrue(Color.red(center(bitmap(photo(design)))) > 0xe0);
    }

    /** J23: stickers of a downloaded package go on the canvas; their ids are kept for the work (J31 saves them). */
    @Test
    public void addStickersFromDownloadedPackage() throws Exception {
        putPackagesInPlace();
        TemplateDesignActivity design = openTemplate(false);
        // openToolbar waits for the package row; clicking it lists the package's stickers, two in
        // this package.
        RecyclerView items = openToolbar(design, R.id.tab_item_sticker, "萌萌表情");
        row(items, "萌萌表情").performClick();
        waitUntil(() -> items.getChildCount() == 2);
        items.getChildAt(0).performClick();
        // Each click adds one sticker view to the canvas, in click order.
        items.getChildAt(1).performClick();
        ViewGroup canvas = (ViewGroup) design.findViewById(R.id.canvas_view);
        StickerImageView first = (StickerImageView) canvas.getChildAt(0), second = (StickerImageView) canvas.getChildAt(1);
        // The sticker image is decoded from the downloaded file into a bitmap drawable.
        assertTrue(((ImageView) first.getContentView()).getDrawable() instanceof BitmapDrawable);
        // Compared as sets, since either row may hold either id.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(Arrays.asList(first.getStickerId(), second.getStickerId())));
        // The document keeps ids in the order the stickers were added, which matches canvas order.
        assertEquals(Arrays.asList(first.getStickerId(), second.getStickerId()), DesignDocument.sharedDocument().getUsedStickerIds());

        // The delete handle is found by its tag; it must remove both the view and its id from the
        // document.
        second.findViewWithTag("ImageViewDelete").performClick();
        assertEquals(1, canvas.getChildCount());
        assertEquals(Arrays.asList(first.getStickerId()), DesignDocument.sharedDocument().getUsedStickerIds());
    }

    /** J25: a downloaded SVG shape masks the photo (also written to ScaledMask.png); "original" takes it off. */
    @Test
    public void shapeMaskThePhoto() throws Exception {
        putPackagesInPlace();
        TemplateDesignActivity design = openTemplate(true);
        RecyclerView items = openToolbar(design, R.id.tab_item_shape, "基础形状包");
        row(items, "基础形状包").performClick();
        waitUntil(() -> row(items, "圆形") != null);
        row(items, "圆形").performClick();
        // The scaled mask in the files dir is read back: transparent at corner (1,1) and opaque in
        // the centre, as a circle leaves them.
        Bitmap mask = BitmapFactory.decodeFile(new File(design.getFilesDir(), "ScaledMask.png").getPath());
        assertEquals(0, Color.alpha(mask.getPixel(1, 1)));
        assertEquals(255, Color.alpha(center(mask)));
        ViewGroup canvas = (ViewGroup) design.findViewById(R.id.canvas_view);
        // The canvas snapshot must show the same cut: nothing at the corner, the red photo inside.
        Bitmap shot = BitmapUtil.loadBitmapFromView(canvas);
        assertEquals(0, Color.alpha(shot.getPixel(1, 1)));
        assertEquals(Color.RED, center(shot));

        // Going back through left_view brings up the row that removes the mask.
        design.findViewById(R.id.left_view).performClick();
        waitUntil(() -> row(items, "原图") != null);
        row(items, "原图").performClick();
        // Without the mask the corner pixel is the photo's red again.
        assertEquals(Color.RED, BitmapUtil.loadBitmapFromView(canvas).getPixel(1, 1));
    }

    /** J27: each filter and the HSB bars go through the app's filters to GPUImage; the result is on the canvas. */
    @Test
    public void photoFiltersAndHsbBars() throws Exception {
        TemplateDesignActivity design = openTemplate(true);
        RecyclerView items = openToolbar(design, R.id.tab_item_filter, "原图");
        SeekBar param = (SeekBar) design.findViewById(R.id.seek_bar_filter_param);
        // Index 0 stands for the unfiltered first row, so the loop starts at 1; a class is listed
        // twice where two rows use the same GPUImage filter.
        Class<?>[] filters = {null, GPUImageSepiaFilter.class, GPUImagePixelationFilter.class, GPUImagePixelationFilter.class,
                GPUImageLuminanceThresholdFilter.class, GPUImageGrayscaleFilter.class, GPUImageWhiteBalanceFilter.class, GPUImageWhiteBalanceFilter.class};
        for (int i = 1; i < filters.length; i++) {
            // Scrolling first makes sure a view holder for row i is bound before it is clicked.
            items.scrollToPosition(i);
            settle();
            Bitmap before = bitmap(photo(design));
            items.findViewHolderForAdapterPosition(i).itemView.performClick();
            // lastAppliedFilterForTest gives the filter GPUImage last applied, so the row's filter
            // class is checked, not just the picture.
            assertTrue(filters[i].isInstance(GPUImage.lastAppliedFilterForTest()));
            // assertNotSame only requires a new Bitmap object on the photo view, not different
            // pixels.
            assertNotSame(before, bitmap(photo(design)));
            // The parameter bar shows for rows 2 to 4 only.
            assertEquals(i >= 2 && i <= 4, param.isShown());
        }
        items.scrollToPosition(2);
        settle();
        items.findViewHolderForAdapterPosition(2).itemView.performClick();
        // 44 fits a linear 0..100 scale over 1..10: (5−1)/(10−1)·100 = 44.4, kept as 44; 100 then
        // gives 10, checked below.
        assertEquals(44, param.getProgress()); // the default 5 of 1..10
        param.setProgress(100);
        // field reads the private mPixel of the filter the row just applied.
        assertEquals(10f, field(GPUImage.lastAppliedFilterForTest(), "mPixel"));

        // HSB mode: brightness at the right end doubles red, green and blue
        design.findViewById(R.id.left_button).performClick();
        // left_button switches the filter toolbar to HSB mode, whose toolbar must then be shown.
        assertTrue(design.findViewById(R.id.hsb_toolbar).isShown());
        ((SeekBar) design.findViewById(R.id.seek_bar_brightness)).setProgress(100);
        // Entries 0, 5 and 10 of the filter's colour matrix are read as the red, green and blue
        // scale factors.
        float[] matrix = (float[]) field((GPUImageHSBFilter) GPUImage.lastAppliedFilterForTest(), "mColorMatrix");
        assertArrayEquals(new float[]{2, 2, 2}, new float[]{matrix[0], matrix[5], matrix[10]}, 1e-5f);
        // Doubling pure red clamps at 255 and leaves zero green and blue at zero, so the centre
        // stays exactly Color.RED.
        assertEquals(Color.RED, center(bitmap(photo(design))));
    }

    /** J28: another colour, then another product of the same size: the background reloads each time. */
    @Test
    public void switchProductAndColourWhileDesigning() throws Exception {
        TemplateDesignActivity design = openTemplate(false);
        assertTrue(Color.red(shirtPixel(design)) > 0xe0);
        design.findViewById(R.id.button_option).performClick();
        settle();
        // The option button opens a popup window whose content holds the product and colour lists.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView products = (RecyclerView) popup.findViewById(R.id.recycler_view_product);
        RecyclerView colours = (RecyclerView) popup.findViewById(R.id.recycler_view_colors);
        assertEquals(Arrays.asList("经典圆领T恤", "纯棉短袖T恤"), texts(products));
        // Colour row 1 is dark: the shirt pixel's red drops below 0x60 (96) once the new
        // background is in.
        colours.getChildAt(1).performClick();
        waitUntil(() -> Color.red(shirtPixel(design)) < 0x60);
        assertEquals(1, DesignDocument.sharedDocument().getProductColorIndex());
        // A loading dialog covers the switch; the next click waits until it has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Switching to product "2" resets the colour index to 0, the light colour, as
        // setCurrentProduct does in CoreRulesTest.
        products.getChildAt(1).performClick();
        waitUntil(() -> Color.red(shirtPixel(design)) > 0xe0);
        assertEquals("2", DesignDocument.sharedDocument().getCurrentProduct().getId());
        assertEquals(0, DesignDocument.sharedDocument().getProductColorIndex());
    }

    /** J31: title and switches, the image to the Qiniu stand-in, POST /user/works, then the new work's details. */
    @Test
    public void saveDesignAsWork() throws Exception {
        // MainActivity is built first so the save screen's start intent can be delivered to it
        // with newIntent below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login("13800000001", "123456");
        // The sticker package must be on disk before the sticker toolbar opens.
        putPackagesInPlace();
        TemplateDesignActivity design = openTemplate(true);
        RecyclerView items = openToolbar(design, R.id.tab_item_sticker, "萌萌表情");
        row(items, "萌萌表情").performClick();
        waitUntil(() -> row(items, "太阳") != null);
        row(items, "太阳").performClick();
        DesignPreviewActivity preview = next(design);
        preview.findViewById(R.id.btn_save_design).performClick();
        SaveDesignActivity save = follow(preview);

        Switch isPrivate = (Switch) save.findViewById(R.id.sw_private), recreate = (Switch) save.findViewById(R.id.sw_allow_recreate),
                forSale = (Switch) save.findViewById(R.id.sw_is_for_sale);
        recreate.setChecked(true);
        isPrivate.setChecked(true);
        // Turning private on must uncheck and disable recreation and disable the for-sale switch.
        assertFalse(recreate.isChecked() || recreate.isEnabled() || forSale.isEnabled());
        isPrivate.setChecked(false);
        assertTrue(recreate.isEnabled() && forSale.isEnabled());
        // Recreation stays unchecked after the private round trip, so the saved work is public,
        // for sale and not open to recreation.
        forSale.setChecked(true);
        ((EditText) save.findViewById(R.id.edit_text_title)).setText("红色的夏天");
        save.findViewById(R.id.btn_save).performClick();

        waitUntil(save::isFinishing);
        // The save screen's start goes to MainActivity, which then opens the work's details.
        main.newIntent(shadowOf(save).getNextStartedActivity());
        WorkDetailsActivity details = follow(main.get());
        waitUntil(() -> texts(details).contains("红色的夏天"));

        // myWorks lists the new work first.
        InwuWork work = myWorks().get(0);
        assertEquals("红色的夏天", work.getName());
        assertEquals("1", work.getProductId());
        assertTrue(work.getPublic() && work.getForSale() && !work.getRecreation());
        assertEquals("1:11", work.getAttributeValues());
        assertEquals("1", work.getStickers().get(0).getId());
        // The result image is fetched with the app's own OkHttp client from the URL the work
        // returned, so the upload must have reached the server.
        okhttp3.Response image = ServiceGenerator.getHttpClient().newCall(new okhttp3.Request.Builder()
                .url(work.getResultUrls().get(0)).build()).execute();
        assertEquals(Color.RED, center(BitmapFactory.decodeStream(image.body().byteStream())));
    }

    /** J31 input checks: an empty or blank title, then no login. */
    @Test
    public void saveDesignInputChecks() throws Exception {
        SaveDesignActivity save = openSave();
        EditText title = (EditText) save.findViewById(R.id.edit_text_title);
        // An empty and a whitespace-only title are both rejected with the same toast.
        for (String text : new String[]{"", "   "}) {
            title.setText(text);
            save.findViewById(R.id.btn_save).performClick();
            assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast());
        }
        // With a valid title and no login in this test, saving must open LoginActivity.
        title.setText("没登录");
        save.findViewById(R.id.btn_save).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
    }

    /** J31 errors: the upload token refused, then the work refused: each shows its message, the screen stays usable. */
    @Test
    public void saveDesignRefusedByServer() throws Exception {
        login("13800000001", "123456");
        SaveDesignActivity save = openSave();
        ((EditText) save.findViewById(R.id.edit_text_title)).setText("会被拒绝");

        // refuseNext makes the next matching request fail with this status and message; the final
        // save below shows later requests pass.
        Server.refuseNext("GET", "/app/upload-token", 401, "登录已过期，请重新登录");
        save.findViewById(R.id.btn_save).performClick();
        // The app shows its own failure toast and also the server's message.
        waitUntil(() -> ShadowToast.showedToast("上传作品失败，请稍后重试"));
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
        // The progress dialog is closed, so the user can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Server.refuseNext("POST", "/user/works", 400, "作品名称含有不允许的词语");
        save.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> ShadowToast.showedToast("作品名称含有不允许的词语"));
        // The screen neither finishes nor keeps a dialog open, and no work with this title was
        // saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || save.isFinishing());
        assertTrue(myWorks().stream().noneMatch(w -> "会被拒绝".equals(w.getName())));

        // The third attempt meets no refusal, so the same screen now saves and finishes.
        save.findViewById(R.id.btn_save).performClick();
        waitUntil(save::isFinishing);
        assertEquals("会被拒绝", myWorks().get(0).getName());
    }

    //
    // the steps as the app joins them
    //

    /** A category's row → ProductsActivity (sticky category) with its products listed. */
    static ListView products(MainActivity main, ListView categories, int row, int count) {
        // The listener is called directly, with the row as both position and id.
        categories.getOnItemClickListener().onItemClick(categories, categories.getChildAt(row), row, row);
        // follow(main) returns the ProductsActivity the click started.
        ListView list = (ListView) follow(main).findViewById(R.id.product_list);
        waitUntil(() -> list.getChildCount() == count);
        return list;
    }

    /** Category 1 (sticky, as the go-design tab posts it) → its first product → the welcome screen. */
    static DesignWelcomeActivity openWelcome() {
        InwuProductCategory category = new InwuProductCategory();
        category.setId("1");
        // Posted sticky so ProductsActivity still receives the category when it registers during
        // launch.
        EventBus.getDefault().postSticky(category);
        ProductsActivity products = launch(ProductsActivity.class, null);
        ListView list = (ListView) products.findViewById(R.id.product_list);
        // Category 1 has two products; row 0 is the first shirt.
        waitUntil(() -> list.getChildCount() == 2);
        list.getOnItemClickListener().onItemClick(list, list.getChildAt(0), 0, 0);
        return follow(products);
    }

    /** Welcome → "shape" → library (a red photo) or "no photo" → the template screen, loaded. */
    static TemplateDesignActivity openTemplate(boolean withPhoto) throws Exception {
        DesignWelcomeActivity welcome = openWelcome();
        View popup = openChooser(welcome);
        if (withPhoto) {
            Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            pickPhoto(welcome, popup, red);
        } else {
            popup.findViewById(R.id.item_no_picture).performClick();
        }
        return loaded(welcome);
    }

    /** The welcome screen's "shape" button → its photo chooser popup. */
    static View openChooser(DesignWelcomeActivity welcome) {
        welcome.findViewById(R.id.btn_choose_shape).performClick();
        // The popup is not in the activity's view tree, so its content comes from the application
        // shadow's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** "Library" in the chooser popup; the gallery answers with a file of this bitmap. */
    static void pickPhoto(Activity activity, View popup, Bitmap photo) throws IOException {
        popup.findViewById(R.id.item_import_library).performClick();
        // The pick is read as a start-for-result; its twin in the plain start list is taken off
        // next.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the chooser itself
        // PNG keeps the pixels without loss; every call reuses this file name.
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer is a file URI to that PNG.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Returns once the app has started its next screen, which loaded() then follows.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** The design screen the activity started, once its product images are in. */
    static <T extends Activity> T loaded(Activity from) {
        T design = follow(from);
        View designView = design.findViewById(R.id.design_view);
        waitUntil(() -> designView.getVisibility() == View.VISIBLE);
        return design;
    }

    /** The ✓ menu item of the template → the preview. */
    static DesignPreviewActivity next(TemplateDesignActivity design) {
        // RoboMenuItem with id 1 is passed straight to onOptionsItemSelected, with no menu
        // inflated.
        design.onOptionsItemSelected(new RoboMenuItem(1));
        return loaded(design);
    }

    static SaveDesignActivity openSave() throws Exception {
        // No photo is needed, since only the save screen's own steps are tested.
        DesignPreviewActivity preview = next(openTemplate(false));
        preview.findViewById(R.id.btn_save_design).performClick();
        return follow(preview);
    }

    /** Opens a tab's toolbar and waits for the row. */
    static RecyclerView openToolbar(Activity design, int tab, String row) {
        design.findViewById(tab).performClick();
        settle();
        RecyclerView items = (RecyclerView) design.findViewById(R.id.recycler_view_items);
        // Rows come from the server or disk, so the helper waits for the named row.
        waitUntil(() -> row(items, row) != null);
        return items;
    }

    static View row(RecyclerView items, String text) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // Only attached children are scanned, so a row scrolled off screen also gives null,
            // which callers read as not yet loaded.
            if (text.equals(((TextView) items.getChildAt(i).findViewById(R.id.text_view)).getText().toString())) return items.getChildAt(i);
        }
        return null;
    }

    /**
     * Sticker package 1 and shape package 1 put in place through InwuStickerManager / InwuShapeManager,
     * as the download screens do.
     */
    static void putPackagesInPlace() throws IOException {
        bindFileDownloader();
        // SAXParserFactory.newInstance reads this property, so SAX parsers made afterwards in this
        // JVM come from AndroidLikeSAXParserFactory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidLikeSAXParserFactory.class.getName());

        // Each download callback adds its result; exactly six results, all true, are required for
        // the two packages with their stickers and shapes.
        List<Boolean> done = new ArrayList<>();
        StickerService stickers = ServiceGenerator.createService(StickerService.class);
        InwuStickerPackage stickerPackage = stickers.getStickerPackagesByCategoryId("1").execute().body().get(0);
        InwuStickerManager.beginCachePackage(stickerPackage, done::add);
        stickers.getStickerByPackageId("1").execute().body().forEach(s -> InwuStickerManager.beginCacheSticker(s, done::add));
        ShapeService shapes = ServiceGenerator.createService(ShapeService.class);
        InwuShapePackage shapePackage = shapes.getShapePackagesByCategoryId("1").execute().body().get(0);
        InwuShapeManager.beginCachePackage(shapePackage, done::add);
        shapes.getShapeByPackageId("1").execute().body().forEach(s -> InwuShapeManager.beginCacheShape(s, done::add));
        waitForDownloads(() -> done.size() == 6);
        assertEquals(Collections.nCopies(6, true), done);
    }

    /**
     * Host setting: Android's SAX parser reports namespaces by default, which AndroidSVG needs to
     * name the elements; the JVM's does only when asked.
     */
    public static class AndroidLikeSAXParserFactory extends SAXParserFactory {
        /**
         * newDefaultInstance ignores the system property, so the wrapped factory is the JVM's own;
         * newInstance would return this class again.
         */
        private final SAXParserFactory mFactory = SAXParserFactory.newDefaultInstance();

        public AndroidLikeSAXParserFactory() {
            // Namespace awareness is turned on here, since the JVM's default is off.
            mFactory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return mFactory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            mFactory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return mFactory.getFeature(name);
        }
    }

    static List<InwuWork> myWorks() throws IOException {
        // Callers read element 0 as the most recently saved work.
        return ServiceGenerator.createService(UserService.class).myWorks(null).execute().body();
    }

    static ImageView photo(Activity design) {
        // The photo is the first view inside the canvas's first child group.
        return (ImageView) ((ViewGroup) ((ViewGroup) design.findViewById(R.id.canvas_view)).getChildAt(0)).getChildAt(0);
    }

    /** A pixel in the middle of the shirt's body on the design's background. */
    static int shirtPixel(Activity design) {
        Bitmap background = bitmap((ImageView) design.findViewById(R.id.background_image_view));
        // A 300×450 background is read at (150, 300); multiplying before dividing keeps height·2/3
        // from losing a whole third to rounding.
        return background.getPixel(background.getWidth() / 2, background.getHeight() * 2 / 3);
    }

    static Bitmap bitmap(ImageView view) {
        // Throws ClassCastException if the view holds another drawable type.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int center(Bitmap bitmap) {
        // Integer division: a 400×300 bitmap gives the pixel at (200, 150).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there, not inherited.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}

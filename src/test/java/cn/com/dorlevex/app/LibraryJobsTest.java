/*
 * Drives the sticker and shape library screens through Robolectric against the stub server: paged
 * categories and packages, search, download, manage, reorder and remove, plus a refused empty
 * search and downloads that fail for lack of free space. Each step clicks a view and then picks up
 * the started screen with follow(), and it waits on background loads with waitForDownloads or
 * settle. The tests share state through the DesignDocument singleton, the static Server.perPage
 * and the sticker and shape stores, which are read back through the manager classes.
 */
package cn.com.dorlevex.app;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuShape;
import cn.com.dorlevex.app.model.InwuShapeManager;
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.model.InwuStickerManager;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.view.activity.design.ShapeCategoryActivity;
import cn.com.dorlevex.app.view.activity.design.ShapePackageActivity;
import cn.com.dorlevex.app.view.activity.design.ShapePackageManageActivity;
import cn.com.dorlevex.app.view.activity.design.ShapeSearchResultActivity;
import cn.com.dorlevex.app.view.activity.design.StickerCategoryActivity;
import cn.com.dorlevex.app.view.activity.design.StickerPackageActivity;
import cn.com.dorlevex.app.view.activity.design.StickerPackageManageActivity;
import cn.com.dorlevex.app.view.activity.design.StickerPackageOrderActivity;
import cn.com.dorlevex.app.view.activity.design.StickerSearchResultActivity;
import cn.com.dorlevex.app.view.activity.design.TemplateDesignActivity;
import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sticker and shape libraries (issue 12): browse, search, download, manage, order.
 */
public class LibraryJobsTest extends AppTestBase {

    @Before
    public void downloads() {
        // Runs before every test, ahead of any screen that starts a download.
        bindFileDownloader();
    }

    @After
    public void pageSize() {
        // perPage is static and shared across tests; stickerLibrary lowers it to 1, and this
        // resets it to 6 after every test, whether it passes or fails.
        Server.perPage = 6;
    }

    /** A template design as DesignWelcomeActivity starts it: with a photo, or with "no photo". */
    private static ActivityController<TemplateDesignActivity> openDesign(boolean withPhoto) throws Exception {
        List<InwuProduct> products = ServiceGenerator.createService(ProductService.class).getProducts("1").execute().body();
        DesignDocument.sharedDocument().setProducts(products);
        // The first product from page "1" becomes the current product; the cache is then cleared,
        // the document reset and a fresh layer opened before the photo is set.
        DesignDocument.sharedDocument().setCurrentProduct(products.get(0));
        DesignDocument.sharedDocument().clearProductCache();
        DesignDocument.sharedDocument().reset();
        DesignDocument.sharedDocument().newLayer();
        // With false, null is passed as the "no photo" case. shapeLibrary passes true and then
        // expects one toolbar row before anything is downloaded.
        DesignDocument.sharedDocument().setOriginalImage(withPhoto ? Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888) : null);
        // setup() takes the activity through create, start and resume, and settle then drains the
        // work those steps queued.
        ActivityController<TemplateDesignActivity> design = Robolectric.buildActivity(TemplateDesignActivity.class).setup();
        settle();
        return design;
    }

    /** Texts of the list's rows, in order. */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new java.util.ArrayList<>();
        // Only the views currently laid out are visited, not every adapter item, so rows scrolled
        // out of view are left out; a child without textId adds nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            if (text != null) out.add(((android.widget.TextView) text).getText().toString());
        }
        return out;
    }

    private static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // clicking such a position throws NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The inner clickable_content is clicked when the row has one, otherwise the whole row;
        // settle then lets the click's work finish.
        View content = row.findViewById(R.id.clickable_content);
        (content != null ? content : row).performClick();
        settle();
    }

    /** What the row's thumbnail shows, null while it shows nothing. */
    private static android.graphics.drawable.Drawable thumbnail(RecyclerView list, int position) {
        // Callers poll this until it is non-null, because the thumbnail is filled in only after
        // its image has loaded.
        return ((android.widget.ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view)).getDrawable();
    }

    private static int colour(RecyclerView categories, int position) {
        View row = categories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clickable_content);
        // The background must be a ColorDrawable; the tests expect 0xffffffff on the selected
        // category and 0xffc0c0c0 on the others.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private static void search(android.app.Activity library, String key) {
        EditText box = (EditText) library.findViewById(R.id.edit_text_search);
        box.setText(key);
        // The search runs through the IME search action rather than a button, so an empty key is
        // submitted as well (see searchAndDownloadErrors).
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Downloads the package shown by the package screen with its "download all" button. */
    private static void downloadAll(final android.app.Activity packageScreen) {
        // Clicking before the button is enabled would do nothing, so the test waits for the
        // package's items first.
        waitForDownloads(() -> packageScreen.findViewById(R.id.download_all_button).isEnabled());
        packageScreen.findViewById(R.id.download_all_button).performClick();
        // On success the package screen finishes itself; the "download complete" toast is checked
        // only after that.
        waitForDownloads(packageScreen::isFinishing);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    /** J24: sticker toolbar → library (paged categories and packages), search, download, manage, order. */
    @Test
    public void stickerLibrary() throws Exception {
        // With one item per page, the two categories and the two festival stickers each need a
        // second page to load.
        Server.perPage = 1;
        ActivityController<TemplateDesignActivity> design = openDesign(false);
        design.get().findViewById(R.id.tab_item_sticker).performClick();
        settle();
        RecyclerView toolbar = (RecyclerView) design.get().findViewById(R.id.recycler_view_items);
        // No sticker package is downloaded yet, so the toolbar starts empty.
        assertEquals(0, toolbar.getAdapter().getItemCount());
        design.get().findViewById(R.id.left_view).performClick();
        StickerCategoryActivity library = follow(design.get());

        // two pages of categories, one row each; the first is selected
        RecyclerView categories = (RecyclerView) library.findViewById(R.id.recycle_view_categories);
        RecyclerView packages = (RecyclerView) library.findViewById(R.id.recycle_view_packages);
        // Both lists load in the background; the wait ends only once both category pages and the
        // first category's package are shown.
        waitForDownloads(() -> rows(categories, R.id.category_name).size() == 2 && rows(packages, R.id.text_view).size() == 1);
        assertEquals(Arrays.asList("表情", "节日"), rows(categories, R.id.category_name));
        assertEquals(Arrays.asList("萌萌表情"), rows(packages, R.id.text_view));
        assertTrue(texts(packages).contains("设计师小红"));
        assertEquals(0xffffffff, colour(categories, 0));
        assertEquals(0xffc0c0c0, colour(categories, 1));
        // Selecting the second category swaps the colours and loads that category's package in
        // place of the first.
        click(categories, 1);
        waitForDownloads(() -> rows(packages, R.id.text_view).equals(Collections.singletonList("新年快乐")));
        assertEquals(0xffc0c0c0, colour(categories, 0));
        assertEquals(0xffffffff, colour(categories, 1));

        // the package's stickers (two pages), downloaded into the sticker store
        click(packages, 0);
        StickerPackageActivity festival = follow(library);
        RecyclerView stickers = (RecyclerView) festival.findViewById(R.id.recycler_view);
        waitForDownloads(() -> rows(stickers, R.id.text_view).equals(Arrays.asList("蓝宝石", "小树")));
        downloadAll(festival);
        // Both stickers of package "2" are in the store after "download all", which confirms both
        // pages were fetched.
        assertEquals(2, InwuStickerManager.getAvailableStickersFromDBByPackageId("2").size());

        // search: no sticker is called "萌", one package is; it is downloaded from there
        search(library, "萌");
        StickerSearchResultActivity results = follow(library);
        // The package results are read only after btn_serial is clicked; the sticker list, checked
        // next, has no match for this key.
        results.findViewById(R.id.btn_serial).performClick();
        RecyclerView found = (RecyclerView) results.findViewById(R.id.recycler_view_package);
        waitForDownloads(() -> rows(found, R.id.text_view).equals(Collections.singletonList("萌萌表情")));
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.recycler_view_shape)).getAdapter().getItemCount());
        click(found, 0);
        downloadAll(follow(results));
        // Package "1" now has its two stickers stored as well, making two downloaded packages for
        // the manage screen.
        assertEquals(2, InwuStickerManager.getAvailableStickersFromDBByPackageId("1").size());

        // manage: downloaded packages in download order; the sort screen moves the second up
        library.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
        StickerPackageManageActivity manage = follow(library);
        RecyclerView managed = (RecyclerView) manage.findViewById(R.id.recycler_view);
        // The order is download order: the festival package was fetched first.
        assertEquals(Arrays.asList("新年快乐", "萌萌表情"), rows(managed, R.id.text_view));
        manage.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
        StickerPackageOrderActivity order = follow(manage);
        RecyclerView sorted = (RecyclerView) order.findViewById(R.id.recycler_view);
        settle();
        // Dragging row 1 onto row 0 puts the second package first in the sort list.
        drag(sorted, 1, 0);
        assertEquals(Arrays.asList("萌萌表情", "新年快乐"), rows(sorted, R.id.text_view));
        order.findViewById(R.id.btn_confirm).performClick();
        // Confirming starts a new manage screen, so its list is looked up again rather than
        // reusing the old screen's view.
        manage = follow(order);
        managed = (RecyclerView) manage.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("萌萌表情", "新年快乐"), rows(managed, R.id.text_view));
        // The toolbar is checked only after a pause and resume of the design screen, by which time
        // it shows the new order.
        design.pause().resume();
        settle();
        assertEquals(Arrays.asList("萌萌表情", "新年快乐"), rows(toolbar, R.id.text_view));

        // remove the festival package: its files go, it leaves the list and the toolbar
        managed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.accessory_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Collections.singletonList("萌萌表情"), rows(managed, R.id.text_view));
        // Removing the package also empties the store of its stickers.
        assertEquals(0, InwuStickerManager.getAvailableStickersFromDBByPackageId("2").size());
        design.pause().resume();
        settle();
        assertEquals(Collections.singletonList("萌萌表情"), rows(toolbar, R.id.text_view));
        click(toolbar, 0);
        // Clicking the remaining package in the toolbar lists that package's stickers.
        assertEquals(Arrays.asList("太阳", "红方块"), rows(toolbar, R.id.text_view));
    }

    /** Drags a row of the sort list onto another, as ItemTouchHelper reports a drag. */
    private static void drag(RecyclerView list, int from, int to) throws Exception {
        ItemTouchHelper helper = null;
        Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
        decorations.setAccessible(true);
        // ItemTouchHelper is found among the list's private item decorations; if several are
        // attached the last one is used, and if none is, helper stays null and callback.get throws
        // NullPointerException.
        for (Object decoration : (List<?>) decorations.get(list)) {
            if (decoration instanceof ItemTouchHelper) helper = (ItemTouchHelper) decoration;
        }
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(list,
                list.findViewHolderForAdapterPosition(from), list.findViewHolderForAdapterPosition(to));
        settle();
    }

    /** J26: shape toolbar → library (thumbnails drawn), search, download (the toolbar offers it), manage (remove). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shapeLibrary() throws Exception {
        // NATIVE graphics mode lets the thumbnails actually draw, so the tests can wait for
        // non-null drawables.
        ActivityController<TemplateDesignActivity> design = openDesign(true);
        design.get().findViewById(R.id.tab_item_shape).performClick();
        settle();
        RecyclerView toolbar = (RecyclerView) design.get().findViewById(R.id.recycler_view_items);
        // With a photo the toolbar already holds one entry before any shape package is downloaded.
        assertEquals(Collections.singletonList("原图"), rows(toolbar, R.id.text_view));
        design.get().findViewById(R.id.left_view).performClick();
        ShapeCategoryActivity library = follow(design.get());
        RecyclerView categories = (RecyclerView) library.findViewById(R.id.recycle_view_categories);
        RecyclerView packages = (RecyclerView) library.findViewById(R.id.recycle_view_packages);
        waitForDownloads(() -> rows(packages, R.id.text_view).size() == 1);
        assertEquals(Arrays.asList("基础形状", "趣味形状"), rows(categories, R.id.category_name));
        assertEquals(Collections.singletonList("基础形状包"), rows(packages, R.id.text_view));
        waitForDownloads(() -> thumbnail(packages, 0) != null);
        assertEquals(0xffffffff, colour(categories, 0));
        assertEquals(0xffc0c0c0, colour(categories, 1));

        search(library, "爱");
        ShapeSearchResultActivity results = follow(library);
        RecyclerView shapes = (RecyclerView) results.findViewById(R.id.recycler_view_shape);
        // The key matches one shape here, so the shape results fill without switching; the package
        // list is read after btn_serial.
        waitForDownloads(() -> rows(shapes, R.id.text_view).equals(Collections.singletonList("爱心")));
        results.findViewById(R.id.btn_serial).performClick();
        RecyclerView found = (RecyclerView) results.findViewById(R.id.recycler_view_package);
        waitForDownloads(() -> rows(found, R.id.text_view).equals(Collections.singletonList("爱心星星")));
        click(found, 0);
        ShapePackageActivity pkg = follow(results);
        RecyclerView items = (RecyclerView) pkg.findViewById(R.id.recycler_view);
        // The wait also covers the second thumbnail, so both pages of the package have loaded
        // before the download.
        waitForDownloads(() -> rows(items, R.id.text_view).equals(Arrays.asList("爱心", "星星")) && thumbnail(items, 1) != null);
        downloadAll(pkg);
        List<InwuShape> stored = InwuShapeManager.getAvailableShapesFromDBByPackageId("2");
        assertEquals(2, stored.size());
        // The stored shape points at a local file that is not empty, which shows the image itself
        // was saved, not just the record.
        assertTrue(new File(stored.get(0).localImageUrl).length() > 0);
        design.pause().resume();
        settle();
        // The downloaded package joins the toolbar after the photo entry once the design screen
        // resumes.
        assertEquals(Arrays.asList("原图", "爱心星星"), rows(toolbar, R.id.text_view));


        // Menu.FIRST is 1, so this is the same manage item the sticker library uses.
        library.onOptionsItemSelected(new RoboMenuItem(1));
        ShapePackageManageActivity manage = follow(library);
        RecyclerView managed = (RecyclerView) manage.findViewById(R.id.recycler_view);
        assertEquals(Collections.singletonList("爱心星星"), rows(managed, R.id.text_view));
        managed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.accessory_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Removing the only package leaves the manage screen showing its empty-state text.
        assertTrue(texts(manage).contains("还没有下载形状"));
        design.pause().resume();
        settle();
        assertEquals(Collections.singletonList("原图"), rows(toolbar, R.id.text_view));
    }

    /** Search without a key (the server refuses), and downloads with no room left on the device. */
    @Test
    public void searchAndDownloadErrors() throws Exception {
        // Opens the library directly, with no extras, outside the design flow.
        StickerCategoryActivity library = launch(StickerCategoryActivity.class, null);
        search(library, "");
        follow(library);
        // The empty key still starts the results screen; follow() picks it up, and the wait ends
        // when the refusal toast appears.
        waitForDownloads(() -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));

        search(library, "太阳");
        StickerSearchResultActivity results = follow(library);
        RecyclerView stickers = (RecyclerView) results.findViewById(R.id.recycler_view_shape);
        waitForDownloads(() -> rows(stickers, R.id.text_view).equals(Collections.singletonList("太阳")));
        View icon = stickers.getChildAt(0).findViewById(R.id.accessory_view);
        // With no free space, the single-sticker download from the results list must fail.
        freeSpace(false);
        icon.performClick();
        waitForDownloads(() -> "下载失败，请稍候重试。".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the download icon stays visible and no package is stored, so the same
        // row can be tried again.
        assertEquals(View.VISIBLE, stickers.getChildAt(0).findViewById(R.id.accessory_view).getVisibility());
        assertTrue(InwuStickerManager.getAvailablePackagesFromDB().isEmpty());

        freeSpace(true);
        // With space back, the same icon downloads the sticker; the icon is hidden once it is
        // done.
        stickers.getChildAt(0).findViewById(R.id.accessory_view).performClick();
        waitForDownloads(() -> stickers.getChildAt(0).findViewById(R.id.accessory_view).getVisibility() == View.GONE);
        List<InwuSticker> stored = InwuStickerManager.getAvailableStickersFromDBByPackageId("1");
        assertEquals("太阳", stored.get(0).name);
        // Downloading a single sticker also records the package it belongs to.
        assertEquals("萌萌表情", InwuStickerManager.getAvailablePackagesFromDB().get(0).name);

        ShapeCategoryActivity shapes = launch(ShapeCategoryActivity.class, null);
        RecyclerView packages = (RecyclerView) shapes.findViewById(R.id.recycle_view_packages);
        waitForDownloads(() -> rows(packages, R.id.text_view).size() == 1);
        click(packages, 0);
        ShapePackageActivity pkg = follow(shapes);
        waitForDownloads(() -> pkg.findViewById(R.id.download_all_button).isEnabled());
        // No free space this time for a whole-package download of shapes.
        freeSpace(false);
        pkg.findViewById(R.id.download_all_button).performClick();
        waitForDownloads(() -> "下载失败，请稍候重试。".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike a successful download, the failed "download all" leaves the package screen open
        // and stores no shape package.
        assertFalse(pkg.isFinishing());
        assertTrue(InwuShapeManager.getAvailablePackagesFromDB().isEmpty());
    }
}

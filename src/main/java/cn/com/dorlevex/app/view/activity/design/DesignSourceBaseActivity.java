package cn.com.dorlevex.app.view.activity.design;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.util.BitmapUtil;
import cn.com.dorlevex.app.view.customview.ProductOptionPopupWindow;
import cn.com.dorlevex.app.view.customview.StickerView;

/**
 * Base of the source screens of a shake design (image, text, sticker). Each draws the source of
 * the layer that DesignSourceActivity opened; "next" stores the canvas as the layer's design
 * source and goes on to the remix types. Leaving the screen drops that layer again.
 */
public abstract class DesignSourceBaseActivity extends DesignBaseActivity {
    /**
     * The only menu item. Other item ids go straight to the superclass.
     */
    private static final int ITEM_ID_NEXT = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, ITEM_ID_NEXT, Menu.NONE, "").setIcon(R.drawable.icon_action_bar_next)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ITEM_ID_NEXT) {
            onNextStep();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A configuration change destroys the screen without finishing it. The layer is then kept
        // for the recreated screen. Going on to the remix types does not finish this screen, so
        // going back finds the layer still there.
        if (isFinishing()) {
            DesignDocument.sharedDocument().removeCurrentLayer();
        }
        super.onDestroy();
    }

    /**
     * Snapshots the canvas without the selection frame or the text cursor.
     */
    protected void onNextStep() {
        // These must run before the snapshot, or the selection frame and the cursor end up in the
        // stored image.
        StickerView.clearActive();
        ViewGroup canvas = getWorkDesignView().getCanvas();
        canvas.clearFocus();

        Bitmap bitmap = BitmapUtil.loadBitmapFromView(canvas);
        // On failure the screen stays open so "next" can be tried again.
        if (DesignDocument.sharedDocument().setDesignSourceImage(bitmap)) {
            startActivity(RemixTypeActivity.class);
        }
        // The bitmap is recycled on both paths. setDesignSourceImage must therefore be done with
        // this object by the time it returns.
        bitmap.recycle();
    }

    /**
     * Each choice is written to the shared document at once, and the background is redrawn.
     */
    protected void onOptionButtonClicked() {
        ProductOptionPopupWindow optionPopupWindow = new ProductOptionPopupWindow(this);
        optionPopupWindow.setListener(new ProductOptionPopupWindow.ProductOptionChangedListener() {
            @Override
            public void onSelectProduct(InwuProduct product) {
                Log.i("Product option", "selected product with id " + product.getId());
                DesignDocument.sharedDocument().setCurrentProduct(product);
                refreshBackground();
            }

            @Override
            public void onSelectColor(int colorIndex) {
                Log.i("Product option", String.format("selected color at index %d", colorIndex));
                DesignDocument.sharedDocument().setProductColorIndex(colorIndex);
                refreshBackground();
            }
        });

        // Every subclass layout needs a view with the id linear_layout_root to anchor this popup.
        optionPopupWindow.showAtLocation(findViewById(R.id.linear_layout_root), Gravity.BOTTOM, 0, 0);
        optionPopupWindow.update();
    }
}

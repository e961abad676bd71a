package cn.com.dorlevex.app.adapter;

import cn.com.dorlevex.app.model.InwuStickerPackage;

/**
 * Spinner of sticker packages; MyStickerIncomesActivity puts its summary entry at index 0.
 */
public class StickerPackageSpinnerAdapter extends ListSpinnerAdapter<InwuStickerPackage> {

    @Override
    protected CharSequence getTitle(InwuStickerPackage item) {
        // The name field is read directly as the row's title.
        return item.name;
    }
}

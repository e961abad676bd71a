/*
 * Binds a list of stickers from mListData to rows that show a thumbnail, the sticker name and its
 * sale count. Each row's thumbnail is loaded asynchronously with Glide, using the context given at
 * construction.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuSticker;

import com.bumptech.glide.Glide;

public class MyStickerIncomesAdapter extends BaseAdapter {

    private Context mContext;

    public MyStickerIncomesAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_sticker_income_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        // Rows come from mListData, which must hold InwuSticker objects; any other type fails this
        // cast.
        InwuSticker item = (InwuSticker) mListData.get(position);

        Glide.with(mContext).load(item.remoteThumbnailUrl)
                .fitCenter()
                .crossFade()
                .into(holder.getImageView(R.id.sticker_thumbnail));
        holder.getTextView(R.id.sticker_name).setText(item.name);
        // saleCount is turned into a string so that setText does not treat the number as a string
        // resource id.
        holder.getTextView(R.id.sticker_sale_count).setText(String.valueOf(item.saleCount));
    }
}

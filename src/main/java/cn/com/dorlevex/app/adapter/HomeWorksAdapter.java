/*
 * Binds each work in the list data to a square grid tile with a preview image and the work's name.
 */
package cn.com.dorlevex.app.adapter;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

public class HomeWorksAdapter extends BaseAdapter {

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.grid_square_work_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        InwuWork work = (InwuWork) mListData.get(position);
        onBindWorkViewHolder(holder, work);
    }

    /**
     * Kept separate from the position lookup so subclasses can reuse or override the tile binding
     * for a given work. The preview is set only when the layout has that view; the name is always
     * set.
     */
    protected void onBindWorkViewHolder(CommonViewHolder holder, InwuWork work) {
        WorkPreviewView squareWork = (WorkPreviewView) holder.getImageView(R.id.square_work);
        if (squareWork != null) {
            squareWork.setWork(work);
        }
        holder.getTextView(R.id.work_name).setText(work.getName());
    }
}

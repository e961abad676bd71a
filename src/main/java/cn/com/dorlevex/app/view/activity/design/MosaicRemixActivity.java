/*
 * Turns the design's source image into a mosaic of colored blocks that grow coarser as the user
 * shakes the device or drags a finger. buildBlocks reads the image once into a pixel array and
 * builds a grid of MosaicBlock trees whose leaves hold average colors; the pixel array is dropped
 * afterwards, so colors then live only in the trees. Shake and touch events merge random groups of
 * sibling leaves into their parent, queue the merged block in mInvalidatedBlocks and redraw.
 * Drawing repaints only queued blocks onto one reused bitmap shown in an ImageView, so a style
 * change, or a resume after the bitmap was released, queues every top block again.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityMosaicRemixBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.view.customview.RemixStylePopupWindow;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public class MosaicRemixActivity extends RemixBaseActivity {

    private static final String LOG_TAG = "Mosaic Remix";

    private Paint mPaint;

    /**
     * Block shape styles; their values 0, 1 and 2 are also positions in the style popup, so they
     * must stay in the same order as the items added in onStyleButtonClicked.
     */
    private static final int MB_SQUARE = 0;
    private static final int MB_ROUND_CORNNER_SQUARE = 1;
    private static final int MB_CIRCLE = 2;
    private int mBlockType;

    /**
     * The width is split into 4 columns of top-level square blocks of side width/4, and leaves are
     * split down until they are about width/64 wide, so an 800 px wide image gives 200 px top
     * blocks and 12.5 px leaves.
     */
    private static final int HMaxBlockCount = 4;
    private static final int HMinBlockCount = 64;


    /**
     * Top-level block trees in row-major order, four per row; the first one supplies the reference
     * area for merge odds.
     */
    private ArrayList<MosaicBlock> mBlocks;
    /**
     * Blocks whose area must be repainted on the next draw, consumed front to back by
     * getCurrentLayerImage.
     */
    private ArrayList<MosaicBlock> mInvalidatedBlocks;
    /**
     * Reused drawing target sized like the source; released in onStop and recreated by the next
     * draw.
     */
    private Bitmap mBitmap;
    private ImageView mImageView;

    // bitmap data
    private int mSourceWidth;
    private int mSourceHeight;
    /**
     * Source pixels row by row; valid only while buildBlocks runs, because leaf colors are
     * computed from it then and it is set to null afterwards.
     */
    private int[] mPixelData;


    private ActivityMosaicRemixBinding mBinding;


    @Override
    protected void initView() {
        super.initView();

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_mosaic_remix);
        mBinding.designView.setListener(mWorkDesignViewListener);
        mBinding.buttonStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStyleButtonClicked();
            }
        });
        mBinding.buttonZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomButtonClicked(v);
            }
        });

        // Style and paint must be ready before the first draw in didLayoutSubviews; anti-aliasing
        // smooths rounded corners and circles.
        mBlockType = MB_ROUND_CORNNER_SQUARE;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        updateStyleButtomImage();

        // Builds the trees once; if the source image cannot be decoded the activity finishes here.
        buildBlocks();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // release bitmaps when inactive
        if (mImageView == null || mBitmap == null) return;
        // The drawable is detached from its callback and from the view before the bitmap it shows
        // is recycled.
        Drawable drawable = mImageView.getDrawable();
        drawable.setCallback(null);
        mImageView.setImageDrawable(null);

        // With mBitmap null the next draw creates a new, empty bitmap, which is why onResume
        // queues every block again.
        mBitmap.recycle();
        mBitmap = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before the first layout the image view does not exist and didLayoutSubviews draws the
        // full queue itself; after that the bitmap may have been released in onStop, so all top
        // blocks are queued to repaint it from scratch.
        if (mImageView != null) {
            mInvalidatedBlocks.addAll(mBlocks);
            updateCanvasAsync();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * BaseActivty override
     */

    @Override
    protected WorkDesignView getWorkDesignView() {
        return mBinding.designView;
    }

    @Override
    protected void didLayoutSubviews() {
        super.didLayoutSubviews();

        // The image view is created only once, filling the design view's canvas; its first draw
        // paints every block queued by buildBlocks.
        if (mImageView == null) {
            mImageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            getWorkDesignView().getCanvas().addView(mImageView, layoutParams);

            updateCanvasAsync();
        }
    }

    @Override
    protected void onShaking(float x, float y) {
        super.onShaking(x, y);
        // The merge count is the shake vector's length times ten, truncated, so shakes shorter
        // than 0.1 merge nothing.
        float len = (float) Math.sqrt(x * x + y * y);
        // A shake length of 2.7 yields 27 merges.
        randomMergeMosaicBlock((int) (len * 10));
        updateCanvasAsync();
    }

    @Override
    protected void onTouchMove(float dx, float dy) {
        super.onTouchMove(dx, dy);

        // Limite the merge speed
        int maxSpeed = 15;
        // The length of this move step sets the merge count: a step of (6, 8) gives 10 merges,
        // (30, 40) gives 50 and is capped to 15, and no movement merges nothing.
        int speed = (int) Math.sqrt(dx * dx + dy * dy);
        if (speed > maxSpeed) speed = maxSpeed;
        randomMergeMosaicBlock(speed);
        updateCanvasAsync();
    }

    /**
     * All Mosaic Block Style.
     */
    private void onStyleButtonClicked() {
        // Items are added as square, round-corner square, circle, so a popup position equals the
        // matching MB_ constant both for the preselected index and for the chosen one.
        final RemixStylePopupWindow mosaicStylePopupWindow = new RemixStylePopupWindow(this);
        mosaicStylePopupWindow.setTitle(R.string.mosaic_style_title);

        ArrayList<RemixStylePopupWindow.RemixStyleItem> styleItems = new ArrayList<>();
        styleItems.add(new RemixStylePopupWindow.RemixStyleItem(R.string.mosaic_style_square,
                R.drawable.ic_mosaic_square));
        styleItems.add(new RemixStylePopupWindow.RemixStyleItem(R.string.mosaic_style_round_square,
                R.drawable.ic_mosaic_rsquare));
        styleItems.add(new RemixStylePopupWindow.RemixStyleItem(R.string.mosaic_style_circle,
                R.drawable.ic_mosaic_circle));
        mosaicStylePopupWindow.setStyleItems(styleItems);
        mosaicStylePopupWindow.setSelectIndex(mBlockType);
        mosaicStylePopupWindow.setListener(new RemixStylePopupWindow.RemixStyleChangedListener() {
            @Override
            public void onSelectStyleInPosition(int position) {
                mosaicStylePopupWindow.dismiss();

                mBlockType = position;
                updateStyleButtomImage();

                // Only the shape changes, not the merge state, so every top block is queued to
                // redraw the whole image in the new style.
                mInvalidatedBlocks.addAll(mBlocks);
                updateCanvasAsync();
            }
        });
        mosaicStylePopupWindow.showAtLocation(
                findViewById(R.id.linear_layout_root), Gravity.BOTTOM, 0, 0);
        mosaicStylePopupWindow.update();
    }

    /**
     * Runs its body only while mBlocks is null, so the trees are built once per activity instance.
     */
    private void buildBlocks() {
        if (mBlocks == null) {
            mBlocks = new ArrayList<>();

            // Read in bitmap and its pixel data
            String imagePath = DesignDocument.sharedDocument().getDesigneSourceImagePath();
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            if (bm == null) {
                // No source image to build blocks from: the screen closes before it is shown.
                finish();
                return;
            }
            mSourceWidth = bm.getWidth();
            mSourceHeight = bm.getHeight();
            mPixelData = new int[mSourceWidth * mSourceHeight];
            bm.getPixels(mPixelData, 0, mSourceWidth, 0, 0, mSourceWidth, mSourceHeight);
            // Only the pixel array is needed from here on.
            bm.recycle();

            // Init mosaic blocks
            float bitmapWidth = mSourceWidth;
            float bitmapHeight = mSourceHeight;
            // Rows of top blocks are the image height over the block side, rounded up: an 800 x
            // 1100 image has side 200 and ceil(5.5) = 6 rows, and the last row's bottom of 1200 is
            // clamped to 1100 below.
            int vMaxBlockCount = (int) Math.ceil(bitmapHeight / (bitmapWidth / HMaxBlockCount));

            float minBlockSize = bitmapWidth / (float) HMinBlockCount;
            float maxBlockSize = bitmapWidth / HMaxBlockCount;
            for (int hindex = 0; hindex < vMaxBlockCount; hindex++) {
                for (int windex = 0; windex < HMaxBlockCount; windex++) {
                    // Create random mosaic trees
                    RectF frame = new RectF(windex * maxBlockSize, hindex * maxBlockSize,
                            (windex + 1) * maxBlockSize, (hindex + 1) * maxBlockSize);
                    if (frame.bottom > bitmapHeight)
                        frame.bottom = bitmapHeight;
                    MosaicBlock blockTree = createMasaicBlock(frame, minBlockSize);
                    mBlocks.add(blockTree);
                }
            }

            // Cache all unhandled blocks as invalidated data
            mInvalidatedBlocks = new ArrayList<>(mBlocks);
            // Must come after the trees are built, because leaf colors read mPixelData inside
            // createMasaicBlock.
            mPixelData = null;  // release unused data
        }
    }

    /**
     * Recursively splits a frame until it is no wider than minBlockSize + 1 and gives each leaf
     * the average color of its pixels. A 200 x 150 frame yields two 100 x 100 top squares and two
     * 100 x 50 bottom blocks, while a 200 x 100 frame yields only the two top squares, since a
     * frame no taller than half its width gets no bottom row.
     */
    private MosaicBlock createMasaicBlock(RectF frame, float minBlockSize) {
        MosaicBlock block = new MosaicBlock(frame);
        if (frame.width() > minBlockSize + 1) {
            ArrayList<MosaicBlock> children = new ArrayList<>();
            float halfWidth = frame.width() / 2;
            // Children are square unless the frame is shorter than half its width, in which case
            // the top pair takes the frame's full height.
            float halfHeight = frame.height() > halfWidth ? halfWidth : frame.height();

            // left top square
            RectF cframe = new RectF(frame.left, frame.top, frame.left + halfWidth,
                    frame.top + halfHeight);
            MosaicBlock block1 = createMasaicBlock(new RectF(cframe), minBlockSize);
            children.add(block1);

            // right top square
            cframe.offset(halfWidth, 0);
            MosaicBlock block2 = createMasaicBlock(new RectF(cframe), minBlockSize);
            children.add(block2);

            // The bottom pair is added right before left, only when the frame is taller than half
            // its width.
            if (frame.height() > halfWidth) {
                cframe.offset(0, halfHeight);
                cframe.bottom = frame.bottom; // extend to the parent's bottom edge
                MosaicBlock block4 = createMasaicBlock(new RectF(cframe), minBlockSize);
                children.add(block4);

                cframe.offset(-halfWidth, 0);
                MosaicBlock block3 = createMasaicBlock(new RectF(cframe), minBlockSize);
                children.add(block3);
            }

            block.setChildren(children);
        } else {
            block.setColor(getBlockAverageColor(block.getFrame()));
        }
        return block;
    }

    /**
     * Averages each channel over the pixels inside the frame, with float edges truncated to ints;
     * pixels equal to 0 are skipped, and if every pixel is 0 the divisor becomes 1 and the result
     * is 0. Reads mPixelData, so it only works while buildBlocks runs.
     */
    private int getBlockAverageColor(RectF frame) {
        int left = (int) frame.left;
        int top = (int) frame.top;
        int right = (int) frame.right;
        int bottom = (int) frame.bottom;

        float avb = 0, avg = 0, avr = 0, ava = 0;
        int availableCnt = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int index = x + mSourceWidth * y;
                if (mPixelData[index] != 0) {
                    avb += Color.blue(mPixelData[index]);
                    avg += Color.green(mPixelData[index]);
                    avr += Color.red(mPixelData[index]);
                    ava += Color.alpha(mPixelData[index]);
                    availableCnt++;
                }
            }
        }
        if (availableCnt == 0) availableCnt = 1;
        return Color.argb((int) (ava / availableCnt), (int) (avr / availableCnt),
                (int) (avg / availableCnt), (int) (avb / availableCnt));
    }

    /**
     * Paints queued blocks in queue order onto the bitmap, creating it at source size if missing,
     * and removes each after drawing it, so the queue ends empty; areas of blocks not queued keep
     * the pixels already there.
     */
    private void getCurrentLayerImage() {
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(mSourceWidth, mSourceHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(mBitmap);
        while (mInvalidatedBlocks.size() > 0) {
            MosaicBlock b = mInvalidatedBlocks.get(0);
            b.draw(canvas, mPaint, mBlockType);

            mInvalidatedBlocks.remove(0);
        }
        mImageView.setImageBitmap(mBitmap);
    }

    /**
     * Draws right away on the calling thread through getCurrentLayerImage.
     */
    private void updateCanvasAsync() {
        getCurrentLayerImage();
    }

    /**
     * Makes count accepted picks of random top blocks; each pick merges one group of sibling
     * leaves somewhere in that tree and queues the merged block. A pick of a fully merged tree
     * still uses one from count but queues nothing, and a count of zero or less does nothing.
     */
    private void randomMergeMosaicBlock(int count) {
        MosaicBlock topBlock = mBlocks.get(0);
        float defaultArea = topBlock.getArea();
        Random rand = new Random();
        while (count > 0) {
            // 1. random choose one block top block
            int randIndex = rand.nextInt(mBlocks.size());
            MosaicBlock tb = mBlocks.get(randIndex);

            // 2. The larger the area of mosaic block,
            // the greater the probability of the merge
            if (tb.getArea() < defaultArea - 0.1) {
                float ret = rand.nextFloat();
                float percent = tb.getArea() / defaultArea;
                if (ret > percent)
                    continue;
            }

            // 3. merge, -- May return null if no more merge children
            MosaicBlock b = tb.traverseRandomMergeChildren();
            // Null means the chosen tree was already fully merged.
            if (b != null)
                mInvalidatedBlocks.add(b);

            count--;
        }
    }

    private void updateStyleButtomImage() {
        switch (mBlockType) {
            case MB_SQUARE:
                mBinding.buttonStyle.setImageResource(R.drawable.ic_mosaic_square_big);
                break;
            case MB_CIRCLE:
                mBinding.buttonStyle.setImageResource(R.drawable.ic_mosaic_circle_big);
                break;
            case MB_ROUND_CORNNER_SQUARE:
                mBinding.buttonStyle.setImageResource(R.drawable.ic_mosaic_rsquare_big);
                break;
        }
    }

    /**
     * A node of a block tree: a node with children is drawn through them, while a leaf is drawn as
     * one colored shape in its frame. Merging replaces a node's all-leaf children by their mean
     * color, turning the node into a leaf.
     */
    private class MosaicBlock {

        private RectF mFrame;
        private int mColor;
        private ArrayList<MosaicBlock> mChildren;

        public RectF getFrame() {
            return mFrame;
        }

        public void setFrame(RectF mFrame) {
            this.mFrame = mFrame;
        }

        public int getColor() {
            return mColor;
        }

        public void setColor(int mColor) {
            this.mColor = mColor;
        }

        public ArrayList<MosaicBlock> getChildren() {
            return mChildren;
        }

        public void setChildren(ArrayList<MosaicBlock> mChildren) {
            this.mChildren = mChildren;
        }

        public MosaicBlock(RectF frame) {
            // Copies the frame, so later changes to the caller's RectF don't move the block.
            mFrame = new RectF(frame);
        }

        public float getArea() {
            float area = 0;
            if (mFrame != null)
                area = mFrame.width() * mFrame.height();
            else
                Log.w(LOG_TAG, "Block frame not assigned yet");
            return area;
        }

        /**
         * Acts only when every child is a leaf; each child counts equally in the mean whatever its
         * size, and dropping the children turns this node into a leaf.
         */
        public void mergeChildren() {
            if (isMergable()) {
                // merge color
                float sumRed = 0;
                float sumGreen = 0;
                float sumBlue = 0;
                float sumAlpha = 0;
                Integer subBlockCnt = mChildren.size();
                for (int i = 0; i < subBlockCnt; i++) {
                    MosaicBlock b = mChildren.get(i);
                    sumRed += Color.red(b.mColor);
                    sumGreen += Color.green(b.mColor);
                    sumBlue += Color.blue(b.mColor);
                    sumAlpha += Color.alpha(b.mColor);
                }
                mChildren.clear();
                mChildren = null;

                // calculate the merged color
                mColor = Color.argb((int) (sumAlpha / subBlockCnt),
                        (int) (sumRed / subBlockCnt),
                        (int) (sumGreen / subBlockCnt),
                        (int) (sumBlue / subBlockCnt));
            }
        }

        /**
         * Returns the node that merged, or null when this node is already a leaf. A node that
         * still has children always returns a merged node: either all its children are leaves and
         * it merges itself, or at least one child still has children and succeeds when tried.
         * Children are tried in random order without repeats, so the merge lands in a random
         * branch.
         */
        public MosaicBlock traverseRandomMergeChildren() {
            // Unmergable object, for example, children is null; the object has been merged
            MosaicBlock block = this;
            if (mChildren == null)
                block = null;

                // if this object can merge, merge it
            else if (isMergable()) {
                this.mergeChildren();
            } else {
                // otherwise, random choose its children recursively
                block = null;

                // Try untried children at random until one of them merges
                HashSet<Integer> checkIndexs = new HashSet<>();
                Integer subBlockCnt = mChildren.size();
                Random rand = new Random();
                while (block == null) {
                    // random index
                    Integer randIndex = rand.nextInt(subBlockCnt);
                    // Draws again until it hits an index not tried yet; the outer loop ends before
                    // every index is used, since some child always succeeds.
                    while (checkIndexs.contains(randIndex)) {
                        randIndex = rand.nextInt(subBlockCnt);
                    }

                    // find the untravelled block, merge
                    MosaicBlock cb = mChildren.get(randIndex);
                    block = cb.traverseRandomMergeChildren();
                    checkIndexs.add(randIndex);

                }
            }

            return block;
        }

        /**
         * True only for a node that has children, all of which are leaves.
         */
        private boolean isMergable() {
            boolean flag = false;
            if (mChildren != null) {
                flag = true;
                for (int i = 0; i < mChildren.size(); i++) {
                    MosaicBlock sb = mChildren.get(i);
                    if (sb.mChildren != null) {
                        flag = false;
                        break;
                    }
                }
            }

            return flag;
        }

        /**
         * Only leaves paint; a node with children recurses, so redrawing a queued top block
         * repaints every leaf under it.
         */
        public void draw(Canvas canvas, Paint paint, int blockType) {

            if (mChildren != null) {
                for (MosaicBlock b : mChildren)
                    b.draw(canvas, paint, blockType);
            } else {
                RectF frame = new RectF(mFrame);

                // Clear old background with transparent color
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(frame, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                // draw blocks by style
                frame.bottom = frame.top + frame.width();
                if (blockType != MB_SQUARE)
                    frame.inset(1, 1);
                paint.setColor(mColor);
                switch (blockType) {
                    case MB_SQUARE:
                        canvas.drawRect(frame, paint);
                        break;

                    case MB_ROUND_CORNNER_SQUARE:
                        canvas.drawRoundRect(frame, frame.width() * 0.2f, frame.width() * 0.2f, paint);
                        break;

                    case MB_CIRCLE:
                        canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() * 0.5f,
                                paint);
                        break;
                }
            }
        }
    }
}

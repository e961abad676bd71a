/*
 * Presents a horizontal strip of image filters, each previewed on a small thumbnail of the
 * document's original image, plus a hue/saturation/brightness panel that the left button swaps in
 * for the strip. Choosing a strip item or entering HSB mode builds a fresh GPUImage filter into
 * mGpuImageFilter and notifies the listener through onFilterChanged, after which getFilteredImage
 * renders any bitmap with that filter. mSelectFilterPosition links the public progress methods to
 * the selected ImageFilter: setProgress maps 0–100 onto that entry's range and pushes the value
 * into the live mGpuImageFilter. In HSB mode the three seek bars drive the filter directly through
 * onProgressChanged instead. onCreate must run before onCreateView, and onCreateView builds the
 * filter list that the selection methods index into.
 */
package cn.com.dorlevex.app.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.FragmentFilterToolbarBinding;
import cn.com.dorlevex.app.filters.GPUImageHSBFilter;
import cn.com.dorlevex.app.filters.GPUImageLuminanceThresholdFilter;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.util.BitmapUtil;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.util.LayoutUtil;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class ImageFilterToolbar extends Fragment
                               implements SeekBar.OnSeekBarChangeListener,
                                          BaseAdapter.OnItemClickListener {
    private FragmentFilterToolbarBinding mBinding;
    /**
     * Square preview decoded once in onCreate; every strip item renders its own filter onto this
     * same bitmap.
     */
    private Bitmap mThumbnail;
    private ImageFilterItemAdapter mAdapter;
    /**
     * True while the HSB panel is shown in place of the filter strip; only the left button flips
     * it.
     */
    private Boolean mIsHsbMode = false;

    /**
     * Built by initFilters; list order is the adapter order, so a clicked position is also the
     * index used by getCanAdjustParam, getDefaultProgress and setProgress.
     */
    private ArrayList<ImageFilter> mFilters;
    /**
     * The Original entry, whose createFilter returns null; it is restored when leaving HSB mode.
     */
    private ImageFilter mDefaultFilter;

    /**
     * Filter currently applied by getFilteredImage, where null means no filtering; parameter
     * changes mutate this instance in place rather than replacing it.
     */
    private GPUImageFilter mGpuImageFilter;

    // 0 for default image filter
    // -1 for hsb filter
    private int mSelectFilterPosition = 0;

    /**
     * Builds a bare fragment; the thumbnail used for previews is produced in onCreate from the
     * document's original image.
     */
    public static ImageFilterToolbar newInstance(Bitmap thumbnail) {
        ImageFilterToolbar fragment = new ImageFilterToolbar();
        return fragment;
    }

    public ImageFilterToolbar() {
        // Required empty public constructor
    }

    /**
     * One strip entry: a display name, an optional adjustable parameter range, and an
     * ImageFilterImplement that creates and tunes the GPUImage filter.
     */
    public class ImageFilter {
        private String name;
        private ImageFilterImplement mImplement;
        private Boolean canAdjustParam;
        private float paramMinValue;
        private float paramMaxValue;
        private float paramDefaultValue;

        /**
         * Non-adjustable entry: the range fields keep their default of 0, which getDefaultProgress
         * relies on.
         */
        public ImageFilter(String name) {
            this.name = name;
            this.canAdjustParam = false;
        }

        public ImageFilter(String name, float minValue, float maxValue, float defaultValue) {
            this.name = name;
            this.canAdjustParam = true;
            this.paramMinValue = minValue;
            this.paramMaxValue = maxValue;
            this.paramDefaultValue = defaultValue;
        }

        public String getName() {
            return name;
        }

        public float getParamMinValue() {
            return paramMinValue;
        }

        public float getParamMaxValue() {
            return paramMaxValue;
        }

        public float getParamDefaultValue() {
            return paramDefaultValue;
        }

        public Boolean getCanAdjustParam() {
            return canAdjustParam;
        }

        /**
         * Writes to the shared mGpuImageFilter rather than to a new instance, so it has an effect
         * only when that field holds a filter this entry created.
         */
        public void setParamValue(float value) {
            if (mImplement!= null) {
                mImplement.setParam(mGpuImageFilter, value);
            }
        }

        public void setImageFilterImplement(ImageFilterImplement implement) {
            mImplement = implement;
        }

        /**
         * Linear map of 0–100 onto [min, max]; for the pixelate range 1–10, progress 50 gives 0.5
         * × 9 + 1 = 5.5, and for luminance 0.25–0.75, progress 100 gives 0.75.
         */
        public float getParameterByProgress(int progress) {
            return ((float)progress / 100.0f) * (paramMaxValue - paramMinValue) + paramMinValue;
        }

        /**
         * Each implementation here returns a new instance per call (or null for Original), so
         * previews and the active filter never share one.
         */
        public GPUImageFilter createGPUImageFilter() {
            return mImplement.createFilter();
        }
    }

    /**
     * Strategy pair per entry: createFilter builds the filter, and setParam casts it to its
     * concrete type to set the one adjustable value.
     */
    public interface ImageFilterImplement {
        GPUImageFilter createFilter();
        void setParam(GPUImageFilter gpuImageFIlter, float value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 60 dp converted to pixels and used for both width and height of the decoded preview.
        int size = LayoutUtil.dpToPx(getActivity(), 60);
        mThumbnail = BitmapUtil.decodeAspectScaledBitmap(DesignDocument.sharedDocument().getOriginalImagePath(), size, size, BitmapUtil.ScaleOption.Fill);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_filter_toolbar, container, false);

        mBinding.seekBarBrightness.setOnSeekBarChangeListener(this);
        mBinding.seekBarSaturation.setOnSeekBarChangeListener(this);
        mBinding.seekBarHue.setOnSeekBarChangeListener(this);

        // The HSB entry lives in the panel's view tag rather than in mFilters, so list positions
        // never reach it; its setParam is empty because onProgressChanged sets the HSB values
        // directly.
        ImageFilter hsbImageFilter = new ImageFilter("");
        hsbImageFilter.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                return new GPUImageHSBFilter();
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {

            }
        });
        mBinding.hsbToolbar.setTag(hsbImageFilter);

        mBinding.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both visibilities are computed from the old mode before the flag flips: entering
                // HSB hides the strip and shows the panel, leaving does the reverse.
                mBinding.recyclerViewItems.setVisibility(mIsHsbMode ? View.VISIBLE : View.GONE);
                mBinding.hsbToolbar.setVisibility(!mIsHsbMode ? View.VISIBLE : View.GONE);
                mIsHsbMode = !mIsHsbMode;

                if (mIsHsbMode) {
                    // -1 makes getCanAdjustParam return false and setProgress do nothing while the
                    // HSB panel is active.
                    mSelectFilterPosition = -1;
                    ImageFilter filter = (ImageFilter)mBinding.hsbToolbar.getTag();
                    // Assigned before the setProgress calls below because a progress change can
                    // invoke onProgressChanged, which casts mGpuImageFilter to the HSB filter.
                    mGpuImageFilter = filter.createGPUImageFilter();
                    // Midpoint 50 maps to a factor of 1.0 in onProgressChanged and hue 0 to no
                    // rotation, so the panel starts neutral.
                    mBinding.seekBarBrightness.setProgress(50);
                    mBinding.seekBarSaturation.setProgress(50);
                    mBinding.seekBarHue.setProgress(0);
                } else {
                    // Leaving HSB falls back to Original at index 0, matching the filter built
                    // below, so a following click on Original is ignored as already selected.
                    mSelectFilterPosition = 0;
                    ImageFilter filter = mDefaultFilter;
                    mGpuImageFilter = filter.createGPUImageFilter();
                }


                // Fired on both transitions so the host sees the newly created filter.
                if (mListener != null) {
                    mListener.onFilterChanged();
                }
            }
        });

        RecyclerView.LayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mBinding.recyclerViewItems.setLayoutManager(categoryLayoutManager);
        mBinding.recyclerViewItems.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(getActivity(), R.drawable.divider), false, true));
        int padding = DensityUtil.dip2px(getActivity(), 2.0f);
        mBinding.recyclerViewItems.setPadding(padding, 0, padding, 0);

        // load filters
        initFilters(getActivity());
        // initFilters runs on every onCreateView and replaces mFilters and mDefaultFilter, so the
        // list must be built before the adapter receives it.
        mAdapter = new ImageFilterItemAdapter();
        mAdapter.setListData(mFilters);
        mAdapter.setOnItemClickListener(this);
        mBinding.recyclerViewItems.setAdapter(mAdapter);

        return mBinding.getRoot();
    }

    /**
     * Renders through the active filter on a temporary GPUImage; with no filter (Original) the
     * same bitmap object comes back, so callers cannot assume a new bitmap.
     */
    public Bitmap getFilteredImage(Bitmap sourceBitmap) {
        Bitmap newBitmap = sourceBitmap;
        if (mGpuImageFilter != null) {
            GPUImage gpuImage = new GPUImage(getActivity());
            gpuImage.setImage(sourceBitmap);
            gpuImage.setFilter(mGpuImageFilter);
            newBitmap = gpuImage.getBitmapWithFilterApplied();
            // Releases the source image from the temporary GPUImage once the filtered bitmap has
            // been produced.
            gpuImage.deleteImage();
        }

        return newBitmap;
    }

    public GPUImageFilter getFilter() {
        return mGpuImageFilter;
    }

    public Boolean getCanAdjustParam() {
        // False in HSB mode (position -1); otherwise delegates to the selected entry.
        return mSelectFilterPosition >= 0 ? mFilters.get(mSelectFilterPosition).getCanAdjustParam() : false;
    }

    public int getDefaultProgress() {
        int defaultProgress = 0;
        if (mSelectFilterPosition >= 0) {
            ImageFilter imageFilter = mFilters.get(mSelectFilterPosition);
            // Inverse of getParameterByProgress: luminance default 0.5 in 0.25–0.75 gives 0.5 →
            // 50, pixelate 5 in 1–10 gives 0.444 → 44 after truncation; entries without a range
            // have both bounds 0, 0/0 is NaN, and the int cast turns NaN into 0.
            float progress = (imageFilter.getParamDefaultValue() - imageFilter.getParamMinValue()) /
                             (imageFilter.getParamMaxValue() - imageFilter.getParamMinValue());
            defaultProgress = (int)(progress * 100.0f);
        }

        return defaultProgress;
    }

    /**
     * Expects 0–100; converts to the selected entry's range and writes it into mGpuImageFilter,
     * which onItemClick created from that same entry.
     */
    public void setProgress(int progress) {
        if (mSelectFilterPosition >= 0) {
            ImageFilter imageFilter = mFilters.get(mSelectFilterPosition);
            float realProgress = imageFilter.getParameterByProgress(progress);
            imageFilter.setParamValue(realProgress);
        }
    }

    /**
     * Adapter over mFilters; each bind runs a new filter over mThumbnail so every item previews
     * its own effect.
     */
    public class ImageFilterItemAdapter extends BaseAdapter {
        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.toolbar_item_design;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            ImageFilter filter = (ImageFilter) mListData.get(position);
            holder.getTextView(R.id.text_view).setText(filter.getName());

            Bitmap bitmap = mThumbnail;
            // A fresh instance keeps preview rendering from touching the active mGpuImageFilter;
            // Original yields null and shows the raw thumbnail.
            GPUImageFilter gpuImageFilter = filter.createGPUImageFilter();
            if(gpuImageFilter != null) {
                GPUImage gpuImage = new GPUImage(getActivity());
                gpuImage.setFilter(gpuImageFilter);
                bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
            }
            holder.getImageView(R.id.image_view).setImageBitmap(bitmap);
        }
    }

    /**
     * Fills mFilters in display order; index 0 must stay Original because leaving HSB mode resets
     * the selection to 0 and mDefaultFilter.
     */
    private void initFilters(Context context)
    {
        mFilters = new ArrayList<>();
        Resources res = context.getResources();

        ImageFilter originalFilter = new ImageFilter(res.getString(R.string.image_filter_original));
        originalFilter.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                return null;
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {

            }
        });
        mFilters.add(originalFilter);
        mDefaultFilter = originalFilter;

        ImageFilter sepiaFIlter = new ImageFilter(res.getString(R.string.image_filter_sepia));
        sepiaFIlter.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                return new GPUImageSepiaFilter();
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {

            }
        });
        mFilters.add(sepiaFIlter);

        // Range 1–10 with default 5 matches the pixel size set in createFilter; the default
        // progress of 44 maps back to 4.96.
        ImageFilter pixelateImageFilter = new ImageFilter(res.getString(R.string.image_filter_pixellate), 1.0f, 10.0f, 5.0f);
        pixelateImageFilter.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
                filter.setPixel(5.0f);
                return filter;
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {
                GPUImagePixelationFilter gpuImageFilter = (GPUImagePixelationFilter) gpuImageFIlter;
                gpuImageFilter.setPixel(value);
            }
        });
        mFilters.add(pixelateImageFilter);

        // Same range, default and pixelation filter as the entry above, shown under its own name.
        ImageFilter dotImage = new ImageFilter(res.getString(R.string.image_filter_dot), 1.0f, 10.0f, 5.0f);
        dotImage.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
                filter.setPixel(5.0f);
                return filter;
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {
                GPUImagePixelationFilter gpuImageFilter = (GPUImagePixelationFilter) gpuImageFIlter;
                gpuImageFilter.setPixel(value);
            }
        });
        mFilters.add(dotImage);

        // Threshold adjustable between 0.25 and 0.75; the default progress of 50 maps to 0.5.
        ImageFilter luminanceImage = new ImageFilter(res.getString(R.string.image_filter_luminance), 0.25f, 0.75f, 0.5f);
        luminanceImage.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                GPUImageLuminanceThresholdFilter filter = new GPUImageLuminanceThresholdFilter();
                return filter;
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {
                GPUImageLuminanceThresholdFilter filter = (GPUImageLuminanceThresholdFilter) gpuImageFIlter;
                filter.setThreshold(value);
            }
        });
        mFilters.add(luminanceImage);

        ImageFilter grayImage = new ImageFilter(res.getString(R.string.image_filter_grayscale));
        grayImage.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                return new GPUImageGrayscaleFilter();
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {

            }
        });
        mFilters.add(grayImage);

        ImageFilter colorTransImage = new ImageFilter(res.getString(R.string.image_filter_color_transfer));
        colorTransImage.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                // Fixed white-balance settings with no adjustable range, so setParam is empty.
                return new GPUImageWhiteBalanceFilter(3000, 0);
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {

            }
        });
        mFilters.add(colorTransImage);

        ImageFilter colorProcessImage = new ImageFilter(res.getString(R.string.image_filter_color_process));
        colorProcessImage.setImageFilterImplement(new ImageFilterImplement() {
            @Override
            public GPUImageFilter createFilter() {
                return new GPUImageWhiteBalanceFilter(8000, 0);
            }

            @Override
            public void setParam(GPUImageFilter gpuImageFIlter, float value) {

            }
        });
        mFilters.add(colorProcessImage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Notified each time mGpuImageFilter is replaced or its HSB settings change.
     */
    public interface ImageFilterToolbarListener {
        void onFilterChanged();
    }

    private ImageFilterToolbarListener mListener;

    public void setListener(ImageFilterToolbarListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The cast relies on mGpuImageFilter holding the HSB filter, which the left button assigns
        // before the panel and its seek bars become visible.
        GPUImageHSBFilter filter = (GPUImageHSBFilter) mGpuImageFilter;

        // Reset then reapply all three so the result reflects the current bar positions instead of
        // compounding adjustments on every event.
        filter.reset();
        // Progress 50 → factor 1.0, 0 → 0.0, 100 → 2.0, for saturation and brightness alike.
        filter.adjustSaturation(((mBinding.seekBarSaturation.getProgress() - 50.f) / 50.f) + 1);
        filter.adjustBrightness(((mBinding.seekBarBrightness.getProgress() - 50.f) / 50.f) + 1);
        // Hue becomes a rotation in degrees: progress 25 → 90°.
        filter.rotateHue(((mBinding.seekBarHue.getProgress() / 100.0f) * 360.0f));

        if (mListener != null) {
            mListener.onFilterChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Re-clicking the selected item is ignored, keeping the active filter and any parameter
        // already set on it.
        if (position != mSelectFilterPosition) {
            mSelectFilterPosition = position;
            ImageFilter filter = mFilters.get(position);
            mGpuImageFilter = filter.createGPUImageFilter();

            if (mListener != null) {
                mListener.onFilterChanged();
            }
        }
    }
}

// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter (GPUImage 1.x).
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter {
    private float mPixel = 1.0f;

    /**
     * Only stored; no uniform is set.
     */
    public void setPixel(float pixel) {
        mPixel = pixel;
    }
}

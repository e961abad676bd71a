// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter (GPUImage 1.x).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float mTemperature;
    private float mTint;

    /**
     * Unlike GPUImage, these are never applied.
     */
    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        mTemperature = temperature;
        mTint = tint;
    }
}

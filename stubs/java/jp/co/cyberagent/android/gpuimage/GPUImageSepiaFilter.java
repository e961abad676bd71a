// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter (GPUImage for Android 1.x).
package jp.co.cyberagent.android.gpuimage;

/**
 * No shader here; GPUImage's class tints the image sepia.
 */
public class GPUImageSepiaFilter extends GPUImageFilter {
}

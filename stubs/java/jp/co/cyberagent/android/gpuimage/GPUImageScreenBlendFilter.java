// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter (GPUImage for Android 1.x).
package jp.co.cyberagent.android.gpuimage;

/**
 * No shader here; GPUImage's class screen-blends both inputs.
 */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
}

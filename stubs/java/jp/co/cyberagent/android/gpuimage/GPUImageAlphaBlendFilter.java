// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter (GPUImage for Android 1.x).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAlphaBlendFilter extends GPUImageTwoInputFilter {
}

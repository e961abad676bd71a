// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter (GPUImage for Android 1.x).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
}

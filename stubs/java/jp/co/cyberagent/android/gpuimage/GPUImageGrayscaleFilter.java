// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter (GPUImage for Android 1.x).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}

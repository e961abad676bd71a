/*
 * Turns each pixel black or white by comparing its luminance with a threshold and keeps its alpha.
 * The threshold lives in a field and in a shader uniform, and the uniform location is found once
 * the GL program exists. Its value is pushed again after initialization.
 */
package cn.com.dorlevex.app.filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Black and white by luminance: pixels at or above the threshold turn white, the rest black.
 */
public class GPUImageLuminanceThresholdFilter extends GPUImageFilter {
    /**
     * Luminance is the dot product with W. step returns 1 when luminance is at least threshold.
     * For example, pure red gives 0.2125, which is below the default 0.5, so it turns black.
     */
    public static final String LUMINANCE_THRESHOLD_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float threshold;\n" +
            "\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float luminance = dot(textureColor.rgb, W);\n" +
            "    highp float thresholdResult = step(threshold, luminance);\n" +
            "\n" +
            "    gl_FragColor = vec4(vec3(thresholdResult), textureColor.w);\n" +
            "}";

    private int mUniformThresholdLocation;
    /**
     * Default threshold, also pushed to the shader in onInitialized.
     */
    private float mThreshold = 0.5f;

    public GPUImageLuminanceThresholdFilter() {
        super(NO_FILTER_VERTEX_SHADER, LUMINANCE_THRESHOLD_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mUniformThresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored value, so a threshold set before the program existed still reaches
        // the shader.
        setThreshold(mThreshold);
    }

    public void setThreshold(float threshold) {
        mThreshold = threshold;
        // Sends the value to the location found in onInit.
        setFloat(mUniformThresholdLocation, mThreshold);
    }
}

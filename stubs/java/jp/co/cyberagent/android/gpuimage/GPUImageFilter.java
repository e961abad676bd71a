// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter (GPUImage for Android 1.x).
// Keeps the shaders and the uniform values set on it; no GL program is built here.
package jp.co.cyberagent.android.gpuimage;

import java.util.HashMap;
import java.util.Map;

public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final String mVertexShader;
    private final String mFragmentShader;
    private final Map<Integer, Object> mUniformValues = new HashMap<>();
    private int mGLProgId;
    private boolean mIsInitialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * Builds no GL program, unlike the library, which compiles both shaders here, so getProgram
     * stays 0.
     */
    public void onInit() {
        mIsInitialized = true;
    }

    public void onInitialized() {
    }

    public int getProgram() {
        return mGLProgId;
    }

    /**
     * Only records the value; the library queues a GL uniform call instead.
     */
    protected void setFloat(int location, float floatValue) {
        mUniformValues.put(location, floatValue);
    }

    protected void setUniformMatrix4f(int location, float[] matrix) {
        mUniformValues.put(location, matrix.clone());
    }
}

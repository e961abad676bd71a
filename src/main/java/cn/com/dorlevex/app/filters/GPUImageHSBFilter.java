package cn.com.dorlevex.app.filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Hue, saturation and brightness through one 4x4 colour matrix (Paul Haeberli's matrix
 * operations). Each adjustment is multiplied onto the current matrix; reset() goes back to
 * identity.
 */
public class GPUImageHSBFilter extends GPUImageFilter {
    public static final String HSB_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp mat4 colorMatrix;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = textureColor * colorMatrix;\n" +
            "}";

    // Luminance weights of red, green and blue.
    private static final float RLUM = 0.3f;
    private static final float GLUM = 0.59f;
    private static final float BLUM = 0.11f;

    /**
     * Colours are row vectors: row i holds how much input channel i adds to each output. Row and
     * column 3 stay 0 0 0 1, so alpha passes through.
     */
    private final float[][] mMatrix = new float[4][4];
    private final float[] mColorMatrix = new float[16];
    private int mColorMatrixLocation;

    public GPUImageHSBFilter() {
        super(NO_FILTER_VERTEX_SHADER, HSB_FRAGMENT_SHADER);
        reset();
    }

    @Override
    public void onInit() {
        super.onInit();
        mColorMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the matrix built so far, including adjustments made before the program existed.
        updateColorMatrix();
    }

    public void reset() {
        identity(mMatrix);
        updateColorMatrix();
    }

    /**
     * Rotates the hue by the given degrees while keeping the luminance of each colour.
     */
    public void rotateHue(float degrees) {
        float[][] m = new float[4][4];
        identity(m);
        // Rotate the grey vector onto the positive Z axis.
        float xrs = (float) (1.0 / Math.sqrt(2.0));
        float xrc = xrs;
        xRotate(m, xrs, xrc);
        // Sine about -0.5774 and cosine about 0.8165; after the X turn this lines the grey axis up
        // with Z.
        float yrs = (float) (-1.0 / Math.sqrt(3.0));
        float yrc = (float) (Math.sqrt(2.0) / Math.sqrt(3.0));
        yRotate(m, yrs, yrc);
        // Shear the space so that the luminance plane is horizontal.
        float lx = RLUM * m[0][0] + GLUM * m[1][0] + BLUM * m[2][0] + m[3][0];
        float ly = RLUM * m[0][1] + GLUM * m[1][1] + BLUM * m[2][1] + m[3][1];
        float lz = RLUM * m[0][2] + GLUM * m[1][2] + BLUM * m[2][2] + m[3][2];
        // lz is the Z of the transformed luminance weights and is non-zero for these constants.
        float zsx = lx / lz;
        float zsy = ly / lz;
        zShear(m, zsx, zsy);
        double radians = Math.toRadians(degrees);
        zRotate(m, (float) Math.sin(radians), (float) Math.cos(radians));
        // Undo the shear and the rotations.
        zShear(m, -zsx, -zsy);
        // A negated sine with the same cosine gives the inverse turn. The steps are undone in
        // reverse order.
        yRotate(m, -yrs, yrc);
        xRotate(m, -xrs, xrc);
        // Adjustments accumulate: rotateHue(30) twice turns the hue by 60 degrees.
        multiply(m, mMatrix);
        updateColorMatrix();
    }

    /**
     * 1 keeps the colours, 0 turns them grey, above 1 makes them stronger.
     */
    public void adjustSaturation(float saturation) {
        // Example: 0 gives every channel 0.3r + 0.59g + 0.11b; 2 gives red out 1.7r - 0.59g -
        // 0.11b.
        float s = 1.0f - saturation;
        multiply(new float[][]{
                {s * RLUM + saturation, s * RLUM, s * RLUM, 0},
                {s * GLUM, s * GLUM + saturation, s * GLUM, 0},
                {s * BLUM, s * BLUM, s * BLUM + saturation, 0},
                {0, 0, 0, 1}}, mMatrix);
        updateColorMatrix();
    }

    /**
     * Scales red, green and blue by the factor; 1 keeps the brightness.
     */
    public void adjustBrightness(float brightness) {
        // Multiplied onto the current matrix, so adjustBrightness(2) twice scales by 4.
        multiply(new float[][]{
                {brightness, 0, 0, 0},
                {0, brightness, 0, 0},
                {0, 0, brightness, 0},
                {0, 0, 0, 1}}, mMatrix);
        updateColorMatrix();
    }

    private void updateColorMatrix() {
        // Column-major for the shader: column j holds the weights of output channel j.
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                mColorMatrix[j * 4 + i] = mMatrix[i][j];
            }
        }
        setUniformMatrix4f(mColorMatrixLocation, mColorMatrix);
    }

    private static void identity(float[][] m) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                m[i][j] = i == j ? 1 : 0;
            }
        }
    }

    /**
     * target = target x a, so a is applied after what target already holds.
     */
    private static void multiply(float[][] a, float[][] target) {
        float[][] temp = new float[4][4];
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                temp[y][x] = target[y][0] * a[0][x] + target[y][1] * a[1][x]
                        + target[y][2] * a[2][x] + target[y][3] * a[3][x];
            }
        }
        for (int y = 0; y < 4; y++) {
            System.arraycopy(temp[y], 0, target[y], 0, 4);
        }
    }

    private static void xRotate(float[][] m, float rs, float rc) {
        multiply(new float[][]{{1, 0, 0, 0}, {0, rc, rs, 0}, {0, -rs, rc, 0}, {0, 0, 0, 1}}, m);
    }

    private static void yRotate(float[][] m, float rs, float rc) {
        multiply(new float[][]{{rc, 0, -rs, 0}, {0, 1, 0, 0}, {rs, 0, rc, 0}, {0, 0, 0, 1}}, m);
    }

    private static void zRotate(float[][] m, float rs, float rc) {
        multiply(new float[][]{{rc, rs, 0, 0}, {-rs, rc, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}}, m);
    }

    private static void zShear(float[][] m, float dx, float dy) {
        multiply(new float[][]{{1, 0, dx, 0}, {0, 1, dy, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}}, m);
    }
}

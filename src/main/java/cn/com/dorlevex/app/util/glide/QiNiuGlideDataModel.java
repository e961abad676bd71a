/*
 * Image model that builds its own URL for a target width and height.
 */
package cn.com.dorlevex.app.util.glide;

public interface QiNiuGlideDataModel {

    String buildUrl(int width, int height);

}

package cn.com.dorlevex.app.model;

/**
 * A random slogan the server suggests for a text sticker.
 */
public class CatchWords extends BaseInwuModel {
    /**
     * Slogan text, null until filled in.
     */
    public String content;
}

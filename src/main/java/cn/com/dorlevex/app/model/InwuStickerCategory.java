/*
 * A sticker category record: the shared base model plus a name.
 */
package cn.com.dorlevex.app.model;

public class InwuStickerCategory extends BaseInwuModel {
    public String name;
}

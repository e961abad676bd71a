package cn.com.dorlevex.app.model;

import java.util.List;

/**
 * An attribute of a product (its colour) with the values a buyer can choose.
 */
public class InwuProductAttribute extends BaseInwuModel {
    public String name;
    /**
     * May be null; InwuProduct.getColorImageUrl checks it before indexing.
     */
    public List<InwuProductAttributeValue> values;

    public static class InwuProductAttributeValue extends BaseInwuModel {
        public String value;
        /**
         * Read through getColorExtraData; null when the value carries no colour data.
         */
        private ColorExtraData extraData;

        public ColorExtraData getColorExtraData() {
            return extraData;
        }

        /**
         * A colour as "#rrggbb" and the product background image in that colour.
         */
        public static class ColorExtraData {
            public String color;
            public String imageUrl;
        }
    }
}

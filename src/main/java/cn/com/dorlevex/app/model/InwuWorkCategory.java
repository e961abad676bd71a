/*
 * Holds a named work category and its subcategories, each a name plus an image URL.
 */
package cn.com.dorlevex.app.model;

import java.util.List;

public class InwuWorkCategory extends BaseInwuModel {
    public String name;
    public List<InwuWorkSubCategory> categories;

    public static class InwuWorkSubCategory extends BaseInwuModel {
        public String name;
        public String imageUrl;
    }
}

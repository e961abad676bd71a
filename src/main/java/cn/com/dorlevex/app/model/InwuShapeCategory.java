/*
 * Named category record for shapes; it declares only a name field.
 */
package cn.com.dorlevex.app.model;

public class InwuShapeCategory extends BaseInwuModel {
    public String name;
}

/*
 * Named category that an InwuActivity refers to through its category field.
 */
package cn.com.dorlevex.app.model;

public class InwuActivityCategory extends BaseInwuModel {
    public String name;
}

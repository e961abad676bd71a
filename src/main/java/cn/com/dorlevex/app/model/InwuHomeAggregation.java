package cn.com.dorlevex.app.model;

/**
 * Answer of the home aggregation endpoint; the present code reads none of its content.
 */
public class InwuHomeAggregation extends BaseInwuModel {
}

package cn.com.dorlevex.app.model;

import java.util.List;

/**
 * Answer of the home aggregation endpoint: recommended works, hot designers, the work
 * categories with their sub-categories, and the activities whose titles the headline cycles.
 */
public class InwuHomeAggregation extends BaseInwuModel {
    /**
     * Gson leaves any of these lists null when the server omits it from the answer.
     */
    public List<InwuWork> works;
    public List<InwuUser> hotDesigners;
    public List<InwuWorkCategory> workCategories;
    public List<InwuActivity> activities;
}

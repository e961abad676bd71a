package cn.com.dorlevex.app.model;

/**
 * An event shown on the square; contentUrl opens in the web screen.
 */
public class InwuActivity extends BaseInwuModel {
    public String imageUrl;
    /**
     * The category of the event; it carries only a name.
     */
    public InwuActivityCategory category;
    public String title;
    public String description;
    public String contentUrl;
}

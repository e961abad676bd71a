package cn.com.dorlevex.app.model;

/**
 * App configuration sent by the server at start: links and share texts.
 */
public class InwuInit extends BaseInwuModel {
    /**
     * Any link or text the server omits stays null.
     */
    public String termsOfServiceUrl;
    public String rateUsUrl;
    public String stickerContributionUrl;
    public String shareText;
    public String shareWorkUrl;
}

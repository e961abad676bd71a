package cn.com.dorlevex.app.model;

/**
 * The latest app version, offered when it is newer than the installed one.
 */
public class InwuVersion extends BaseInwuModel {
    public String message;
    /**
     * When true, this upgrade is offered as one the user cannot skip.
     */
    public boolean forceUpgrade;
    public String downloadUrl;
}

package cn.com.dorlevex.app.model;

/**
 * Message telling the user that one of their works was commented on.
 */
public class InwuCommentMessage extends BaseInwuModel {
    /**
     * The commented work and the comment itself, which carries its author.
     */
    public InwuWork work;
    public InwuComment comment;
}

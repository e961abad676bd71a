package cn.com.dorlevex.app.model;

/**
 * Body of a failed request: {"message": "..."}.
 */
public class InwuError extends BaseInwuModel {
    /**
     * Gson fills this from the error body; it is null when the body has no message.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}

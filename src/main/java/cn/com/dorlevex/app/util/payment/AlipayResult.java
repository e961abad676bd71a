package cn.com.dorlevex.app.util.payment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The raw result string of the Alipay SDK, "resultStatus={..};memo={..};result={..}", read by its
 * resultStatus: 9000 paid, 8000 paid but still being confirmed, 6001 cancelled by the user;
 * anything else is a failure.
 */
public class AlipayResult {
    /**
     * Captures the text between the braces after resultStatus=; without the braces nothing
     * matches.
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    private String mResultStatus;

    public AlipayResult(String rawResult) {
        Matcher matcher = RESULT_STATUS.matcher(rawResult);
        // With no match mResultStatus stays null and all three checks are false.
        if (matcher.find()) {
            mResultStatus = matcher.group(1);
        }
    }

    public boolean isSuccess() {
        return "9000".equals(mResultStatus);
    }

    public boolean isPendingConfirm() {
        return "8000".equals(mResultStatus);
    }

    public boolean isCancelled() {
        return "6001".equals(mResultStatus);
    }
}

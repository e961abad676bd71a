package cn.com.dorlevex.app.network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

/**
 * Callback for list endpoints. Lists come back as bare JSON arrays; the next page's full URL
 * comes in the response header {@code Link: <url>; rel="next"} and is passed to
 * onSuccess(data, nextPageUrl), null on the last page.
 */
public abstract class InwuPaginateCallback<T> extends InwuCallback<T> {

    /**
     * Captures the URL inside < > of the rel=next entry, quotes optional; from <a>; rel="prev",
     * <b>; rel="next" it takes b.
     */
    private static final Pattern NEXT_LINK = Pattern.compile("<([^>]*)>\\s*;\\s*rel=\"?next\"?");

    public abstract void onSuccess(T data, String nextPageUrl);

    @Override
    public void onSuccess(T response) {
        // Without response headers no next page is known, so null is passed.
        onSuccess(response, null);
    }

    @Override
    protected void postSuccess(Response<T> response) {
        onSuccess(response.body(), getNextPageUrl(response.headers().get("Link")));
    }

    private static String getNextPageUrl(String link) {
        if (link == null) {
            return null;
        }
        Matcher matcher = NEXT_LINK.matcher(link);
        return matcher.find() ? matcher.group(1) : null;
    }
}

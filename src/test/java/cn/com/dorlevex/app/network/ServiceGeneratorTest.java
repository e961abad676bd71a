/*
 * Checks, against a local MockWebServer, that ServiceGenerator's shared HTTP client sends its
 * Accept value, and adds x-access-token only once setAuthToken has been given a token.
 */
package cn.com.dorlevex.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceGeneratorTest {

    @Test
    public void sendsAcceptAlwaysAndTokenOnlyOnceSet() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[]"));
        // One queued response for each of the two calls below.
        server.enqueue(new MockResponse().setBody("[]"));
        server.start();
        try {
            // The token is static state on ServiceGenerator, so it is cleared here and again in
            // finally, which keeps other tests from seeing it.
            ServiceGenerator.setAuthToken(null);
            Request request = new Request.Builder().url(server.url("/works")).build();
            ServiceGenerator.getHttpClient().newCall(request).execute().close();
            RecordedRequest first = server.takeRequest();
            assertEquals(ServiceGenerator.INWU_REQUEST_ACCEPT, first.getHeader("Accept"));
            assertNull(first.getHeader("x-access-token"));

            ServiceGenerator.setAuthToken("token-1");
            // The same Request is reused and carries no headers of its own, so the token header
            // the server sees is added by the client.
            ServiceGenerator.getHttpClient().newCall(request).execute().close();
            assertEquals("token-1", server.takeRequest().getHeader("x-access-token"));
        } finally {
            ServiceGenerator.setAuthToken(null);
            server.shutdown();
        }
    }
}

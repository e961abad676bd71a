/*
 * Checks the rules the design and account flows rest on, each test calling one piece of app code
 * directly: the form validator, AccountManager's token expiry, the paginated callback following
 * next-page links, InwuCallback on a non-JSON error, and the shared DesignDocument. The paging
 * test changes the server's static page size and restores it in a finally block.
 */
package cn.com.dorlevex.app;

import android.graphics.Bitmap;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import cn.com.dorlevex.app.common.Validator;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.InwuPaginateCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.DateTimeUtil;
import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on: form formats, login expiry, paging, the design document, the libraries. */
public class CoreRulesTest extends AppTestBase {

    @Test
    public void validatorAcceptsOnlyMainlandMobilesAndWholeEmails() {
        assertTrue(Validator.isMobileNumber("13800000001"));
        // A number starting "12", ten digits, a letter in place of a digit and an empty string all
        // fail.
        assertFalse(Validator.isMobileNumber("12800000001"));
        assertFalse(Validator.isMobileNumber("1380000000"));
        assertFalse(Validator.isMobileNumber("1380000000a"));
        assertFalse(Validator.isMobileNumber(""));
        assertTrue(Validator.isValidEmail("a.b@inwu.com.cn"));
        assertFalse(Validator.isValidEmail("a.b@inwu"));
        assertFalse(Validator.isValidEmail("@inwu.com"));
    }

    @Test
    public void loginLastsUntilTheTokenExpires() {
        InwuUser user = login("13800000001", "123456");
        assertTrue(AccountManager.isLogin());

        // Expiry is set one second before now and stored; the login must end at once.
        user.setTokenExpiredAt(DateTimeUtil.dateToString(new java.util.Date(System.currentTimeMillis() - 1000), "yyyy-MM-dd HH:mm:ss"));
        AccountManager.updateLoginInfo(user);
        assertFalse(AccountManager.isLogin());

        user.setTokenExpiredAt("not a date");
        AccountManager.updateLoginInfo(user);
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void pagesFollowTheLinkHeaderToTheLastPage() {
        // Two works per page splits the list into several pages; the finally block puts back 6
        // because the field is static and other tests page with it.
        Server.perPage = 2;
        try {
            // One-element arrays let the callback objects and the waitUntil lambdas share values,
            // since captured locals must be effectively final.
            final String[] next = new String[1];
            final int[] pages = new int[1];
            ServiceGenerator.createService(AppService.class).getWorks(null, null, null, null).enqueue(new Pager(next, pages));
            waitUntil(() -> pages[0] == 1);
            // The first next link must be an absolute URL on the server, because getWorksPaginate
            // is handed it whole.
            assertTrue(next[0], next[0].startsWith(Server.baseUrl()));
            // Each pass fetches the last link and waits for the counter to grow by one; a null
            // link passed to onSuccess ends the loop.
            while (next[0] != null) {
                int before = pages[0];
                ServiceGenerator.createService(UserService.class).getWorksPaginate(next[0]).enqueue(new Pager(next, pages));
                waitUntil(() -> pages[0] == before + 1);
            }
            assertEquals(4, pages[0]);
        } finally {
            Server.perPage = 6;
        }
    }

    private static class Pager extends InwuPaginateCallback<List<InwuWork>> {
        final String[] next;
        final int[] pages;

        Pager(String[] next, int[] pages) {
            this.next = next;
            this.pages = pages;
        }

        @Override
        public void onSuccess(List<InwuWork> data, String nextPageUrl) {
            next[0] = nextPageUrl;
            pages[0]++;
        }

        @Override
        public void onFailure(int code) {
            throw new AssertionError("failed: " + code);
        }
    }

    @Test
    public void anErrorPageThatIsNotJsonStillFailsAndEndsTheRequest() {
        // -1 marks that onFailure was never called, since a real status code is positive.
        final int[] failed = {-1};
        final boolean[] ended = {false};
        new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                throw new AssertionError("an error page is no success");
            }

            @Override
            public void onFailure(int code) {
                failed[0] = code;
            }

            @Override
            public void onEndResponse() {
                ended[0] = true;
            }
        }.onResponse(null, Response.<Void>error(502, ResponseBody.create(MediaType.parse("text/html"), "<html><body>Bad Gateway</body></html>")));
        assertEquals(502, failed[0]);
        assertTrue(ended[0]);
    }

    @Test
    public void designDocumentKeepsLayersProductsAndStickers() {
        assertTrue(DesignDocument.isSupportedProductType(0));
        assertTrue(DesignDocument.isSupportedProductType(1));
        assertFalse(DesignDocument.isSupportedProductType(2));

        DesignDocument document = DesignDocument.sharedDocument();
        // The document is a process-wide singleton, so it is reset first to drop state left by
        // earlier tests.
        document.reset();
        InwuProduct product = new InwuProduct();
        document.setProducts(Arrays.asList(product));
        document.setCurrentProduct(product);
        document.setProductColorIndex(2);
        // Setting the same product again still resets the colour index from 2 to 0.
        document.setCurrentProduct(product);
        assertEquals(0, document.getProductColorIndex());

        document.newLayer();
        assertTrue(document.canSwitchProductAndColor());
        document.addStickerId("s1");
        // One removal does not drop an id that was added twice.
        document.addStickerId("s1");
        document.removeStickerId("s1");
        assertEquals(Arrays.asList("s1"), document.getUsedStickerIds());
        document.newLayer();
        // Once a second layer exists, product and colour can no longer be switched.
        assertFalse(document.canSwitchProductAndColor());
        document.addStickerId("s2");
        document.addStickerId("s1");
        assertEquals(Arrays.asList("s1", "s2"), document.getUsedStickerIds());
        document.newLayer();
        // After the third newLayer call no further layer may be opened, and layer 0 has no saved
        // image path yet.
        assertFalse(document.canNewLayer());
        assertNull(document.getPreviousLayerImagePath(0));

        assertTrue(document.setOriginalImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(document.hasOriginalImage());
        document.reset();
        assertEquals(-1, document.getLayerIndex());
        assertTrue(document.getUsedStickerIds().isEmpty());
    }
}

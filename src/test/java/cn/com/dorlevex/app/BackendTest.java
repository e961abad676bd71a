/*
 * Checks server-side rules through the app's own Retrofit services built with ServiceGenerator,
 * logging in first through the base class where a user is needed.
 */
package cn.com.dorlevex.app;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuError;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import retrofit2.Response;
import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the app can't check itself and the backend stand-in must hold to, through the app's own services. */
public class BackendTest extends AppTestBase {

    @Test
    public void loginRefusesAWrongPasswordWithAMessage() throws Exception {
        Response<InwuUser> response = ServiceGenerator.createService(UserService.class)
                .login(new HttpPostBody.UserLogin("13800000001", "654321")).execute();
        assertFalse(response.isSuccessful());
        // The error body is parsed as JSON into InwuError; only a non-empty message is required,
        // not a particular text.
        InwuError error = new Gson().fromJson(response.errorBody().charStream(), InwuError.class);
        assertFalse(error.getMessage().isEmpty());
    }

    @Test
    public void anExpiredTokenIsRefusedAndEndsTheLogin() throws Exception {
        Server.setTokenLifetimeSeconds(1);
        login("13800000001", "123456");
        UserService service = ServiceGenerator.createService(UserService.class);
        assertTrue(service.getUserProfile().execute().isSuccessful());
        // 1.5 seconds is half a second past the one-second lifetime, so both the app's own expiry
        // check and the server must now refuse the token.
        Thread.sleep(1500);
        assertFalse(AccountManager.isLogin());
        assertEquals(401, service.getUserProfile().execute().code());
    }

    @Test
    public void anOrderIsConfirmedOnlyOnceDeliveredAndIsNotPaidTwice() throws Exception {
        login("13800000001", "123456");
        AppService service = ServiceGenerator.createService(AppService.class);
        InwuOrder order = service.getOrders(1).execute().body().get(0);
        assertEquals(InwuOrder.OrderStatus.DELIVERED, order.status);

        // Prepaying a delivered order is refused with 400, so it cannot be paid a second time.
        assertEquals(400, service.getOrderPrepay(order.getId()).execute().code());
        assertTrue(service.completeOrder(order.getId()).execute().isSuccessful());
        // A second confirmation is also refused, so confirming is a one-way step from DELIVERED to
        // FINISHED.
        assertEquals(400, service.completeOrder(order.getId()).execute().code());
        List<InwuOrder> orders = service.getOrders(1).execute().body();
        assertEquals(InwuOrder.OrderStatus.FINISHED, orders.get(0).status);
    }
}

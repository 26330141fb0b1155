/*
 * Drives the app's Proxy, via RestUser and RestCompleteProfile and directly, against the
 * StubServer held in the inherited server field. Every IProxyListener callback lands in one shared
 * Listener. After each request the test calls the inherited idle() before reading the listener.
 * The tests cover the object, array and failure paths: sign-up, code and login, country and user
 * decoding, and refusals from no network, an HTTP error status and a stopped server.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsanex.pvf.Models.BaseModel;
import com.ralsanex.pvf.Models.Country;
import com.ralsanex.pvf.Models.Response;
import com.ralsanex.pvf.Models.User;
import com.ralsanex.pvf.Repositories.Connection.IProxyListener;
import com.ralsanex.pvf.Repositories.Connection.Proxy;
import com.ralsanex.pvf.Repositories.Production.RestCompleteProfile;
import com.ralsanex.pvf.Repositories.Production.RestUser;
import com.ralsanex.pvf.Utils.Constants;
import com.ralsanex.pvf.Utils.Constants.RepositoriesTags;
import com.ralsanex.pvf.stubserver.StubServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Proxy's decoding paths against the stand-in server, and a login round trip through RestUser. */
public class ProxyTest extends AppTestBase {

    /**
     * Robolectric's application context, passed to every repository call and used to read the
     * expected string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by all calls of a test. Each callback overwrites callback and its own field but
     * leaves the other two fields as they were, so a field is only meaningful after callback names
     * its path.
     */
    private final Listener listener = new Listener();

    /** Records the one callback Proxy makes. */
    static class Listener implements IProxyListener {
        String callback;
        BaseModel object;
        ArrayList<BaseModel> array;
        Response failure;

        @Override public void onProxyResponse(BaseModel objectResponse, RepositoriesTags tag) { callback = "object"; object = objectResponse; }
        @Override public void onProxyArray(ArrayList<BaseModel> objectResponse, RepositoriesTags tag) { callback = "array"; array = objectResponse; }
        @Override public void onFailedResponse(Response response, RepositoriesTags tag) { callback = "failed"; failure = response; }
    }

    @Before
    public void storedUser() {
        refreshToken();
    }

    private User account(String email) {
        User user = new User();
        user.setEmail(email);
        user.setPassword("Clave123");
        user.setFirstName("Luis");
        user.setIdrol(3);
        return user;
    }

    @Test
    public void loginRoundTripThroughRestUser() {
        User user = account("proxy@pvf.test");
        new RestUser().signUp(context, listener, user, RepositoriesTags.SIGN_UP);
        idle();
        assertEquals("object", listener.callback);
        // The code the server issued at sign-up is read back from it by email and set on the same
        // user object that sendCode sends.
        user.setCode(server.codeFor("proxy@pvf.test"));
        new RestUser().sendCode(context, listener, user, RepositoriesTags.CODE);
        idle();
        // Code 1 marks acceptance, in contrast to the code 0 refusal checked further down.
        assertEquals(1, ((Response) listener.object).getResponseCode());

        new RestUser().logIn(context, listener, user, RepositoriesTags.LOGIN);
        idle();
        // A successful login arrives on the array path, not the object path; its first element is
        // the logged-in User with status 1 and a non-empty token.
        assertEquals("array", listener.callback);
        User logged = (User) listener.array.get(0);
        assertEquals("proxy@pvf.test", logged.getEmail());
        assertEquals(Integer.valueOf(1), logged.getStatus());
        assertTrue(!logged.getToken().isEmpty());

        // The server's code-0 refusal reaches onFailedResponse with its message.
        user.setPassword("otra");
        new RestUser().logIn(context, listener, user, RepositoriesTags.LOGIN);
        idle();
        assertEquals("failed", listener.callback);
        assertEquals(0, listener.failure.getResponseCode());
        assertTrue(listener.failure.getResponseMessage().length() > 0);
    }

    @Test
    public void dataObjectAndArrayDecodeIntoModels() {
        new RestCompleteProfile().listCountry(context, listener, RepositoriesTags.LIST_COUNTRIES);
        idle();
        assertEquals("array", listener.callback);
        assertTrue(listener.array.get(0) instanceof Country);

        // Signing up first puts this user on the server, so SEARCH_USER, posted with the same
        // JSON, has a match to return as a single object.
        User user = account("object@pvf.test");
        new RestUser().signUp(context, listener, user, RepositoriesTags.SIGN_UP);
        idle();
        // With User.class as the type, the object path decodes into a User. execute takes the
        // endpoint, the HTTP method and a body, which the GET call below leaves out.
        new Proxy<>(context, listener, User.class, RepositoriesTags.SEARCH_USER)
                .execute(Constants.Connection.Companion.getSEARCH_USER(), Constants.HttpMethodsType.Companion.getPOST(), user.toJsonString());
        idle();
        assertEquals("object", listener.callback);
        assertEquals("object@pvf.test", ((User) listener.object).getEmail());
    }

    @Test
    public void noNetworkHttpErrorOrNoServerFails() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the call fails with the has_no_internet_connection text. The
        // saved NetworkInfo is put back right after so the later requests in this test reach the
        // server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new RestCompleteProfile().listCountry(context, listener, RepositoriesTags.LIST_COUNTRIES);
        idle();
        assertEquals("failed", listener.callback);
        assertEquals(context.getString(R.string.has_no_internet_connection), listener.failure.getResponseMessage());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // An HTTP error status (the server's 404 for a missing image) is a failure too.
        new Proxy<>(context, listener, Response.class, RepositoriesTags.LIST_COUNTRIES)
                .execute("/img/no_existe.png", Constants.HttpMethodsType.Companion.getGET());
        idle();
        assertEquals("failed", listener.callback);
        assertEquals(404, listener.failure.getResponseCode());

        // The port is kept so the restarted server listens where later requests go. The restart
        // sits in finally, so a throwing listCountry still leaves a running server for the next
        // test.
        int port = server.port();
        server.stop();
        try {
            new RestCompleteProfile().listCountry(context, listener, RepositoriesTags.LIST_COUNTRIES);
            idle();
        } finally {
            server = StubServer.start(port);
        }
        assertEquals("failed", listener.callback);
        // With nothing listening the failure carries not_response_server, distinct from the
        // no-network text above.
        assertEquals(context.getString(R.string.not_response_server), listener.failure.getResponseMessage());
    }
}

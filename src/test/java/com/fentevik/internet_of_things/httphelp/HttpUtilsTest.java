/*
 * Drives HttpUtils' request methods against a StubBackend that each test starts and stops, and
 * records every listener callback as a string in calls, in arrival order. Each test can then
 * assert both which branch fired and what it received. The tests cover these cases: the fields and
 * MD5 signature added to a request, the error branch with the server's message as a toast, failing
 * at once without a network, HTTP status failures, a body that does not parse, and an answer code
 * of 404 that ends the session. Each test calls backend.settle() after a request and before
 * reading calls or the backend's records.
 */
package com.fentevik.internet_of_things.httphelp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.server.StubBackend;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** httphelp.HttpUtils against the backend stand-in: the signed request and its answer branches. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * The seed holds one account whose password is "right" and a stored answer for station/list
     * with an empty list. The first test's expected body shows that answer arriving wrapped as
     * {"code":0,"msg":"","data":...}.
     */
    private static final String SEED = "{\"accounts\":[{\"mobile\":\"13800000000\",\"password\":\"right\",\"data\":{\"uid\":\"5\"}}],"
            + "\"answers\":{\"station/list\":{\"list\":[]}}}";

    private StubBackend backend;
    private Application app;
    /**
     * Because calls keeps arrival order, comparing it with List.of(...) also proves that no second
     * callback followed the first.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback only appends a tag and its arguments. For example, success(7, body) is stored
     * as "success 7 body", so the assertions are plain string comparisons.
     */
    private final HttpCallBackListener listener = new HttpCallBackListener() {
        public void success(int what, String response) { calls.add("success " + what + " " + response); }
        public void error(int code) { calls.add("error " + code); }
        public void failure() { calls.add("failure"); }
    };

    @Before
    public void setUp() {
        // Each test gets its own backend built from SEED, so statuses and answers set by one test
        // do not reach the next.
        backend = StubBackend.start(SEED).point();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void requestCarriesCommonFieldsAndASignatureOverExactlyTheFieldsSent() throws Exception {
        // uid and token are saved first because the request is expected to copy them from
        // preferences into its fields.
        SharedPreferencesUtils.saveParam(app, "uid", "5");
        SharedPreferencesUtils.saveParam(app, "token", "tk");
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        // An empty value, used to check that HttpUtils leaves it out instead of sending blank=.
        params.put("blank", "");
        // The URL ends in "?" as the app's callers write it, and the what value 7 is expected back
        // as the first number in the success entry.
        HttpUtils.requestNormalString(app, UrlConfig.BASE_URL + "station/list?", params, 7, listener);
        backend.settle();

        assertEquals("success 7 {\"code\":0,\"msg\":\"\",\"data\":{\"list\":[]}}", calls.get(0));
        // A TreeMap sorts the received fields by key, which is the order the signature is rebuilt
        // in below.
        Map<String, String> sent = new TreeMap<>(backend.last("station/list").params);
        assertEquals("1", sent.get("device"));
        assertEquals("1", sent.get("appType"));
        assertEquals("86", sent.get("phoneCode"));
        assertEquals("5", sent.get("uid"));
        assertEquals("tk", sent.get("token"));
        assertEquals("2", sent.get("page"));
        // These fields depend on the device and its location, so only their presence is checked.
        assertTrue(sent.keySet().containsAll(List.of("deviceID", "version", "uniqueID", "language", "lat", "lng")));
        assertFalse("empty caller values are not sent", sent.containsKey("blank"));

        // The signature is taken out first because it is not part of the string it signs.
        String signature = sent.remove("signature");
        // The expected signature is rebuilt from the sorted fields joined as k=v with "&", for
        // example "appType=1&device=1&...". CHECK_TOKEN is appended with no separator, and MD5 is
        // taken over the UTF-8 bytes.
        StringJoiner canonical = new StringJoiner("&");
        sent.forEach((k, v) -> canonical.add(k + "=" + v));
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((canonical + RequestConstants.CHECK_TOKEN).getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x keeps leading zeros,
        // giving 32 lowercase hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), signature);
    }

    @Test
    public void wrongPasswordReachesTheErrorBranchWithTheServersMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000000");
        params.put("pwd", "wrong");
        // The log tag is empty, and "wrong" does not match the seeded password "right".
        HttpUtils.requestNormalStringWithLogTag(app, "", UrlConfig.BASE_URL + UrlConfig.LOGIN_URL, params, 0, listener);
        backend.settle();

        // Answer code 1 goes to error rather than success, and the server's msg text shows as the
        // latest toast.
        assertEquals(List.of("error 1"), calls);
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheCallerFailsAtOnceAndNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the ConnectivityManager shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        HttpUtils.requestNormalString(app, UrlConfig.BASE_URL + "station/list?", null, 0, listener);

        // This is asserted before settle(), so the failure callback and the toast are expected
        // within the requestNormalString call itself.
        assertEquals(List.of("failure"), calls);
        assertEquals(app.getString(R.string.net_wrong), ShadowToast.getTextOfLatestToast());
        backend.settle();
        // Even after settling, the backend has recorded no request.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void http500GivesNoCallbackWhileOtherHttpFailuresGiveFailure() {
        // status() returns the backend, so both routes are set in one chain.
        backend.status("station/list", 500).status("station/detail", 503);
        HttpUtils.requestNormalString(app, UrlConfig.BASE_URL + "station/list?", null, 0, listener);
        backend.settle();
        // A 500 is expected to end with no callback at all, unlike the 503 below.
        assertEquals(List.of(), calls);

        HttpUtils.requestNormalString(app, UrlConfig.BASE_URL + "station/detail?", null, 0, listener);
        backend.settle();
        // calls holds exactly one entry, which confirms the earlier 500 still added nothing.
        assertEquals(List.of("failure"), calls);
    }

    @Test
    public void aBodyThatDoesNotParseGivesNoCallback() {
        // The route answers with a body that is not JSON.
        backend.raw("station/list", "<html>maintenance</html>");
        HttpUtils.requestNormalString(app, UrlConfig.BASE_URL + "station/list?", null, 0, listener);
        backend.settle();
        // requestNormalString is expected to drop an unparseable body without calling the
        // listener. Compare requestUrl in the next test, which reports failure for the same body.
        assertEquals(List.of(), calls);
    }

    @Test
    public void requestUrlReportsFailureForABodyThatIsNotJson() {
        backend.raw("station/list", "<html>maintenance</html>");
        // Same body as the previous test, but requestUrl with these arguments is expected to call
        // failure.
        HttpUtils.requestUrl(app, UrlConfig.BASE_URL + "station/list?", null, 0, listener, true);
        backend.settle();
        assertEquals(List.of("failure"), calls);
    }

    @Test
    public void code404ClearsTheSessionAndOpensLoginWithoutCallback() {
        // A real Activity is used because the login start is read from this activity's started
        // intents.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesUtils.saveParam(activity, "mobile", "13800000000");
        SharedPreferencesUtils.saveParam(activity, "uid", "5");
        // The station/list route answers with code 404 and this message.
        backend.fail("station/list", 404, "Signed in elsewhere");
        HttpUtils.requestNormalString(activity, UrlConfig.BASE_URL + "station/list?", null, 0, listener);
        backend.settle();

        assertEquals(List.of(), calls);
        // Both keys read back as "" rather than the default "x", so they are expected to be
        // overwritten with empty strings, not removed.
        assertEquals("", SharedPreferencesUtils.getParam(activity, "uid", "x"));
        assertEquals("", SharedPreferencesUtils.getParam(activity, "mobile", "x"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Exactly one activity start is expected.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * The platform SDK's request layer: signing, sending through its HTTP client, the replies and
 * their error paths, the forced logout, and the play-time upload.
 */
package com.garnorio.ccpay.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnorio.ccpay.bean.LogOutAdvBean;
import com.garnorio.ccpay.request.impl.LogOutAdvRequest;
import com.garnorio.ccpay.request.impl.PlayTimeUploadRequest;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.session.SessionManager;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.http.SynchronousHttpRequest;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.cocos2dx.lua.MainLoop;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * The platform API method that LogOutAdvRequest calls; replies key their body by this name.
     */
    private static final String ADV = "v3.commonservice.getSdkLogOutAdv";
    private Context context;
    private PlatformCapture platform;

    /** Records what a request reports. */
    static class Outcome implements RequestCallback {
        /**
         * Each field stays null until its callback runs, so a test can tell whether onSuccess or
         * onFailure was reached.
         */
        Object success;
        Integer failureCode;
        String failureMsg;
        /**
         * Volatile so the await poll sees the write whichever thread onFinish runs on.
         */
        volatile boolean finished;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object result) {
            success = result;
        }

        @Override
        public void onFailure(int code, String msg) {
            failureCode = code;
            failureMsg = msg;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        /**
         * Waits through MainLoop.runUntil until onFinish has run, so the result fields are set
         * before the test reads them.
         */
        void await() throws Exception {
            MainLoop.runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return finished;
                }
            });
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // App ID 10 and developer key devkey become packageId and developerKey in every signed
        // request below.
        SDK.getInstance().init("10", "devkey");
        // Clears any user and token an earlier test left in the singletons, so each test starts
        // signed out.
        SessionManager.getInstance().onActivityDestroy();
    }

    @After
    public void tearDown() {
        // platform stays null in the tests that use StandInServer; stopping clears ccpay.api.host
        // so the next test's requests go back to API_HOST.
        if (platform != null) {
            platform.stop();
        }
    }

    private Outcome fetchAdvert(String reply) throws Exception {
        // Set before execute, as the capture answers with whatever reply is current when the
        // request arrives.
        platform.reply = reply;
        Outcome outcome = new Outcome();
        new LogOutAdvRequest(context, outcome).execute();
        outcome.await();
        return outcome;
    }

    @Test
    public void logOutAdvertFromThePlatform() throws Exception {
        // No PlatformCapture here, so ccpay.api.host is unset and the request goes to API_HOST.
        StandInServer.start();
        Outcome outcome = new Outcome();
        new LogOutAdvRequest(context, outcome).execute();
        outcome.await();
        // Success hands a Pair of status code and parsed bean; the expected title ends with the
        // app ID 10 given in setUp.
        Pair result = (Pair) outcome.success;
        assertEquals(200, result.first);
        assertEquals("advert for 10", ((LogOutAdvBean) result.second).title);
        assertNull(outcome.failureCode);
    }

    @Test
    public void requestIsSignedAndSentAsOneFormField() throws Exception {
        platform = new PlatformCapture();
        platform.reply = "{\"m\":{}}";
        SessionManager.getInstance().startSession("7", "tok");
        Outcome outcome = new Outcome();
        new BaseRequest(context, outcome) {
            {
                // Instance initializer: the API method names the URL path, the key of the data
                // field and a part of the signed text.
                mApiMethod = "m";
            }

            @Override
            public void putParams(TreeMap<String, Object> map) {
                // b and c check empty and "null" values: the signed text leaves both out, yet both
                // are still sent.
                map.put("b", "");
                map.put("a", "1");
                map.put("c", "null");
            }

            @Override
            public Object parseResult(JSONObject jobj) {
                return new Pair<Integer, String>(200, jobj.toString());
            }
        }.execute();
        outcome.await();

        // The expected signed text: each key=value in key order joined by &, with the app,
        // channel, SDK, API key and user fields added, then the API method and ApiConfig.SIGN_KEY;
        // b and c are absent.
        String signed = "a=1&apiKey=请申请获得&channelId=1&developerKey=devkey&packageId=10"
                + "&sdk_packageName=com.garnorio.ccpay&sdk_versionCode=1&user_id=7&m&请申请获得";
        // A positive BigInteger of the digest printed with %032x gives the same 32 lower-case hex
        // digits as SignUtil, leading zeros included.
        String token = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
        PlatformCapture.Request sent = platform.requests.get(0);
        // The same token goes both in the URL and inside the data field.
        assertEquals(token, sent.token);
        // The single form field data holds JSON keyed by the API method.
        JSONObject fields = new JSONObject(sent.data).getJSONObject("m");
        assertEquals(token, fields.getString("token"));
        assertEquals("", fields.getString("b"));
        assertEquals("null", fields.getString("c"));
        assertEquals("7", fields.getString("user_id"));
        // The token from startSession goes in X-Client-User; X-Client-Event carries AppInfo's JSON
        // with the test app's package.
        assertEquals("{\"authorization_token\":\"tok\"}", sent.userHeader);
        assertEquals("com.alvivo.game.U8", new JSONObject(sent.eventHeader).getString("package_name"));
        assertEquals(200, ((Pair) outcome.success).first);
    }

    @Test
    public void refusedOrBrokenRepliesReachOnFailure() throws Exception {
        platform = new PlatformCapture();
        // isSuccess false gives code -1 with the reply's own msg.
        Outcome refused = fetchAdvert("{\"" + ADV + "\":{\"isSuccess\":false,\"msg\":\"no advert\"}}");
        assertEquals(-1, (int) refused.failureCode);
        assertEquals("no advert", refused.failureMsg);

        // results lacks image_url and link_url, so LogOutAdvBean's constructor throws and the
        // failure message is "Error".
        Outcome incomplete = fetchAdvert("{\"" + ADV + "\":{\"isSuccess\":true,\"results\":{\"title\":\"t\"}}}");
        assertEquals("Error", incomplete.failureMsg);

        // A body that is not JSON is reported with code -1 and the generic network error message.
        Outcome notJson = fetchAdvert("<html>");
        assertEquals(-1, (int) notJson.failureCode);
        assertEquals("网络请求错误", notJson.failureMsg);

        // Set only after the first three requests, which ran with status 200; a non-200 status
        // becomes the failure code, with the same message, and onSuccess never runs.
        platform.status = 503;
        Outcome httpError = fetchAdvert("busy");
        assertEquals(503, (int) httpError.failureCode);
        assertEquals("网络请求错误", httpError.failureMsg);
        assertNull(httpError.success);
    }

    @Test
    public void code1010EndsTheSessionAndTellsTheListener() throws Exception {
        platform = new PlatformCapture();
        // Signed in so the forced logout has a session to end.
        SessionManager.getInstance().startSession("7", "tok");
        final int[] loggedOut = {0};
        RequestManager.getInstance().setSdkLogoutListener(new SdkLogoutListener() {
            @Override
            public void onLoginOut() {
                loggedOut[0]++;
            }
        });
        // Code 1010 calls the listener exactly once and clears the session's user, and the request
        // still reaches onFailure with 1010.
        Outcome outcome = fetchAdvert("{\"" + ADV + "\":{\"code\":1010}}");
        assertEquals(1, loggedOut[0]);
        assertNull(SessionManager.getInstance().getUserId());
        assertEquals(1010, (int) outcome.failureCode);
        assertNull(outcome.success);
    }

    @Test
    public void playTimeUploadSendsTheStoredLogOnce() throws Exception {
        platform = new PlatformCapture();
        platform.reply = "{\"reportLog.developGame.uploadUserPlayLog\":{\"code\":200}}";
        SessionManager.getInstance().startSession("7", "tok");
        // A stored play time of 120 and a stored error log, both read back by upload.
        PlayTimeUploadRequest.savePlayTime(context, 120);
        PlayTimeUploadRequest.saveErrorLog(context, "boom");
        // Signed in with 120 to report, so this upload sends.
        PlayTimeUploadRequest.upload(context, 120);
        // upload takes no callback, so the test waits until the capture has recorded a request.
        MainLoop.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !platform.requests.isEmpty();
            }
        });
        PlatformCapture.Request sent = platform.requests.get(0);
        JSONObject fields = new JSONObject(sent.data).getJSONObject("reportLog.developGame.uploadUserPlayLog");
        assertEquals(120, fields.getLong("play_time"));
        // crash_flag is 1 because an error log was stored, and crash_bug_log carries that log.
        assertEquals(1, fields.getInt("crash_flag"));
        assertEquals("boom", fields.getString("crash_bug_log"));
        // Unlike the advert request, this one goes without X-Client-User even while signed in.
        assertNull("sent without the user headers", sent.userHeader);
        // Once sent, the stored time and log are reset to 0 and "".
        assertEquals(0, PlayTimeUploadRequest.getPlayTime(context));
        assertEquals("", PlayTimeUploadRequest.getErrorLog(context));
    }

    @Test
    public void playTimeUploadSendsNothingSignedOutOrWithNoTime() throws Exception {
        platform = new PlatformCapture();
        // setUp ended the session, so the first upload is signed out; the second is signed in but
        // reports 0.
        PlayTimeUploadRequest.savePlayTime(context, 120);
        PlayTimeUploadRequest.saveErrorLog(context, "boom");
        PlayTimeUploadRequest.upload(context, 120);
        SessionManager.getInstance().startSession("7", "tok");
        PlayTimeUploadRequest.upload(context, 0);
        // Neither call sends or clears anything, so the stored values wait for a later upload.
        assertEquals(120, PlayTimeUploadRequest.getPlayTime(context));
        assertEquals("boom", PlayTimeUploadRequest.getErrorLog(context));
        assertTrue(platform.requests.isEmpty());
    }

    @Test
    public void synchronousRequestHasFinishedWhenPostReturns() throws Exception {
        StandInServer.start();
        final StringBuilder seen = new StringBuilder();
        RequestParams params = new RequestParams();
        params.put("data", "{\"" + ADV + "\":{\"packageId\":\"10\"}}");
        // Posted straight to StandInServer, with the data field shaped like a platform request for
        // the advert.
        new SynchronousHttpRequest().post(context, "http://localhost:" + StandInServer.PORT + "/api/x", params, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                seen.append(statusCode).append(" ").append(new String(binaryData)).append(" ");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                seen.append("failed ").append(statusCode);
            }

            @Override
            public void onFinish() {
                seen.append("finished");
            }
        });
        // No waiting is needed: both callbacks have run by the time post returns, onSuccess before
        // onFinish, and the answer carries isSuccess true under the method's key.
        assertTrue(seen.toString(), seen.toString().startsWith("200 {\"" + ADV + "\":{\"isSuccess\":true"));
        assertTrue(seen.toString(), seen.toString().endsWith("finished"));
    }
}

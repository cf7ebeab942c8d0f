/*
 * The game's start and its SDK bridge: AppActivity from the launcher, then login, the game-server
 * login, logout and payment as the Lua scripts call them, against the stand-ins.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.u8.sdk.U8SDK;

import org.cocos2dx.lib.SDKHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Counts the game-server login as over once the latest dialog exists and is no longer showing.
     */
    private static final Callable<Boolean> GAME_LOGIN_OVER = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            Dialog progress = ShadowDialog.getLatestDialog();
            return progress != null && !progress.isShowing();
        }
    };
    /**
     * Any toast: OrderTask reports a failed order or an unpaid payment only by toast, and shows
     * none when the payment goes through.
     */
    private static final Callable<Boolean> TOAST_SHOWN = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return ShadowToast.getLatestToast() != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void launcherStartsAppActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alvivo.game.U8");
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through onCreate, which stores it as the static context.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        assertSame(activity, AppActivity.getContext());
    }

    @Test
    public void loginReachesEngineAndGameServer() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        SDKHelper.user_login();
        // Just after user_login nothing is logged under U8SDK, since the login result arrives only
        // once the main thread runs.
        assertTrue("login waits for the main thread", ShadowLog.getLogsForTag("U8SDK").isEmpty());
        MainLoop.runUntil(GAME_LOGIN_OVER);
        U8SDK sdk = U8SDK.getInstance();
        assertEquals("nativeLoginResult userID=" + sdk.getUserID() + " token=" + sdk.getToken() + " ext=stand-in",
                ShadowLog.getLogsForTag("cocos2d-x").get(0).msg);
        // No toast means the game-server login returned an account.
        assertNull("the game server gave an account", ShadowToast.getLatestToast());
    }

    @Test
    public void refusedGameLoginShowsToast() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Reports a login directly, with an empty token that the game server refuses.
        U8SDK.getInstance().onLoginResult("9", "", "stand-in");
        MainLoop.runUntil(GAME_LOGIN_OVER);
        assertEquals("登录游戏服失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheLoginSoNoOrderIsGiven() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        SDKHelper.user_login();
        MainLoop.runUntil(GAME_LOGIN_OVER);
        // After logout the U8 user ID turns null, so post leaves userID out of the order and no
        // order ID comes back.
        SDKHelper.user_logout();
        MainLoop.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return U8SDK.getInstance().getUserID() == null;
            }
        });
        SDKHelper.iap_payForProduct("6", "钻石", "1", "diamond6");
        MainLoop.runUntil(TOAST_SHOWN);
        // OrderTask's toast for a missing order ID.
        assertEquals("获取订单号失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOrdersThenEndsUnpaid() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        SDKHelper.user_login();
        MainLoop.runUntil(GAME_LOGIN_OVER);
        String userID = U8SDK.getInstance().getUserID();
        SDKHelper.iap_payForProduct("6", "钻石", "1", "diamond6");
        MainLoop.runUntil(TOAST_SHOWN);
        // The pay plugin reports the payment as not made, so OrderTask shows its payment-failure
        // toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The test expects the second U8SDK log entry to be the pay call.
        String pay = ShadowLog.getLogsForTag("U8SDK").get(1).msg;
        // The order ID starts with the user's ID and a dash; price, productId and extension come
        // from the pay request.
        assertTrue(pay, pay.startsWith("stand-in pay, unpaid: orderID=" + userID + "-"));
        assertTrue(pay, pay.endsWith(" price=6 productId=diamond6 extension=diamond6"));
    }
}

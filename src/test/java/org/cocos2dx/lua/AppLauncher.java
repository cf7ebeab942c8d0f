/*
 * Starts the app in Robolectric, its host here, and does the host's part and no more: it starts
 * the loopback stand-in server, builds and resumes AppActivity, calls SDKHelper.user_login() as
 * the game's Lua scripts do at start, and runs the main loop until the game-server login is over.
 * Run by the README's start command; not one of the tests.
 */
package org.cocos2dx.lua;

import android.app.Dialog;

import org.cocos2dx.lib.SDKHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        SDKHelper.user_login();
        MainLoop.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog progress = ShadowDialog.getLatestDialog();
                return progress != null && !progress.isShowing();
            }
        });
    }
}

/*
 * The game's activity. Loading it loads the engine's native library, as the game does; onCreate
 * registers for the U8 login result, which goes to the engine through SDKHelper and starts the
 * game-server login. getContext gives the running activity to the code that needs one.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.u8.sdk.U8SDK;
import com.u8.sdk.test.order.LoginGameTask;

import org.cocos2dx.lib.SDKHelper;

public class AppActivity extends Activity {
    private static AppActivity sContext = null;

    static {
        System.loadLibrary("cocos2dlua");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        U8SDK.getInstance().setLoginListener(new U8SDK.LoginListener() {
            @Override
            public void onLoginResult(String userID, String token, String ext) {
                SDKHelper.GetInstance().nativeLoginResult(userID, token, ext);
                new LoginGameTask().execute();
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }
}

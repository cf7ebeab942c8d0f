/*
 * Runs the game-server login off the UI thread and shows progress while it runs. onPreExecute
 * opens a spinner, doInBackground returns the account from U8LoginUtils.login, and onPostExecute
 * closes the spinner and then shows a toast if the account is null. The dialog field is shared by
 * show and hide.
 */
package com.u8.sdk.test.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import org.cocos2dx.lua.AppActivity;

public class LoginGameTask extends AsyncTask<Void, Void, U8Account> {
    /**
     * Null while no dialog is open, so showProgressDialog never stacks a second dialog, and hiding
     * resets it for the next run.
     */
    private ProgressDialog loadingDialog = null;
    private void hideProgressDialog(Context context) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showProgressDialog(Context context, String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage(message);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            loadingDialog.show();
        }
    }





    @Override
    protected U8Account doInBackground(Void... voids) {
        return U8LoginUtils.login();
    }
    /**
     * Only a null account gets feedback here; a non-null account causes no action in this method.
     */
    public void onLoginGameSuccess(U8Account ua) {
        if(ua==null){
            Toast.makeText(AppActivity.getContext(), "登录游戏服失败", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onPostExecute(U8Account account) {
        // Runs on the UI thread, so the dialog opened in onPreExecute can be dismissed here.
        hideProgressDialog(AppActivity.getContext());
        onLoginGameSuccess(account);
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog(AppActivity.getContext(), "正在登录游戏服,请稍候...");
    }
}

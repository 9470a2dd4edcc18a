/*
 * Handles a payment-result deep link: it reads errCode and errStr from the launching URI's query,
 * logs them, toasts errStr and closes itself. onCreate wraps the work in try/finally so finish
 * runs even if showMsg throws.
 */
package com.elrolor.ysdinghuo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class AlipayMiniProgramCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            showMsg();
        } finally {
            finish();
        }
    }

    private void showMsg(){
        if (getIntent() != null) {
            try {
                // With no data URI the next line throws NullPointerException, which the catch
                // below turns into a toast of its message.
                Uri uri = getIntent().getData();

                String url = uri.toString();
                Log.e("alipayback", "Scheme url=" + url);
                //支付宝支付回调参数：错误码、错误描述
                String errCode = uri.getQueryParameter("errCode");
                String errStr = uri.getQueryParameter("errStr");
                String alert = "支付结果 ===》 errCode = " + errCode + " ------ errStr = " + errStr +
                        "\n 支付状态 ---> ";

                Log.e("alipayback", "Scheme url=" + url+"\n ------------ \n"+alert);
                toast(errStr);
            } catch (Exception e) {
                e.getStackTrace();
                toast(e.getMessage());
            }
        } else {
            toast("内容为空的");
        }
    }

    private void toast(String content){
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }
}

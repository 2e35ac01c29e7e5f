/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the WechatLogin singleton
 * with this activity as the event handler, and any auth response is passed on to WechatLogin
 * before the activity closes.
 */
package com.mellatro.tax.calculation.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.mellatro.tax.calculation.user.WechatLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页，把授权结果交给 WechatLogin
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleIntent returns false the activity closes here, since otherwise it only
        // finishes in onReq or onResp.
        if (!WechatLogin.getInstance().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are forwarded; other response types just close the screen.
        if (resp instanceof SendAuth.Resp) {
            WechatLogin.getInstance().onAuthResp((SendAuth.Resp) resp);
        }
        finish();
    }
}

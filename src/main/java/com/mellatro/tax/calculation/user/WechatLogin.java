/*
 * Singleton that sends an authorization request through IWXAPI and routes its response back to one
 * waiting callback. init must run before getInstance, which otherwise returns null. login stores
 * the callback and sends the request, and onAuthResp maps the response code to onSuccess with the
 * auth code, onCancel or onFailure.
 */
package com.mellatro.tax.calculation.user;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录，结果经 WXEntryActivity 回到 onAuthResp
 */
public class WechatLogin {
    private static WechatLogin instance;
    private final IWXAPI api;
    private WechatCallback callback;

    private WechatLogin(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
    }

    public static void init(Context context, String appId) {
        instance = new WechatLogin(context, appId);
    }

    public static WechatLogin getInstance() {
        return instance;
    }

    public void login(WechatCallback callback) {
        // Without the app installed, the callback fails at once and is not stored, so a later
        // response cannot reach it.
        if (!api.isWXAppInstalled()) {
            callback.onFailure();
            return;
        }
        // A new login replaces any callback still waiting.
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    public void onAuthResp(SendAuth.Resp resp) {
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onFailure();
        }
        // Cleared after one delivery, so a repeated or late response is ignored.
        callback = null;
    }

    public interface WechatCallback {
        void onSuccess(String code);

        void onCancel();

        void onFailure();
    }
}

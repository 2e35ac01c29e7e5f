/*
 * Keeps the customer-service contact in a shared static field that starts with a built-in value.
 * fetchKefuQq replaces it asynchronously, but only when the reply has the success code and a
 * non-empty "qq" entry. Any error just prints its stack trace and keeps the old value.
 */
package com.mellatro.tax.calculation.user;

import android.text.TextUtils;

import com.mellatro.tax.calculation.loginAndVip.model.AdConfigModel;

import rxhttp.wrapper.param.RxHttp;

/**
 * 客服 QQ，启动时从服务端配置 "kefu" 读取
 */
public class KefuConfig {
    public static String kefuQq = "123456789";

    public static void fetchKefuQq() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", "kefu")
                .asClass(AdConfigModel.class)
                .subscribe(model -> {
                    if (model.getCode() == AdConfigModel.SUCCESSCODE && model.getObj() != null && !TextUtils.isEmpty(model.getObj().get("qq"))) {
                        kefuQq = model.getObj().get("qq");
                    }
                }, Throwable::printStackTrace);
    }
}

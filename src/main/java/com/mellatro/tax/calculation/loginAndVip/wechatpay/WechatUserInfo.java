package com.mellatro.tax.calculation.loginAndVip.wechatpay;

// 微信 userinfo 接口的返回，出错时带 errcode
public class WechatUserInfo {
    /**
     * Public fields named after the response JSON keys they are filled from.
     */
    public String openid;
    public String nickname;
    public String errcode;
}

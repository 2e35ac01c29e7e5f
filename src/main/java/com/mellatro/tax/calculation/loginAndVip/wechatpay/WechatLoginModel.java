/*
 * Plain holder with two public string fields and no logic; callers read them directly.
 */
package com.mellatro.tax.calculation.loginAndVip.wechatpay;

// 微信 access_token 接口的返回
public class WechatLoginModel {
    public String openid;
    public String access_token;
}

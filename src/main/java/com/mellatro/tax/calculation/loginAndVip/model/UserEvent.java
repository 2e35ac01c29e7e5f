package com.mellatro.tax.calculation.loginAndVip.model;

//用户登录时发送
public class UserEvent {
}

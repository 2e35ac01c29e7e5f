package com.mellatro.tax.calculation.ads;

/**
 * 广告关闭事件，由 AdManager 通过 EventBus 投递。
 * 发起广告的页面收到此事件后继续原有流程。
 */
public class AdCloseEvent {
}

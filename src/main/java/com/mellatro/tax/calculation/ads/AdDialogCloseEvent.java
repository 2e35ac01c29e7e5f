package com.mellatro.tax.calculation.ads;

/**
 * 广告对话框关闭事件，由 AdManager 通过 EventBus 投递（未展示插屏视频时）。
 */
public class AdDialogCloseEvent {
}

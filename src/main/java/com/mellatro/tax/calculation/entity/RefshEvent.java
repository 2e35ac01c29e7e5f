package com.mellatro.tax.calculation.entity;

// 保存结果后发送，刷新统计
public class RefshEvent {
}

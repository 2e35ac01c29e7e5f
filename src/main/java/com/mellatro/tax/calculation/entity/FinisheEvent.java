package com.mellatro.tax.calculation.entity;

// 保存结果后发送，关闭计算界面
public class FinisheEvent {
}

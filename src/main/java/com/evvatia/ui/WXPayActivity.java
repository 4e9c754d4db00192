package com.evvatia.ui;

/**
 * 单品支付页面（extra：url），在网页里完成
 */
public class WXPayActivity extends WapActivity {
}

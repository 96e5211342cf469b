package com.brarefen.app.wxapi;

/**
 * 微信支付回调页：支付结果同样以"WeChatMsg"广播（type 2，code为errCode）交给MainActivity。
 */
public class WXPayEntryActivity extends WXEntryActivity {
}

/*
 * Receives WeChat SDK results and forwards each one as a "WeChatMsg" broadcast, then closes
 * itself. A successful login carries type 1 and the auth code string. Any other response carries
 * type 2 and the integer error code.
 */
package com.brarefen.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarefen.app.Config;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：登录成功把code、其他结果（分享、取消或拒绝的登录）把errCode用"WeChatMsg"广播交给MainActivity。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, true);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest result when the activity is reused
        // rather than recreated.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent("WeChatMsg");
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            intent.putExtra("type", 1);
            intent.putExtra("code", ((SendAuth.Resp) baseResp).code);
        } else {
            intent.putExtra("type", 2);
            // This extra is an int, but in the success branch it is a String, so the receiver must
            // read it according to type.
            intent.putExtra("code", baseResp.errCode);
        }
        sendBroadcast(intent);
        finish();
    }
}

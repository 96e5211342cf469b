/*
 * Hosts the app's web front end in an X5 web view and acts as the native bridge for it. Page
 * navigations go to MyWebViewClient, which treats URLs that ToastUtil.isAppMethod accepts as
 * commands (scan, WeChat login, share, payment, map, version and environment queries) and returns
 * results by loading "javascript:" URLs into the same view. One jsMethod field holds the callback
 * name for the latest command, and results that arrive later come back through onActivityResult,
 * the WeChat broadcast receiver, HTTP callbacks or the Alipay worker thread. The activity also
 * runs the splash fade-out, the draggable navigation ball, notification routing in onResume and
 * the double-back exit.
 */
package com.brarefen.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brarefen.app.BaseActivity;
import com.brarefen.app.Config;
import com.brarefen.app.MyApplication;
import com.brarefen.app.R;
import com.brarefen.bean.PayResult;
import com.brarefen.httputils.CallBackUtil;
import com.brarefen.httputils.OkhttpUtil;
import com.brarefen.util.ImageUtil;
import com.brarefen.util.ToastUtil;
import com.brarefen.view.dialog.LoadingDialog;
import com.brarefen.web_view.X5WebView;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static state in MyApplication (mode, First, isNav, navToken, token, action, activity, click) is
 * read and written here and shared with the map and route activities it starts.
 */
public class MainActivity extends BaseActivity {
    private X5WebView mX5WebView;
    private LoadingDialog dialog;

    /**
     * 微信相关
     **/
    private IWXAPI iwxapi; //微信Api
    /**
     * Registered in onCreate for the "WeChatMsg" action and unregistered in onDestroy; it carries
     * WeChat login codes and share results back into the page.
     */
    MyReceiver mbcr;
    /**
     * A single slot that every bridge command overwrites with the page's callback name;
     * asynchronous results such as a scan, login, share or payment are sent to whichever name was
     * stored last.
     */
    private String jsMethod = "";//定义回调方法名

    private ImageView nav_img;//导航小球
    private boolean isCheckFirst = false;//是否检查过一次升级
    private String versionName;//版本号
    /**
     * Splash image, shown only when MyApplication.First is set and hidden by initImageAnim once
     * the page has loaded or a timeout has passed.
     */
    private ImageView spl_img;
    /**
     * Private preferences file whose "mode" key picks the production or test environment; -1 means
     * it has never been set.
     */
    private SharedPreferences appVersion;

    private ImageView refreshImg;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permissions are requested before the layout is built, and the window is put in
        // fullscreen with the navigation bar hidden until the splash animation restores normal
        // system UI.
        super.onCreate(savedInstanceState);
        openPermission();
        //全屏，隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        //窗口像素格式设为透明
        if (Build.VERSION.SDK_INT > 10) {
            this.getWindow().setFormat(PixelFormat.TRANSPARENT);
        } else {
            this.getWindow().setFormat(PixelFormat.TRANSPARENT);
        }

        setContentView(R.layout.activity_web);
        dialog = new LoadingDialog(this);
        //微信
        iwxapi = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, true);
        iwxapi.registerApp(Config.WX_APP_ID);
        mbcr = new MyReceiver();



        IntentFilter filter = new IntentFilter();
        filter.addAction("WeChatMsg");
        registerReceiver(mbcr, filter);

        // The environment mode must be in MyApplication.mode before initView runs, because
        // initView uses it for the title and for choosing Config.URL or Config.TESTURL; a missing
        // key (-1) falls back to 1, production.
        appVersion = getSharedPreferences("appVersion", MODE_PRIVATE);
        int mode = appVersion.getInt("mode", -1);
        if (mode != -1) {
            MyApplication.mode = mode;
        } else {
            MyApplication.mode = 1;
        }

        // Hardware acceleration is set on the window before any web content is loaded in initView.
        initHardwareAccelerate();
        initView();

        try {

            // Kept for the getAppVersion command; if the lookup fails it stays null and the page
            // receives the text "null".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 申请必要权限
     */
    private void openPermission() {
        // Checks the first five entries of MyApplication.PERMISSION in order and, at the first one
        // not granted, requests the whole array at once with request code 18, so one dialog round
        // covers all of them.
        if (ActivityCompat.checkSelfPermission(this, MyApplication.PERMISSION[0])
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    MyApplication.PERMISSION, 18);
        } else if (ActivityCompat.checkSelfPermission(this, MyApplication.PERMISSION[1])
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    MyApplication.PERMISSION, 18);
        } else if (ActivityCompat.checkSelfPermission(this, MyApplication.PERMISSION[2])
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    MyApplication.PERMISSION, 18);
        } else if (ActivityCompat.checkSelfPermission(this, MyApplication.PERMISSION[3])
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    MyApplication.PERMISSION, 18);
        } else if (ActivityCompat.checkSelfPermission(this, MyApplication.PERMISSION[4])
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    MyApplication.PERMISSION, 18);
        }
    }

    /**
     * Splash exit sequence: an alpha animation from 1.0 to 1.0 keeps the image fully visible for
     * 2000 ms as a timer, then the zoom_exit animation plays with fillAfter so the image stays in
     * its end state, and finally the view is removed. Clearing MyApplication.First at the start
     * stops onPageFinished from running the sequence again on later page loads.
     */
    private void initImageAnim() {
        // 修改状态
        MyApplication.First = false;
        // 创建动画
        AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
        aa.setDuration(2000);
        // 启动动画
        spl_img.startAnimation(aa);

        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时执行
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 动画重复执行时执行
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 启动退出动画
                Animation exit = AnimationUtils.loadAnimation(MainActivity.this,
                        R.anim.zoom_exit);
                spl_img.startAnimation(exit);
                exit.setFillAfter(true);
                exit.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束时执行
                        spl_img.setVisibility(View.GONE);

                        // Passing 0 clears the fullscreen and hide-navigation flags set in
                        // onCreate, so normal system bars come back only after the splash has
                        // gone.
                        getWindow().getDecorView().setSystemUiVisibility(0);
                    }

                });
            }
        });
    }

    /**
     * Builds the screen: the title shows the production or test label by mode, the navigation ball
     * opens RouteNaviActivity on a click and is dragged by navImgTouch, and the web view loads the
     * environment's start URL but stays hidden until onPageFinished shows it.
     */
    private void initView() {
        TextView tvTitle = findViewById(R.id.main_title);
        tvTitle.setText(MyApplication.mode == 1 ? "田园游" : "田园游（测试）");

        nav_img = findViewById(R.id.nav_img);
        //给导航小球加图片
        Drawable daohang = getResources().getDrawable(R.drawable.daohang);
        Bitmap btm = ImageUtil.addWhite(((BitmapDrawable) daohang).getBitmap());
        ImageUtil.roundedImage(btm, nav_img);

        nav_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, RouteNaviActivity.class);
                // Marks the route screen as opened from here and clears any pending "tomap" action
                // so RouteNaviActivity does not jump straight to the map.
                MyApplication.from = "main";
                //有可能存在动画没有关闭的话，赋值null
                MyApplication.action = null;
                startActivity(intent);
            }
        });

        //设置导航小球可拖动
        nav_img.setOnTouchListener(navImgTouch);

        spl_img = findViewById(R.id.loading);
        if (MyApplication.First) {
            spl_img.setVisibility(View.VISIBLE);

        }
        mX5WebView = findViewById(R.id.x5_webview);

        mX5WebView.setActivity(this);

        String userAgent = mX5WebView.getSettings().getUserAgentString();
        // The "; huaxiaapp" suffix on the user agent lets the web pages tell that they are running
        // inside this app.
        mX5WebView.getSettings().setUserAgentString(userAgent + "; huaxiaapp");

        mX5WebView.setWebChromeClient(clicent);
        mX5WebView.loadUrl(MyApplication.mode == 1 ? Config.URL : Config.TESTURL);
        mX5WebView.setWebViewClient(new MyWebViewClient());
        //加载一次不显示
        mX5WebView.setVisibility(View.GONE);

        refreshImg = findViewById(R.id.refresh);
        refreshImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mX5WebView.reload();
            }
        });


    }


    /**
     * Routes page navigation: command URLs are run natively, everything else loads normally. check
     * records whether the page has finished or failed, which decides if the 6-second fallback in
     * onPageStarted still has to close the splash.
     */
    private class MyWebViewClient extends WebViewClient {
        boolean check = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String schemeUrl) {
            // Returns false only for URLs that isAppMethod rejects, so the web view loads them;
            // command URLs, including ones whose JSON fails to parse or whose callback name is
            // rejected, return true and are never loaded as pages. isAppMethod gets the raw URL,
            // while the method name and arguments come from the decoded one.
            try {
                ToastUtil.show("初始URL==" + schemeUrl);
                String url = URLDecoder.decode(schemeUrl, "UTF-8");
                ToastUtil.show("拦截页面URL==" + url);

                if (ToastUtil.isAppMethod(schemeUrl)) {
                    String method = ToastUtil.getMothed(url);
                    ToastUtil.show("拦截页面方法==" + method);
                    switch (method) {
                        case "appScan":
                            // Each command's JSON starts after its "name:&" prefix, so the offset
                            // is the prefix length: "appScan:&" is 9 characters, so for
                            // "...appScan:&{\"method\":\"cb\"}" the substring begins at the
                            // opening brace.
                            String scanStr = url.substring(url.indexOf("appScan:&") + 9, url.length());
                            JSONObject scanObj = new JSONObject(scanStr);
                            ToastUtil.show("scan=" + scanObj);
                            jsMethod = callbackName(scanObj);//定义回调方法名
                            ToastUtil.show("jsmethod==" + jsMethod);
                            // Without camera permission the scanner starts later from
                            // onRequestPermissionsResult under request code 456; either way the
                            // result comes back to onActivityResult with code 200.
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, 456);

                            } else {
                                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);

                                startActivityForResult(intent, 200);
                            }


                            break;
                        case "appLoginByWX":
                            if (!iwxapi.isWXAppInstalled()) {
                                Toast.makeText(MainActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                            } else {
                                // The login request only starts the WeChat authorization; the code
                                // arrives later as a type 1 broadcast to MyReceiver, which
                                // exchanges it in getUID, and the profile goes to the callback
                                // stored here.
                                String loginStr = url.substring(url.indexOf("appLoginByWX:&") + 14, url.length());
                                JSONObject loginObj = new JSONObject(loginStr);
                                jsMethod = callbackName(loginObj);//定义回调方法名
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "wechat_sdk_demo_test";
                                iwxapi.sendReq(req);
                            }

                            break;
                        case "updateAppVersion":
                            loadUpgradeInfo();
                            break;

                        case "appWxShare":
                            // The callback is stored before sharing because the success call comes
                            // later as a type 2 broadcast with code 0.
                            String str = url.substring(url.indexOf("appWxShare:&") + 12, url.length());
                            jsMethod = callbackName(new JSONObject(str));//定义回调方法名
                            appWxShare(str);
                            break;

                        case "appOpenMap":
                            // Pulls the token value out of the tail of the URL: indexOf("token") +
                            // 8 skips the 8 characters token":" and length() - 2 drops the closing
                            // "} characters, so for an ending of token":"abc"} the result is abc.
                            String token = url.substring(url.indexOf("token") + 8, url.length() - 2);
                            ToastUtil.show("jsmethod==" + token);
                            // A different token while a navigation is active asks before
                            // switching: confirming finishes every activity in
                            // MyApplication.activityList, hides the ball, opens the map for the
                            // new token and clears the navigation flags; cancelling leaves
                            // everything as it is.
                            if (MyApplication.navToken != null && !token.equals(MyApplication.navToken)) {
                                //切换了其他景区导航
                                new AlertDialog.Builder(MainActivity.this).setTitle("提示")
                                        .setMessage("当前正在其他景区导航，是否结束当前导航？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                //结束当前导航相关的activity
                                                for (Activity activity : MyApplication.activityList) {
                                                    activity.finish();
                                                }
                                                nav_img.setVisibility(View.GONE);
                                                Intent intent = new Intent(MainActivity.this, MapActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                MyApplication.token = token;
                                                startActivity(intent);
                                                MyApplication.naving = false;
                                                MyApplication.isNav = false;
                                                MyApplication.navToken = null;
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                return;
                                            }
                                        })
                                        .show();

                            } else {
                                //继续原样
                                Intent intent = new Intent(MainActivity.this, MapActivity.class);
                                // Same scenic area or no active navigation: the existing
                                // MapActivity is brought forward if there is one, and during
                                // navigation the "tomap" action tells it to switch straight to the
                                // map view.
                                if (MyApplication.isNav) {
                                    MyApplication.action = "tomap";//点击小球时，直接切换到地图
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                MyApplication.token = token;
                                startActivity(intent);
                            }
                            break;

                        case "apppay":
                            String opt = url.substring(url.indexOf("apppay:&") + 8, url.length());
                            ToastUtil.show("截取后的字符串===" + opt);
                            JSONObject optObj = new JSONObject(opt);
                            jsMethod = callbackName(optObj);//定义回调方法名
                            // pay_type 1 goes to WeChat Pay and 2 to Alipay; any other value is
                            // ignored without a callback.
                            int pay_type = optObj.getInt("pay_type");
                            if (pay_type == 1) {
                                payByWeChat(optObj.getString("pay_info"));
                            } else if (pay_type == 2) {
                                payByAlipay(optObj.getString("pay_info"));
                            }
                            break;

                        case "getAppEdition":
                            String editionStr = url.substring(url.indexOf("getAppEdition:&") + 15, url.length());

                            //回传当前环境模式，未设置时为1
                            JSONObject editionObj = new JSONObject(editionStr);
                            ToastUtil.show("scan=" + editionObj);
                            jsMethod = callbackName(editionObj);//定义回调方法名
                            // Sends the stored mode as a quoted string, with 1 when nothing has
                            // been stored, matching the fallback in onCreate.
                            String faceUrl = "javascript:" + jsMethod + "('"
                                    + (appVersion.getInt("mode", -1) == -1 ? 1 : appVersion.getInt("mode", -1)) + "')";
                            ToastUtil.show("获取工作环境回调:" + faceUrl);
                            mX5WebView.loadUrl(faceUrl);
                            break;

                        case "getAppVersion":
                            String versionStr = url.substring(url.indexOf("getAppVersion:&") + 15, url.length());

                            //回传版本名
                            JSONObject versionObj = new JSONObject(versionStr);
                            ToastUtil.show("scan=" + versionObj);
                            jsMethod = callbackName(versionObj);//定义回调方法名
                            String mFaceUrl = "javascript:" + jsMethod + "('" + versionName  + "')";
                            ToastUtil.show("拦截版本号回调:" + mFaceUrl);
                            mX5WebView.loadUrl(mFaceUrl);
                            break;

                        case "switchAppVersion":
                            //切换APP环境
                            String switchStr = url.substring(url.indexOf("switchAppVersion:&") + 18, url.length());
                            JSONObject switchObj = new JSONObject(switchStr);
                            ToastUtil.show("scan=" + switchObj);
                            jsMethod = callbackName(switchObj);//定义回调方法名
                            int mode = switchObj.getInt("mode");
                            switchAppVersion(mode);
                            break;
                        default:

                            break;
                    }
                } else {
                    ToastUtil.show("不拦截");
                    return false;

                }
            } catch (Exception e) {
                ToastUtil.show("拦截错误：" + e);
                e.printStackTrace();
            }
            return true;
        }

        /**
         * 开始加载网页
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // The delayed task runs 6000 ms after each page start and closes the splash only if
            // neither onPageFinished nor onReceivedError has set check by then, so a slow page
            // cannot keep the splash up for long.
            super.onPageStarted(webView, s, bitmap);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!check) {
                        initImageAnim();
                    }

                }
            }, 6000);

        }

        /**
         * 加载完成网页
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows the web view hidden in initView, runs the splash exit only on the first load,
            // and starts one automatic upgrade check for the life of the activity, guarded by
            // isCheckFirst.
            super.onPageFinished(view, url);
            mX5WebView.setVisibility(View.VISIBLE);
            if (MyApplication.First) {
                initImageAnim();

            }
            check = true;
            //加载完成自动检查一次版本
            if (!isCheckFirst) {
                isCheckFirst = true;
                loadUpgradeInfo();
            }

        }

        /**
         * 加载失败
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks loading as settled so the delayed task in onPageStarted does not run the
            // splash exit, even though the page failed.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            check = true;

        }
    }

    /**
     * File uploads from the page go through openFileChooser, which stores the page's callback and
     * opens the image picker; onActivityResult must then hand it a Uri or null under request code
     * 233.
     */
    WebChromeClient clicent = new WebChromeClient() {

        // Has no @Override, so it only runs if the web view looks this method up by its signature
        // for a file input; the stored callback must be answered exactly once.
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            uploadFile_r = uploadFile;
            acceptType_r = acceptType;
            captureType_r = captureType;
            chosePic();

        }


        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (title != null && !title.isEmpty()) {
            }
        }
    };

    /**
     * Pending file-chooser state set by openFileChooser and used in onActivityResult; only the
     * callback is read afterwards.
     */
    ValueCallback<Uri> uploadFile_r;
    String acceptType_r;
    String captureType_r;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request codes 233 (image picker) and 200 (QR scanner); other codes, and a
        // cancelled scan, need nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        ToastUtil.show("返回数据：" + data);

        //处理选图和扫描结果
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 233:
                    Uri result = data.getData();
                    uploadFile_r.onReceiveValue(result);
                    break;

                case 200:
                    String codedContent = data.getStringExtra("codedContent");
                    //转义后放入js字符串
                    if (codedContent != null) {
                        codedContent = codedContent.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\u0025");
                    }
                    // A scan with no "codedContent" extra makes codedContent null, and the page
                    // receives the string 'null'.
                    String faceUrl = "javascript:" + jsMethod + "('" + codedContent + "')";
                    ToastUtil.show("扫一扫返回:" + faceUrl);
                    mX5WebView.loadUrl(faceUrl);
                    break;

            }
        } else if (requestCode == 233) {
            //取消选图也要回调，否则网页的选择框不再响应
            uploadFile_r.onReceiveValue(null);
        }


    }

    private void chosePic() {
        // Opens the gallery picker for images only; the chosen Uri comes back in onActivityResult
        // under code 233.
        Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(innerIntent, 233);
    }

    /**
     * 在Android 3.0+
     * 启用硬件加速(WebView控件)
     */
    private void initHardwareAccelerate() {

        // Build.VERSION.SDK is the API level as a string; 11 is the first level where this window
        // flag exists, and a parse failure is ignored, leaving acceleration as it was.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

            }

        } catch (Exception e) {


        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first moves through the web view's history; only when there is none does it count
        // toward leaving the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //这是按下返回键

            if (mX5WebView != null && mX5WebView.canGoBack()) {
                mX5WebView.goBack();
                return true;
            }

            // Two back presses within 1000 ms exit. exitTime starts at 0, so the first press
            // always shows the hint; for example a first press at time t and a second at t + 800
            // exits, while a second at t + 1500 only shows the hint again.
            if (System.currentTimeMillis() - exitTime > 1000) {
                Toast.makeText(getApplicationContext(), "再点击一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                // Sends the home screen to the front, then finishes and ends the process, so the
                // next launch starts again from onCreate.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Time of the last back press that showed the exit hint, in milliseconds.
     */
    long exitTime = 0;

    @Override
    protected void onDestroy() {
        // The web view is destroyed and the receiver registered in onCreate is unregistered before
        // the superclass runs its teardown.
        if (mX5WebView != null) {
            mX5WebView.destroy();
        }
        if (mbcr != null) {
            unregisterReceiver(mbcr);
        }


        super.onDestroy();

    }


    /**
     * 读取回调方法名，仅接受JS函数名（可带点号）
     */
    private String callbackName(JSONObject obj) throws JSONException {
        // The name is later pasted into javascript: URLs, so it must look like a JS identifier or
        // a dotted path: "app.onScan" or "$cb" pass, while "a-b" or "cb();x" throw, and
        // shouldOverrideUrlLoading catches that and leaves jsMethod unchanged.
        String name = obj.getString("method");
        if (!name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            throw new JSONException("invalid method: " + name);
        }
        return name;
    }

    private void switchAppVersion(int mode) {
        // commit() writes synchronously, so the read right after sees whether the write was
        // stored; the dialog and the callback run only when the stored value matches.
        appVersion.edit().putInt("mode", mode).commit();
        // The dialog cannot be dismissed; its only button sends the app home and kills the
        // process, so the next start reads the new mode in onCreate.
        if (mode == appVersion.getInt("mode", -1)) {
            new AlertDialog.Builder(MainActivity.this).setTitle("提示")
                    .setMessage("切换成功，重新打开APP完成环境切换。")
                    .setNegativeButton("关闭APP", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .setCancelable(false)
                    .show();
            // Tells the page which mode was stored, using the callback saved from
            // switchAppVersion.
            String faceUrl = "javascript:" + jsMethod + "('" + mode + "')";
            mX5WebView.loadUrl(faceUrl);
        }
    }

    /*************************
     * 微信相关
     ***************************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives failure notices from worker threads so the toasts show on the main thread:
            // what 1 means a failed Alipay payment, what 2 a failed share.
            switch (msg.what) {
                case 1:
                    ToastUtil.toast(MainActivity.this, "支付失败！");
                    break;
                case 2:
                    ToastUtil.toast(MainActivity.this, "分享失败！");
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Builds and sends a WeChat webpage share from JSON with link, title, desc, imgurl and type.
     * It runs on a new thread because the cover image is downloaded over the network, and any
     * failure, including a bad image URL or missing key, posts message 2 to handler.
     */
    public void appWxShare(String shareInfo) {
        ToastUtil.show("微信分享:" + shareInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(shareInfo);
                    String webpageUrl = jsonObject.getString("link");
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webpageUrl; //跳转链接
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = jsonObject.getString("title"); //标题
                    msg.description = jsonObject.getString("desc"); //描述
                    String url = jsonObject.getString("imgurl");
                    URL picurl = new URL(url);
                    InputStream picStream = picurl.openStream();
                    Bitmap bmp = BitmapFactory.decodeStream(picStream); //读取图片
                    picStream.close();
                    // The downloaded image is scaled to a 120 by 150 thumbnail and the original
                    // bitmap recycled, so only the small copy is kept for the message's thumbData.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true); //缩放
                    bmp.recycle(); //销毁原始图片
                    msg.thumbData = ToastUtil.bmpToByteArray(thumbBmp, true); //设置封面
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction id for the
                    // request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // "type" is passed unchanged as the WeChat scene, so the page chooses where
                    // the share goes.
                    req.scene = jsonObject.getInt("type");
                    iwxapi.sendReq(req);
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(2));
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Only code 456 from the scan command is handled: once the camera is granted, the scanner
     * starts with the same request code 200 that the direct path uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 456 && PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 200);

        }
    }

    /**
     * Reads an int "type" extra: 1 carries a login code as a String extra, 2 carries a share
     * result as an int "code", and other types, including a missing extra read as 0, are ignored.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            if (type == 1) {
                String code = intent.getStringExtra("code");
                getUID(code);
            } else if (type == 2) {
                int code = intent.getIntExtra("code", 0);
                // Only code 0 is reported back; the page's callback is called with no arguments
                // and any other code leaves the page without a callback.
                if (code == 0) {
                    //分享成功
                    String faceUrl = "javascript:" + jsMethod + "()";
                    ToastUtil.show("url==" + faceUrl);
                    mX5WebView.loadUrl(faceUrl);
                }
            }
        }
    }


    /**
     * First step of WeChat login: posts the authorization code with the app id and secret to
     * Config.WXURL and shows the loading dialog, which each later failure path or getMyInfo's
     * success dismisses.
     */
    private void getUID(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", Config.WX_APP_ID);
        params.put("secret", Config.APP_SECRET_WX);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        dialog.show();
        OkhttpUtil.okHttpPost(Config.WXURL, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.show("获取失败");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                String openid = null;
                String unionid = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // openid and access_token are required, so a response without them, such as an
                    // error reply, ends in the JSONException branch; unionid is optional and read
                    // with optString.
                    openid = jsonObject.getString("openid");
                    unionid = jsonObject.optString("unionid");
                    String access_token = jsonObject.getString("access_token");
                    getMyInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("获取失败");
                    dialog.dismiss();

                }

            }
        });
    }

    /**
     * Second login step: fetches the user profile with the access token and openid, then hands the
     * whole JSON object to the page callback.
     */
    private void getMyInfo(String access_token, String openid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        OkhttpUtil.okHttpPost(Config.WXMYINFOURL, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.show("获取失败");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                ToastUtil.show("response==" + response);
                String data;
                try {
                    data = new JSONObject(response).toString().replace("%", "\\u0025");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The object is passed as a literal, without quotes, so the callback receives a JS
                // object rather than a string.
                String faceUrl = "javascript:" + jsMethod + "(" + data + ")";
                ToastUtil.show("url==" + faceUrl);
                mX5WebView.loadUrl(faceUrl);

            }
        });
    }


    /**
     * Used both for the automatic check after the first page load and for the page's
     * updateAppVersion command; it starts a Bugly upgrade check and reads the upgrade info back.
     */
    private void loadUpgradeInfo() {
        ToastUtil.show("检查更新");
        Beta.checkUpgrade(false, false);
        UpgradeInfo response = Beta.getUpgradeInfo();
        if (response == null) {
            return;
        }

    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen: the navigation ball is shown only while
        // MyApplication.isNav is set, and a pending notification target is opened once.
        super.onResume();
        //进入主界面检查是否为导航状态，若是显示小球，否则隐藏
        if (MyApplication.isNav) {
            nav_img.setVisibility(View.VISIBLE);
        } else {
            nav_img.setVisibility(View.GONE);
        }
        //按通知指定的页面跳转
        if (MyApplication.activity == null) return;
        //点击通知进来的
        if (!MyApplication.click) return;
        // The target screen comes from MyApplication.activity: "map", "route" or "info"; any other
        // value opens nothing but is still cleared below.
        switch (MyApplication.activity) {
            case "map":
                Intent intent_map = new Intent(this, MapActivity.class);
                if (MyApplication.isNav) {
                    MyApplication.action = "tomap";//点击小球时，直接切换到地图

                }
                intent_map.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent_map);
                break;
            case "route":
                Intent intent_route = new Intent(this, RouteNaviActivity.class);
                startActivity(intent_route);
                break;
            case "info":
                Intent intent_info = new Intent(this, InfodetailActivity.class);
                intent_info.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent_info);
                break;
        }
        // Both flags are cleared after routing so the same notification does not open the screen
        // again on the next resume.
        MyApplication.activity = null;
        MyApplication.click = false;
    }


    /**
     * 微信支付
     */
    private void payByWeChat(String payInfo) {
        // Builds a WeChat Pay request from the server-signed fields in payInfo; a missing field
        // throws and is only logged, and the payment result does not come back through this
        // method.
        try {
            ToastUtil.show("payinfo" + payInfo);
            //判断是否安装微信
            if (!iwxapi.isWXAppInstalled()) {
                //如果没有安装微信
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();

                return;

            }
            JSONObject jsonObject = new JSONObject(payInfo);
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            // The package value is the fixed string WeChat Pay expects for app payments, not a
            // value from payInfo.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.sign = jsonObject.getString("sign");
            //调用支付
            iwxapi.sendReq(req);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay(final String payInfo) {
        // Opens Alipay through its SDK and calls the page callback on success; failures go to
        // handler as message 1.
        ToastUtil.show("payinfo" + payInfo);
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checks whether any installed activity handles the alipays scheme; if none does, the user
        // is told and no payment starts.
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        if (componentName == null) {
            Toast.makeText(this, "您还未安装支付宝", Toast.LENGTH_SHORT).show();
            return;
        }

        // payV2 blocks until the payment ends, so it runs on its own thread; the second argument
        // true lets the SDK show its loading screen.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MainActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                if (result == null) return;
                PayResult payResult = new PayResult(result);
                if (payResult != null) {
                    // Result status "9000" or "8000" counts as success and calls the page
                    // callback; any other status, such as a cancel, posts the failure toast.
                    if ("9000".equals(payResult.getResultStatus()) || "8000".equals(payResult.getResultStatus())) {
                        //支付成功

                        final String faceUrl = "javascript:" + jsMethod + "()";
                        ToastUtil.show("url==" + faceUrl);
                        // loadUrl has to run on the UI thread, so the callback is posted there
                        // from the payment thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mX5WebView.loadUrl(faceUrl);
                            }
                        });
                    } else {
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                }
            }

        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    int i = 0;
    /**
     * Drags the navigation ball with the finger and tells drags apart from taps. lastX and lastY
     * track the previous pointer position for each move step, while x and y keep where the touch
     * started for the tap test on release.
     */
    private View.OnTouchListener navImgTouch = new View.OnTouchListener() {
        // Returned from onTouch; it stays false during down and move and is only set on release,
        // so only a drag release is consumed and blocks the click listener.
        boolean dragged = false;
        int lastX, lastY;
        int left, top, right, bottom;
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // The screen size is read on every event so the clamp below uses the current display
            // metrics.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dragged = false;
                    lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                    x = lastX;
                    lastY = (int) event.getRawY();
                    y = lastY;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Each move shifts the view by the raw pointer change since the last event, so
                    // the ball follows the finger whatever its position inside the view.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    left = v.getLeft() + dx;
                    top = v.getTop() + dy;
                    right = v.getRight() + dx;
                    bottom = v.getBottom() + dy;
                    // Keeps the ball inside the screen while keeping its size: with a screen width
                    // of 1080 and a ball 120 wide, a right edge of 1100 becomes 1080 and the left
                    // edge 960.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - v.getHeight();
                    }
                    // Placing the view with layout directly moves it without changing its layout
                    // params, so a later layout pass may put it back.
                    v.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    v.postInvalidate();
                    break;
                // Compares the release point with the touch-down point: down at (100, 200) and up
                // at (105, 208) moves less than 10 px on both axes, so false is returned and the
                // click opens the route screen; up at (100, 230) is a drag and the click is
                // suppressed.
                case MotionEvent.ACTION_UP:
                    // 移动不足10像素视为点击，不消费事件
                    if (Math.abs(event.getRawX() - x) < 10 && Math.abs(event.getRawY() - y) < 10) {
                        dragged = false;
                    } else dragged = true;

                    break;
            }
            // Returning false lets the view's own touch handling go on, which is what fires the
            // click listener set in initView.
            return dragged;

        }

    };
}

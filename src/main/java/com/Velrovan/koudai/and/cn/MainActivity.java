/*
 * Connects the Unity game activity to the QuickGame account and payment SDK, to Adjust and
 * Facebook event tracking, and to Helpshift support. onCreate installs Helpshift and initializes
 * the SDK with callbacks. It then forwards the lifecycle, activity-result and permission callbacks
 * to the SDK, and login and logout outcomes go back to the game through UnitySendMessage. Payment
 * and role calls arrive as JSON strings that fastjson maps onto Info, which is then turned into
 * SDK order and role objects. userID, token, isEnterGame and currPrice are shared state that
 * callbacks set and later calls read, so a login must come before the getters that read it.
 */
package com.Velrovan.koudai.and.cn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Velrovan.koudai.and.cn.helpshift.Helpshift;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSON;
import com.facebook.appevents.AppEventsLogger;
import com.helpshift.Core;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    private final String TAG = "----------";
    private String gameKey;//游戏Key
    /**
     * False after launch and after each successful login; SendPlayerExtendData sets it to true, so
     * it reports entering the game once per login.
     */
    boolean isEnterGame;
    /**
     * Set only by a successful login callback; until then GetToken returns null.
     */
    private String token;
    private String userID;
    private String userName;
    private String mImei;
    QuickGameManager sdkInstance;
    AppEventsLogger appEventsLogger;
    /**
     * Amount of the latest sdkPay call. trackEvent reads it when the purchase callback fires, so
     * it reports whatever the most recent sdkPay stored.
     */
    double currPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpshift is installed before the SDK is initialized, so the Core.login and Core.logout
        // calls made from SDK callbacks and updateRoleInfo run against an installed instance.
        Helpshift.getInstance().install(getApplication());
        sdkInstance = QuickGameManager.getInstance();
        /* 初始化 SDK */
        sdkInstance.init(this, "YOUR_QUICKGAME_PRODUCT_CODE", new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean isSuccess) {
                Log.d(TAG, "onInitFinished() called with: b = [" + isSuccess + "]");
            }
            // The state code 1 branch is the only one that changes state. For any other code the
            // callback only logs, and no message is sent to Unity.
            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
                Log.d(TAG, "onLoginFinished() called with: qgUserData = [" + userData + "], qgUserHolder = [" + holder + "]");
                if (holder.getStateCode() == 1) {
                    //登录成功
                    userID = userData.getUid();
                    token = userData.getToken();
                    // Clearing the flag here lets the first SendPlayerExtendData after this login
                    // track the enter-game event again, including after an account switch.
                    isEnterGame = false;
                    sendMessageToUnity("LoginNotify", "Successful");
                    sdkInstance.showFloatView(MainActivity.this);
                }
            }

            // Tells the game the logout succeeded, then logs the user out of Helpshift as well so
            // support sessions do not carry over to the next account.
            @Override
            public void onLogout() {
                Log.d(TAG, "onLogout() called");
                sendMessageToUnity("LogoutNotify", "Successful");
                Core.logout();
            }
        });

        /* SDK 生命周期 */
        sdkInstance.onCreate(this);
    }

    /**
     * Each lifecycle override calls super first and then passes the same activity to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdkInstance.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkInstance.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String []permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        for (String p : permissions) {
            Log.d(TAG, "onRequestPermissionsResult permission: " + p);
        }
        for (int p : grantResults) {
            Log.d(TAG, "onRequestPermissionsResult grantResult: " + p);
        }

        // The framework and the SDK both get the result before the local switch acts on it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // For request code 1, the floating view is shown only when the first permission in the
            // result was granted; an empty result array counts as a denial.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult: 授权成功");
                    sdkInstance.showFloatView(this);
                } else {
                    Log.i(TAG, "onRequestPermissionsResult: 授权失败");
                }
                break;
            default:
                break;
        }
    }

    private void sdkLogin() {
        // Asynchronous; the outcome arrives later in onLoginFinished.
        sdkInstance.login(this);
    }

    private void sdkLogout() {
        sdkInstance.logout(this);
    }

    /**
     * Copies only the role id, name, level, server name and VIP level; the user, server id and
     * price fields of Info are not sent with the role.
     */
    private QGRoleInfo toQGRoleInfo(Info info) {
        QGRoleInfo roleData = new QGRoleInfo();
        roleData.setRoleId(info.getRoleId());
        roleData.setRoleName(info.getRoleName());
        roleData.setRoleLevel(info.getRoleLv());
        roleData.setServerName(info.getServerName());
        roleData.setVipLevel(info.getVipLv()); //vip等级
        return roleData;
    }

    private void sdkPay(String data) {
        // fastjson fills Info through its setters, so the JSON keys must match the property names,
        // e.g. "goodId" and "price".
        Info info = JSON.parseObject(data, Info.class);
        Log.i(TAG,"sdkPay:info: " + info.toString());
        Log.i(TAG,"sdkPay goodName: " + info.getGoodName());

        QGOrderInfo orderInfo = new QGOrderInfo();
        // Starts from the JSON price scaled down by 100; the switch below then replaces it for the
        // listed good ids.
        currPrice = info.getPrice();
        // For these good ids the amount is fixed, whatever price the JSON carried: a JSON price of
        // 999 with goodId "10654605" is still charged as 4.99.
        switch (info.getGoodId()) {
            case "10654605":
            {
                currPrice = 4.99;
            }
            break;
            case "10654606":
            case "10654612":
            case "10654624":
            case "10654619":
            {
                currPrice = 19.99;
            }
            break;
            default:
                break;
        }
        Log.i(TAG,"sdkPay price: " + currPrice);

        orderInfo.setOrderSubject(info.getGoodName()); // 商品名称
        orderInfo.setProductOrderId(info.getOrderId());  // 游戏订单号
        // goodId is sent as the extras parameter, while the goods id is the mapped product id.
        orderInfo.setGoodsId(info.getProductId());       // 计费点id
        orderInfo.setAmount(currPrice);            // 金额
        orderInfo.setExtrasParams(info.getGoodId()); // 透传参数

        QGRoleInfo roleData = toQGRoleInfo(info);

        sdkInstance.pay(MainActivity.this, orderInfo, roleData, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String platformOrderId, String orderId) {
                Log.d(TAG, "onPaySuccess() called with: s = [" + platformOrderId + "], s1 = [" + orderId + "]");

                // Only a successful payment records the purchase event. Failed and cancelled
                // payments are logged and nothing more.
                trackEvent("j4rnad");   //付费
            }

            @Override
            public void onPayFailed(String platformOrderId, String orderId) {
                Log.d(TAG, "onPayFailed() called with: s = [" + platformOrderId + "], s1 = [" + orderId + "]");
            }

            @Override
            public void onPayCancel(String platformOrderId, String orderId) {
                Log.d(TAG, "onPayCancel() called with: s = [" + platformOrderId + "], s1 = [" + orderId + "]");
            }
        });
    }

    /**
     * Every token is sent to Adjust. Only the purchase token also attaches currPrice as USD
     * revenue and logs the same amount as a Facebook purchase.
     */
    private void trackEvent(String eventToken) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        //付费
        if (eventToken.equals("j4rnad")) {
            adjustEvent.setRevenue(currPrice, "USD");
            try {
                // The Facebook logger is created on the first purchase and reused after that.
                if (appEventsLogger == null) {
                    appEventsLogger = AppEventsLogger.newLogger(this);
                }
                appEventsLogger.logPurchase(BigDecimal.valueOf(currPrice), Currency.getInstance("USD"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Adjust.trackEvent(adjustEvent);
    }

    /**
     * The same JSON is parsed twice: once into Info for the typed SDK and Helpshift login fields,
     * and once into a raw map so that every key, including keys Info has no field for, reaches
     * Helpshift as custom user data.
     */
    private void updateRoleInfo(boolean isCreated, String data) {
        Log.d(TAG, "updateRoleInfo() called with: isCreateRole = [" + isCreated + "], jsonData = [" + data + "]");
        Info info = JSON.parseObject(data, Info.class);

        sdkInstance.updateRoleInfo(isCreated, toQGRoleInfo(info));

        // The Helpshift display name joins server name and role name with a bar, so server "S1"
        // and role "Ann" give "S1|Ann".
        Core.login(info.getUserId(), info.getServerName() + "|" + info.getRoleName(), "");

        //设置自定义用户信息
        Map<String, Object> infoMap = (Map<String, Object>) JSON.parse(data);
        for (String infoMapKey : infoMap.keySet()) {
            Log.d(TAG, "updateRoleInfo infoMapKey: " + infoMapKey);
            Log.d(TAG, "updateRoleInfo infoMapValue: " + infoMap.get(infoMapKey));
        }

        Helpshift.getInstance().setUserInfo(infoMap);
    }

    /**
     * Unity's UnitySendMessage looks up the GameObject named "KKAndroidSdkMgr" and calls the named
     * method on it with the string argument.
     */
    private void sendMessageToUnity(String methodName, String arg) {
        UnityPlayer.UnitySendMessage("KKAndroidSdkMgr",methodName, arg);
    }
    public void EnterCustomerService() {
        Log.d(TAG, "EnterCustomerService: ");

        Helpshift.getInstance().showConversation(this);
    }

    public void Init(String gameVersion) {
        Log.d(TAG, "Init() called with: gameVersion = [" + gameVersion + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Username and password are only logged; the actual login goes through the SDK's own UI, and
     * the result comes back through onLoginFinished and the "LoginNotify" message.
     */
    public void Login(String username, String password) {
        Log.d(TAG, "Login() called with: userName = [" + username + "]");
        //游戏登录
        sdkLogin();
    }

    /**
     * The game learns the result through onLogout and the "LogoutNotify" message, not from this
     * call.
     */
    public void Logout() {
        Log.i(TAG, "Logout: ");
        sdkLogout();
    }

    public void SwitchAccount() {
        Log.d(TAG, "SwitchAccount: ");
    }

    public void QuickLogin() {
        Log.d(TAG, "QuickLogin: ");
    }

    public void BindAccount(String username, String password) {
        Log.d(TAG, "BindAccount() called with: userName = [" + username + "]");
    }

    public void ModifyPassword(String newPassword) {
        Log.d(TAG, "ModifyPassword() called");
    }

    //购买入口
    public void AsyncRecharge(String jsonData) {
        // The JSON must carry the Info fields sdkPay reads: orderId, goodId, goodName, price and
        // the role fields.
        Log.d(TAG, "AsyncRecharge() called with: jsonData = [" + jsonData + "]");
        sdkPay(jsonData);
    }

    /**
     * GetUid and GetSdkUid return the same SDK user id, which is null until a login has succeeded.
     */
    public String GetUid() {
        Log.d(TAG, "GetUid() returned: " + userID);
        return userID;
    }

    public String GetSdkUid() {
        Log.d(TAG, "GetSdkUid() returned: " + userID);
        return userID;
    }

    public String GetToken() {
        Log.d(TAG, "GetToken() called");
        return token;
    }

    public String GetUserName() {
        Log.d(TAG, "GetUserName() returned: " + userName);
        return userName;
    }

    public String GetGameKey() {
        Log.d(TAG, "GetGameKey: ");
        return  gameKey;
    }

    public String GetThirdPartyUid()
    {
        Log.d(TAG, "GetThirdPartyUid: ");
        return "";
    }

    @SuppressLint("NewApi")
    public String GetImei() {
        // The id is cached after the first successful read. A null or empty cache leads to a new
        // lookup, so a call made before the permission is granted returns null and a later call
        // can still succeed.
        if (mImei == null || mImei.isEmpty()) {
            /* 获取手机的IMEI */
            TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

             // Without READ_PHONE_STATE the method returns null and does not cache anything.
             if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return  null;
            }
            mImei = phoneMgr.getDeviceId();
        }
        Log.d(TAG, "GetImei() returned: " + mImei);
        return mImei;
    }

    /**
     * Never returns null: a missing WifiManager, connection info or address all give an empty
     * string.
     */
    public String GetMacAddress() {
        Log.i(TAG, "GetMacAddress: ");

        String mac = null;
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if(manager != null)
            info = manager.getConnectionInfo();

        if(info != null)
        {
            mac = info.getMacAddress();
        }
        if(mac == null)
        {
            mac = "";
        }
        Log.i(TAG, "Mac:" + mac);
        return mac;
    }

    public String GetOsVersion() {
        Log.i(TAG, "GetOsVersion: ");

        // Returns the release string, such as "11", not the API level number.
        return Build.VERSION.RELEASE;
    }

    public void RegAccount(String userName, String passWord)
    {
        Log.d(TAG, "RegAccount() called with: userName = [" + userName + "]");
    }

    public void EnterPlatformCenter()
    {
        Log.d(TAG, "EnterPlatformCenter: ");
    }

    public void EnterUserCenter() {
        Log.i(TAG, "EnterUserCenter: ");
    }

    public String GetPayInfo() {
        Log.d(TAG, "GetPayInfo() called");
        return "";
    }

    // 游戏透传数据
    public void SendPlayerExtendData(String data) {
        Log.i(TAG, "SendPlayerExtendData: " + data);
        // Only the first call after launch or after a login tracks the enter-game event and sends
        // role info; later calls only log until the next login clears the flag.
        if (!isEnterGame) {
            Log.d(TAG, "trackPlayerEnterGame");
            trackEvent("s5ihyp");
            updateRoleInfo(false, data);
            isEnterGame = true;
        }
    }

    public void SdkSubmitEvent(String jsonData) {
        Log.d(TAG, "SdkSubmitEvent() called with: jsonData = [" + jsonData + "]");
        // The parsing and tracking run on the UI thread, so the event is tracked after this method
        // has returned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eventName = "";
                String eventParam = "";

                // eventParam is read first. If it is missing, the exception skips reading
                // eventName, which stays empty and falls through to the default branch even when
                // eventName was present.
                try {
                    JSONObject dataJson = new JSONObject(jsonData);
                    eventParam = dataJson.getString("eventParam");
                    eventName = dataJson.getString("eventName");
                    Log.i("统计", "eventName= " + eventName + "; eventParam= " + eventParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only EventCompleteTutorial leads to an Adjust event; the other named events are
                // only logged.
                switch (eventName) {
                    case "EventBrowseMall": {
                        Log.i("统计", "EventBrowseMall玩家浏览商店");
                        break;
                    }
                    case "EventGetAchivement": {
                        Log.i("统计", "EventGetAchivement玩家解锁成就");
                        break;
                    }
                    case "EventCompleteTutorial": {
                        Log.i("统计", "EventCompleteTutorial玩家完成新手引导");
                        trackEvent("7lri3l");   //完成新手引导
                        break;
                    }
                    case "EventPassLevel": {
                        Log.i("统计", "EventPassLevel玩家完成关卡");
                        break;
                    }
                    default:
                        break;
                }

            }
        });


    }

    public void setLoginInfo(String account, String ext) {
        Log.d(TAG, "setLoginInfo() called with: account = [" + account + "], ext = [" + ext + "]");
    }

    // 新建角色
    public void CreateRole(String jsonData) {
        // Records the creation event and sends the role with isCreated true. It does not set
        // isEnterGame, so the next SendPlayerExtendData still reports entering the game.
        Log.i(TAG, "CreateRole: " + jsonData);
        trackEvent("ai6g6m");   //创建角色
        updateRoleInfo(true, jsonData);
    }

    // 角色升级
    public void RoleLevelUp(String jsonData) {
        // Sends the updated level through the same role path, with isCreated false.
        Log.i(TAG, "RoleLevelUp: " + jsonData);
        updateRoleInfo(false, jsonData);
    }

    public void AccessToken(String token) {
        Log.i(TAG, "AccessToken: ");
    }

    public void OnPurchaseSucc(String json) {
        Log.i(TAG, "OnPurchaseSucc: " + json);
    }

    // 跳转到url
    public void OpenUrl(String url) {
        Log.i(TAG, "OpenUrl: " + url);
        Uri uri = Uri.parse(url);
        // ACTION_VIEW hands the parsed URI to whichever app the system picks for it.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    public void EnterBBS(String json) {
        Log.i(TAG, "EnterBBS: " + json);

    }

    public void ExitSDK() {
        Log.i(TAG, "ExitSDK: ");
        // onBackPressed has to run on the UI thread, so the call is posted rather than made on the
        // calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    public String GetChannelId() {
        Log.i(TAG, "GetChannelId: ");
        // The same id appears as the id entry in GetPlatformData.
        return "an10001";
    }

    public String GetPlatformData() {
        Log.i(TAG, "GetPlatformData: ");
        // One key=value pair per line, separated by newline characters; notExistLogoutChannel
        // holds a comma-separated list.
        return "name=radium_xs\nid=an10001\n3rdUserSystem=true\nnotExistLogoutChannel=5005,5013,600100063,600100051,600100001,500100001,10200\nshowCustomServer=true\nsetAccessToken=false\nsubmitDataWhenLogout=false\nCheckServerSwitchOnLaunch=true\ndomain=http://platform.example";
    }

    public boolean SdkIsLikeIphoneX() {
        Log.i(TAG, "SdkIsLikeIphoneX: ");
        return false;
    }

    public int GetCoverLoadingType() {
        Log.i(TAG, "GetCoverLoadingType: ");
        return 0;
    }

    public int GetSplashType() {
        Log.i(TAG, "GetSplashType: ");
        return 0;
    }

    public String GetLoadingFileName() {
        Log.i(TAG, "GetLoadingFileName: ");
        return "loading_bg_xs_gangtai";
    }

    public String GetGetCoverFileName() {
        Log.i(TAG, "GetGetCoverFileName: ");
        return "login_bg_xs_gangtai";
    }

    /**
     * Returns the full bytes of the named file under assets, or null when opening or reading it
     * throws IOException, for example when no asset has that name.
     */
    public byte[] GetInnerAssetFile(String fileName)  {
        Log.i(TAG, "GetInnerAssetFile: " + fileName);

        AssetManager assetManager = getApplication().getAssets();                          //获得assets资源管理器
        InputStream iStream;

        try {
            iStream = assetManager.open(fileName);                 //使用IO流读取文件内容

            if(iStream != null)
            {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                int tempLen = 0;
                byte[] tempBuff = new byte[2048];

                while(true) {

                    // read returns -1 only at end of stream, and each earlier read copies between
                    // 1 and 2048 bytes, so tempLen bounds the write.
                    if((tempLen = iStream.read(tempBuff)) == -1)
                        break;

                    outputStream.write(tempBuff,0,tempLen);
                }

                // Closing the byte stream has no effect on its buffer, so toByteArray still
                // returns everything written.
                iStream.close();
                outputStream.close();

                return  outputStream.toByteArray();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}

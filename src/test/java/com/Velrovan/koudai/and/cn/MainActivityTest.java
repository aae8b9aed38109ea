/*
 * Checks, under Robolectric, what MainActivity does for each call the game makes. It reads the
 * results back from the Android log, where the QuickGame and Unity stubs, Adjust and Facebook
 * write, and from Helpshift's stored data. Each test gets a MainActivity from UnityHost.start,
 * calls its public methods, then checks the log text with log, count and adjustEvents. Work that
 * the SDKs finish on their own threads is waited for with await, which runs the main looper until
 * a condition holds or ten seconds pass. PlayerDataTest imports ROLE and the static helpers.
 */
package com.Velrovan.koudai.and.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.helpshift.util.HelpshiftContext;
import com.quickgame.android.sdk.QuickGameManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/** What MainActivity does for the game, started as UnityHost starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One role as the game sends it, used both for level-ups and role creation; guild is the field
     * the customer-service test looks for in Helpshift's metadata.
     */
    static final String ROLE = "{\"userId\":\"u1\",\"serverId\":\"7\",\"serverName\":\"S1\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLv\":\"3\",\"vipLv\":\"2\",\"guild\":\"Owls\"}";
    static final String QG = QuickGameManager.TAG;

    private MainActivity activity;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Every test starts its own MainActivity with the SDKs set up as UnityHost.start sets them
        // up.
        activity = UnityHost.start();
    }

    static String log(String tag) {
        // All messages under one tag, in log order, joined by newlines; no messages gives an empty
        // string.
        return ShadowLog.getLogsForTag(tag).stream().map(entry -> entry.msg).collect(Collectors.joining("\n"));
    }

    static int count(String tag, String text) {
        // Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
        // counts: "a x b x" split on "x" gives ["a ", " b ", ""], so 2. An empty log gives [""],
        // so 0. Pattern.quote makes the text match literally.
        return log(tag).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Fails the test with the given message if done is still false after 10000 ms.
        assertTrue(what, UnityHost.runUntil(done, 10000));
    }

    /** The events that Adjust has queued, e.g. "Added package 3 (event(4.99000 USD, 'j4rnad'))". */
    static List<String> adjustEvents() {
        // Keeps only the messages Adjust writes when it queues an event package; Adjust is in
        // offline mode, so the packages stay queued.
        return ShadowLog.getLogsForTag("Adjust").stream().map(entry -> entry.msg)
                .filter(msg -> msg.startsWith("Added package") && msg.contains("(event")).collect(Collectors.toList());
    }

    static void awaitAdjust(String event) throws InterruptedException {
        await("Adjust " + event, () -> adjustEvents().stream().anyMatch(added -> added.contains(event)));
    }

    /**
     * Helpshift's own store, where it keeps its setup, its logged-in user and the custom metadata:
     * in the files of the application that it was first installed with, as in a real process.
     */
    static SharedPreferences helpshift() {
        return HelpshiftContext.getApplicationContext().getSharedPreferences("HSJsonData", Context.MODE_PRIVATE);
    }

    @Test
    public void startSetsUpQuickGameAndHelpshift() throws Exception {
        // The QuickGame stub logs each call, so this checks the order: init with the product code,
        // then onCreate, onStart and onResume.
        assertTrue(log(QG).startsWith("init YOUR_QUICKGAME_PRODUCT_CODE\nonCreate\nonStart\nonResume"));
        // Helpshift installs on its own thread; its apiKey appears in the store once setup is
        // done.
        await("Helpshift installed", () -> helpshift().contains("apiKey"));
        activity.onActivityResult(5, 6, null);
        assertTrue(log(QG).endsWith("onActivityResult 5 6"));
    }

    @Test
    public void loginSendsLoginNotifyAndAFailedLoginChangesNothing() {
        // A successful login sends the whole Unity log, one LoginNotify(Successful).
        activity.Login("player", "secret");
        assertEquals("KKAndroidSdkMgr.LoginNotify(Successful)", log(UnityPlayer.TAG));
        String uid = activity.GetUid();
        // The uid and token come from the stub's login, which makes fresh random ones each time.
        assertTrue(log(QG).contains("login QGUserData{uid=" + uid + ", token=" + activity.GetToken() + "} state 1"));
        assertEquals(uid, activity.GetSdkUid());
        assertEquals(1, count(QG, "showFloatView"));

        // State code 2 makes only the next login fail, because the stub goes back to 1 afterwards.
        // The failed login must send no notify, keep the old uid and not show the float view
        // again.
        QuickGameManager.getInstance().endNextLoginForTest(2);
        activity.Login("player", "secret");
        assertEquals(1, count(UnityPlayer.TAG, "LoginNotify"));
        assertEquals(uid, activity.GetUid());
        assertEquals(1, count(QG, "showFloatView"));
    }

    @Test
    public void rechargeGoesToQuickGameAndOnlyAPaidOneReportsRevenue() throws Exception {
        activity.AsyncRecharge("{\"orderId\":\"o-1\",\"goodId\":\"10654606\",\"goodName\":\"[ffea35]Gems[-]\",\"price\":100,"
                + "\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLv\":\"3\",\"vipLv\":\"2\"}");
        // Goods id 10654606 is in SDKConfig's table, so the order carries koudai_1999 and 19.99
        // rather than the price of 100. The colour tags around Gems are dropped.
        assertEquals("pay QGOrderInfo{orderSubject=Gems, productOrderId=o-1, goodsId=koudai_1999, amount=19.99, "
                + "extrasParams=10654606} QGRoleInfo{roleId=r1, roleName=Hero, roleLevel=3, serverName=S1, vipLevel=2}",
                log(QG).substring(log(QG).indexOf("pay ")));

        // The first order above failed in the stub, so it must add no Adjust or Facebook purchase;
        // this one is set to succeed.
        QuickGameManager.getInstance().payNextForTest();
        activity.AsyncRecharge("{\"orderId\":\"o-2\",\"goodId\":\"555\",\"goodName\":\"Coins\",\"price\":1234}");
        // Goods id 555 is not in the table and goes as itself; price 1234 becomes 12.34.
        assertTrue(log(QG).contains("{orderSubject=Coins, productOrderId=o-2, goodsId=555, amount=12.34, extrasParams=555}"));
        // Adjust adds its package on its own thread, so the test waits for it.
        awaitAdjust("(event(12.34000 USD, 'j4rnad'))");
        assertEquals(1, adjustEvents().size());
        assertEquals(1, count("FacebookSDK.AppEvents", "\"_eventName\":\"fb_mobile_purchase\""));
        assertTrue(log("FacebookSDK.AppEvents").matches("(?s).*\"_valueToSum\":12.34,.*\"fb_currency\":\"USD\".*"));
    }

    @Test
    public void createRoleTracksItsEventAndLevelUpNone() throws Exception {
        // A level-up sends updateRoleInfo with isCreated=false and adds no Adjust event. Creation
        // sends isCreated=true and adds exactly one.
        activity.RoleLevelUp(ROLE);
        activity.CreateRole(ROLE);
        awaitAdjust("(event'ai6g6m')");
        assertEquals(1, adjustEvents().size());
        assertTrue(log(QG).contains("updateRoleInfo isCreated=false QGRoleInfo{roleId=r1,"));
        assertTrue(log(QG).endsWith("updateRoleInfo isCreated=true QGRoleInfo{roleId=r1, roleName=Hero, roleLevel=3, "
                + "serverName=S1, vipLevel=2}"));
    }

    @Test
    public void onlyACompleteTutorialEventReachesAdjust() throws Exception {
        // Of these four events, only the last, with both the EventCompleteTutorial name and
        // eventParam "1", reaches Adjust. A wrong name, a missing parameter or a missing name each
        // adds nothing.
        activity.SdkSubmitEvent("{\"eventName\":\"EventPassLevel\",\"eventParam\":\"3\"}");
        activity.SdkSubmitEvent("{\"eventName\":\"EventCompleteTutorial\"}");
        activity.SdkSubmitEvent("{\"eventParam\":\"1\"}");
        activity.SdkSubmitEvent("{\"eventName\":\"EventCompleteTutorial\",\"eventParam\":\"1\"}");
        awaitAdjust("(event'7lri3l')");
        assertEquals(1, adjustEvents().size());
    }

    @Test
    public void customerServiceOpensHelpshiftWithTheLastRole() throws Exception {
        // The role from the last RoleLevelUp is what the conversation screen carries as metadata.
        activity.RoleLevelUp(ROLE);
        activity.EnterCustomerService();
        Intent[] started = new Intent[1];
        // The conversation screen starts asynchronously, so the started intent is polled for.
        await("conversation screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.helpshift.support.activities.ParentActivity", started[0].getComponent().getClassName());
        assertTrue(helpshift().getString("customMetaData", "").contains("\"guild\":\"Owls\""));
    }

    @Test
    public void permissionCodeOneGrantedShowsTheFloatView() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Only request code 1 with a granted result shows the float view. A denial or another code
        // does not, yet all three results go on to QuickGame.
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(0, count(QG, "showFloatView"));
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, count(QG, "showFloatView"));
        assertEquals(3, count(QG, "onRequestPermissionsResult"));
    }

    @Test
    public void deviceDataNeedsItsPermission() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // UnityHost.start grants only INTERNET and ACCESS_WIFI_STATE, so the IMEI is null until
        // READ_PHONE_STATE is granted.
        assertNull(activity.GetImei());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", activity.GetImei());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
        // The MAC address and OS version need no permission beyond those granted at start.
        assertEquals("0a:1b:2c:3d:4e:5f", activity.GetMacAddress());
        assertEquals(android.os.Build.VERSION.RELEASE, activity.GetOsVersion());
    }

    @Test
    public void openUrlStartsAView() {
        activity.OpenUrl("https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
    }

    @Test
    public void exitPressesBack() {
        assertFalse(activity.isFinishing());
        // ExitSDK must leave the activity finishing.
        activity.ExitSDK();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void innerAssetsAreReadWhole() throws Exception {
        // The cover file name plus ".png" names an asset whose bytes must equal the whole file; an
        // asset that does not exist gives null.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/login_bg_xs_gangtai.png")),
                activity.GetInnerAssetFile(activity.GetGetCoverFileName() + ".png"));
        assertNull(activity.GetInnerAssetFile("missing.png"));
    }
}

package com.Velrovan.koudai.and.cn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The start: plays Unity's and Android's part around MainActivity. It starts MainActivity with
 * the SDKs set up as the game's plug-ins set them up, then calls MainActivity's public methods by
 * name as the game's scripts do, one call a line of the file named by -Dcalls (method name, then
 * its String arguments, separated by tabs). The Android log goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /** Android's and the game's plug-ins' part, then MainActivity created, started and resumed. */
    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Install-time permissions; READ_PHONE_STATE is the user's to grant.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE);
        Adjust.setOfflineMode(true);
        AdjustConfig adjustConfig = new AdjustConfig(app, "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX);
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(adjustConfig);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.sdkInitialize(app);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, while the SDKs' threads run, until done holds or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            Object[] args = Arrays.copyOfRange(parts, 1, parts.length);
            System.out.println(">>> call " + String.join(" ", parts));
            Object result = method(parts[0], args.length).invoke(activity, args);
            runUntil(() -> false, 1500);
            System.out.println(">>> result " + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result));
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println(">>> started " + started);
            }
        }
    }

    private static Method method(String name, int argumentCount) {
        for (Method m : MainActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argumentCount) {
                return m;
            }
        }
        throw new IllegalArgumentException("MainActivity has no public " + name + " with " + argumentCount + " arguments");
    }
}

package com.Velrovan.koudai.and.cn;

import static com.Velrovan.koudai.and.cn.MainActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.helpshift.util.HelpshiftContext;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Helpshift's worker thread serves only the first test of a JVM (Robolectric ends it with that
 * test), so its login and logout are tested in a class of their own: surefire starts a JVM a class.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {
    private final MainActivity activity = UnityHost.start();

    /** The name of the Helpshift user with this identifier, from Helpshift's own profiles. */
    private static String helpshiftName(String identifier) {
        try (Cursor c = HelpshiftContext.getApplicationContext().openOrCreateDatabase("__hs__db_profiles", 0, null)
                .rawQuery("select name from profiles where IDENTIFIER = ?", new String[] {identifier})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void playerDataRunsOnceEachLoginAndLogoutLogsHelpshiftOut() throws Exception {
        activity.Login("player", "secret");
        activity.SendPlayerExtendData(ROLE);
        activity.SendPlayerExtendData(ROLE);
        awaitAdjust("event's5ihyp'");
        assertEquals(1, count(QG, "updateRoleInfo isCreated=false QGRoleInfo{roleId=r1, roleName=Hero, roleLevel=3, "
                + "serverName=S1, vipLevel=2}"));
        await("Helpshift login as server|role", () -> "u1".equals(helpshift().getString("loginIdentifier", null))
                && "S1|Hero".equals(helpshiftName("u1")));

        activity.Login("player", "secret");
        activity.SendPlayerExtendData(ROLE);
        await("second s5ihyp", () -> adjustEvents().size() == 2);
        assertEquals(2, count(QG, "updateRoleInfo isCreated=false"));

        activity.Logout();
        assertTrue(log(UnityPlayer.TAG).endsWith("KKAndroidSdkMgr.LogoutNotify(Successful)"));
        await("Helpshift logout", () -> !helpshift().contains("loginIdentifier"));
    }
}

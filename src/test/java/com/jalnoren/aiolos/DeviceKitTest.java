/*
 * Checks device helpers under Robolectric. The tests cover the guard gate in AntiDebug, the port,
 * trace and property checks, and battery, brightness, SIM and cell readings taken from shadowed
 * system services. They also cover folder times on fake storage volumes, permission requests and
 * package checks, and the PrefsStore, ShellUtil and TimeUtil helpers. The guard flags and the
 * default time zone are reset after use.
 */
package com.jalnoren.aiolos;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.BatteryManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.jalnoren.aiolos.pojo.DeviceExtraBean;
import com.jalnoren.aiolos.security.*;
import com.jalnoren.aiolos.util.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceKitTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * Sets the configuration switch and, by reflection, the two static fields of AntiDebug: the
     * field whose name starts with d gets disable, the other gets force.
     */
    private static void set(boolean config, boolean disable, boolean force) throws Exception {
        Config.getConfig().setDisableAntiDebug(config);
        for (String f : new String[]{"disableAntiDebug", "forceAntiDebug"}) {
            Field field = AntiDebug.class.getDeclaredField(f);
            field.setAccessible(true);
            field.setBoolean(null, f.startsWith("d") ? disable : force);
        }
    }

    /**
     * Returns how many more threads named SafeGuardThread exist after one startGuard call with the
     * given flags, then clears all three flags so the next call starts from false.
     */
    private static int guardStarts(boolean config, boolean disable, boolean force) throws Exception {
        set(config, disable, force);
        int before = guards();
        AntiDebug.startGuard(RuntimeEnvironment.getApplication());
        set(false, false, false);
        return guards() - before;
    }

    private static int guards() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += "SafeGuardThread".equals(t.getName()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void guardGateAndChecks() throws Exception {
        // At least one guard thread must already be running before any flags are set.
        assertTrue(guards() > 0);
        // The gate as traced here: the config switch alone or the disable field alone blocks a
        // start, force starts one even with both set, and all three false starts one.
        assertEquals(0, guardStarts(true, false, false));
        assertEquals(0, guardStarts(false, true, false));
        assertEquals(1, guardStarts(true, true, true));
        assertEquals(1, guardStarts(false, false, false));
        int port;
        // Port 0 lets the system pick a free port on the loopback address; while the socket is
        // open, that port reads as open.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
            assertTrue(DeviceInfo.isPortOpen("127.0.0.1", port));
        }
        // Once the socket is closed the same port reads as shut, and a host that cannot be parsed
        // gives false instead of an exception.
        assertFalse(DeviceInfo.isPortOpen("127.0.0.1", port));
        assertFalse(DeviceInfo.isPortOpen("[zz]", port));
        assertFalse(DeviceInfo.isDebuggerAttached(ctx) || DeviceInfo.isBeingTraced() || DeviceInfo.isHooked());
        assertFalse(DeviceInfo.isSuspicious());
        // Overriding this one system property to "1" is enough to flip isSuspicious from false to
        // true.
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(DeviceInfo.isSuspicious());
    }

    @Test
    public void readings() {
        shadowOf(ctx.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        assertEquals(42, DeviceInfo.getBatteryLevel(ctx));
        assertFalse(DeviceInfo.isCharging(ctx));
        // Before any battery broadcast isCharging is false; a sticky broadcast with no plugged
        // extra makes it true, and one with plugged set to 0 makes it false again.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        ctx.sendStickyBroadcast(battery);
        assertTrue(DeviceInfo.isCharging(ctx));
        ctx.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        assertFalse(DeviceInfo.isCharging(ctx));
        assertEquals(-1, DeviceInfo.getScreenBrightness(ctx));
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals(128, DeviceInfo.getScreenBrightness(ctx));

        ShadowTelephonyManager tm = shadowOf(ctx.getSystemService(TelephonyManager.class));
        // Absent and unknown SIM states count as no card, while a card in PIN_REQUIRED still
        // counts as present.
        tm.setSimState(SIM_STATE_ABSENT);
        assertFalse(DeviceInfo.hasSimCard(ctx));
        tm.setSimState(SIM_STATE_UNKNOWN);
        assertFalse(DeviceInfo.hasSimCard(ctx));
        tm.setSimState(SIM_STATE_PIN_REQUIRED);
        assertTrue(DeviceInfo.hasSimCard(ctx));

        assertCell("", "", 0, 0);
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(7, 9);
        tm.setCellLocation(gsm);
        // A five-digit operator splits into a three-digit country code and the rest, so 46000
        // gives 460 and 00, next to the GSM area 7 and cell 9.
        tm.setNetworkOperator("46000");
        assertCell("460", "00", 7, 9);
        CdmaCellLocation cdma = new CdmaCellLocation();
        // The arguments are base station 5, latitude 0, longitude 0, system 1 and network 3, and
        // the test expects the network id as the area and the base station id as the cell.
        cdma.setCellLocationData(5, 0, 0, 1, 3);
        tm.setCellLocation(cdma);
        tm.setNetworkOperator("46");
        // A CDMA location under the default phone type, with a two-digit operator, yields nothing;
        // once the phone type is CDMA the ids come through, while the short operator still leaves
        // both codes empty.
        assertCell("", "", 0, 0);
        tm.setPhoneType(PHONE_TYPE_CDMA);
        assertCell("", "", 3, 5);
        tm.setNetworkOperator("46003");
        assertCell("460", "03", 3, 5);
    }

    /**
     * Joins expected and actual fields into one string such as 460007/9, so one assertion compares
     * all four.
     */
    private void assertCell(String mcc, String mnc, int lac, int ci) {
        DeviceExtraBean.Cell cell = DeviceInfo.getCellInfo(ctx);
        assertEquals(mcc + mnc + lac + "/" + ci, cell.getMcc() + cell.getMnc() + cell.getLac() + "/" + cell.getCi());
    }

    @Test
    public void otherAppsFolderTimes() throws Exception {
        long t = 1_600_000_000_000L;
        // Each pass adds a storage volume. The first app folder is made on both volumes with times
        // t and t plus 5 s, and the second only on the first volume, because the i > 0 test
        // short-circuits.
        for (int i = 0; i < 2; i++) {
            File root = tmp.newFolder();
            shadowOf(ctx.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                    "v" + i, root, "v", Process.myUserHandle(), "mounted").build());
            File mm = new File(root, "Android/data/com.tencent.mm/MicroMsg");
            assertTrue(mm.mkdirs() && mm.setLastModified(t + i * 5000));
            File pay = new File(root, "Android/data/com.eg.android.AlipayGphone/cache");
            assertTrue(i > 0 || pay.mkdirs() && pay.setLastModified(t));
        }
        // The newest time across volumes wins, a folder present on one volume is still found, and
        // an app with no folder gives 0.
        assertEquals(t + 5000, DeviceInfo.getWeChatCacheTime(ctx));
        assertEquals(t, DeviceInfo.getAlipayCacheTime(ctx));
        assertEquals(0, DeviceInfo.getQqCacheTime(ctx));
    }

    @Test
    public void permissionsAndPackages() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        // Both location permissions are registered as dangerous, so the shadow treats them as
        // runtime permissions that can be requested.
        for (String p : new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}) {
            PermissionInfo info = new PermissionInfo();
            info.name = p;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(ctx.getPackageManager()).addPermissionInfo(info);
        }
        assertFalse(DeviceInfo.hasPermission(act, ACCESS_FINE_LOCATION));
        // Without grants, requestPermission returns false and asks for coarse and then fine
        // location in one request.
        assertFalse(DeviceInfo.requestPermission(act, got::add));
        String asked = ACCESS_COARSE_LOCATION + "," + ACCESS_FINE_LOCATION;
        assertEquals(asked, String.join(",", shadowOf(act).getLastRequestedPermission().requestedPermissions));
        shadowOf(ctx).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        assertTrue(DeviceInfo.hasPermission(act, ACCESS_FINE_LOCATION));
        assertTrue(DeviceInfo.requestPermission(act, got::add));

        assertTrue(DeviceInfo.checkPackage(ctx.getPackageName(), got::add));
        assertFalse(DeviceInfo.checkPackage("com.tencent.mm", got::add));
        // checkPackage is true for the app's own package and false for one that is not installed,
        // and it passes each result to the callback; across both requestPermission calls the
        // callback received a single value, the joined permission names.
        assertEquals(Arrays.asList(asked, true, false), got);
    }

    @Test
    public void prefsShellAndTime() throws Exception {
        // A second put with an empty string leaves the first value in place, and the stored text
        // is the Base64 of the value's UTF-8 bytes.
        PrefsStore.putString("k", "值 v");
        PrefsStore.putString("k", "");
        assertEquals("值 v", PrefsStore.getString(ctx, "k", null));
        assertEquals(Base64.getEncoder().encodeToString("值 v".getBytes(StandardCharsets.UTF_8)),
                ctx.getSharedPreferences("jalnoren_aiolos", 0).getString("k", null));
        PrefsStore.remove("k");
        assertEquals("x", PrefsStore.getString("k", "x"));
        PrefsStore.putLong("n", 5);
        // Overloads with and without a context read the same store: 5 from n plus the default 0
        // for the unset m gives 5.
        assertEquals(5, PrefsStore.getLong(ctx, "n", 0) + PrefsStore.getLong("m", 0));
        PrefsStore.putBoolean(ctx, "b", true);
        assertTrue(PrefsStore.getBoolean(ctx, "b", false) && PrefsStore.getBoolean(ctx, "c", true));

        assertEquals("hi\n", ShellUtil.getInstance().execShell("echo hi"));
        // Runs on another thread with a ten-second limit and checks that 100000 bytes of output
        // come back whole.
        Future<String> big = Executors.newSingleThreadExecutor().submit(() -> ShellUtil.getInstance().execShell("yes | head -c 100000"));
        assertEquals(100000, big.get(10, TimeUnit.SECONDS).length());
        ShadowSystemProperties.override("ro.x", "y");
        assertEquals("y", ShellUtil.getInstance().getSystemProperty("ro.x"));
        // Allows one second of drift between the helper's seconds and the system clock.
        assertTrue(Math.abs(TimeUtil.currentTimeSeconds() - System.currentTimeMillis() / 1000) <= 1);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The Asia/Shanghai zone is eight hours ahead of UTC, so the raw offset reads 8 × 3600 =
        // 28800 seconds; the old zone is put back afterwards.
        assertEquals("28800", TimeUtil.getRawOffsetString());
        TimeZone.setDefault(zone);
    }
}

/*
 * Static facade for device-state queries used by the security code. Process-integrity checks
 * (debugger, tracing, hooks, open ports, suspicious device), the permission request and the
 * package check are passed on to the DeviceChecker, PermissionChecker and PackageChecker
 * singletons. The remaining methods query Android system services or settings directly and fall
 * back to a default on failure: -1 for battery and brightness, an empty Cell, false for charging.
 * The three app cache-time methods share getLatestModifiedTime, which scans every storage root
 * reported by StorageHelper for one fixed relative path.
 */
package com.jalnoren.aiolos.security;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.jalnoren.aiolos.pojo.DeviceExtraBean;

import java.io.File;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 类描述：DeviceInfo 设备信息监控
 */

public class DeviceInfo {

    /**
     * QQ 缓存时间
     *
     * @param context 上下文
     * @return 缓存时间
     */
    public static long getQqCacheTime(Context context) {
        // Returns 0 when the path exists on no storage root.
        return getLatestModifiedTime(context, "/Android/data/com.tencent.mobileqq/files");
    }

    /**
     * 获取微信最终修改时间
     *
     * @param context 上下文
     * @return 微信最终修改时间
     */
    public static long getWeChatCacheTime(Context context) {
        return getLatestModifiedTime(context, "/Android/data/com.tencent.mm/MicroMsg");
    }

    /**
     * 是否安装此 SIM 卡
     *
     * @param context 上下文
     * @return 是否安装
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Any state other than ABSENT or UNKNOWN counts as present; for example, a card waiting
        // for its PIN returns true.
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 端口占用
     *
     * @param host 地址
     * @param port 端口
     * @return 是否占用
     */
    public static boolean isPortOpen(String host, int port) {
        try {
            // A host that cannot be resolved throws UnknownHostException, which is reported as a
            // closed port rather than an error.
            return DeviceChecker.getInstance().isPortOpen(host, port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设备是否可疑
     *
     * @return 布尔值
     */
    public static boolean isSuspicious() {
        return DeviceChecker.getInstance().isSuspicious();
    }

    /**
     * 检测是否被调试
     *
     * @param context 上下文
     * @return 布尔
     */
    public static boolean isDebuggerAttached(Context context) {
        // True when either the debugger check or the trace check fires, so a traced process is
        // reported here even with no debugger attached.
        return DeviceChecker.getInstance().isDebuggerAttached(context)
                || DeviceChecker.getInstance().isBeingTraced();
    }

    /**
     * 获取电量
     *
     * @param context 上下文
     * @return 电池电量
     */
    public static int getBatteryLevel(Context context) {
        // -1 is returned only when getting the service or reading the property throws; otherwise
        // the value comes straight from BatteryManager.
        int battery = -1;
        try {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return battery;
    }

    /**
     * 获取屏幕亮度 (0-255)
     *
     * @return screen brightness
     */
    public static int getScreenBrightness(Context context) {
        // -1 means the brightness setting could not be found.
        int value = -1;
        try {
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取基站信息
     *
     * @param context 上下文
     * @return Cell
     */
    public static DeviceExtraBean.Cell getCellInfo(Context context) {
        try {
            TelephonyManager telMag = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = telMag.getCellLocation();
            // No cell location, for example with no signal or no SIM, yields an empty Cell rather
            // than null.
            if (cellLocation == null) {
                //没有基站信息
                return new DeviceExtraBean.Cell();
            }
            String networkOperator = telMag.getNetworkOperator();
            // The operator string is split into its first three characters and the remainder. For
            // example, "12345" gives mcc "123" and mnc "45", and an operator shorter than three
            // characters gives two empty strings.
            String mcc = networkOperator.length() >= 3 ? networkOperator.substring(0, 3) : "";
            String mnc = networkOperator.length() > 3 ? networkOperator.substring(3) : "";
            int lac = 0;
            int ci = 0;
            // On CDMA phones the base station id fills ci and the network id fills lac. Every
            // other phone type is cast to GsmCellLocation; a failed cast, a null operator or a
            // permission error is caught below and also yields an empty Cell.
            if (telMag.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                ci = cdmaCellLocation.getBaseStationId();
                lac = cdmaCellLocation.getNetworkId();
            } else {
                GsmCellLocation location = (GsmCellLocation) cellLocation;
                ci = location.getCid();
                lac = location.getLac();
            }
            return new DeviceExtraBean.Cell(mcc, mnc, lac, ci);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DeviceExtraBean.Cell();
    }

    /**
     * 返回支付宝缓存中的最终修改时间
     *
     * @param context 上下文
     * @return 支付宝的缓存修改时间
     */
    public static long getAlipayCacheTime(Context context) {
        return getLatestModifiedTime(context, "/Android/data/com.eg.android.AlipayGphone/cache");
    }

    /**
     * 检测是否被 hook。
     *
     * @return 是否 hooked
     */
    public static boolean isHooked() {
        return DeviceChecker.getInstance().isHooked();
    }

    /**
     * 是否被追踪
     *
     * @return 是否被追踪
     */
    public static boolean isBeingTraced() {
        return DeviceChecker.getInstance().isBeingTraced();
    }

    /**
     * 检查权限
     *
     * @param context    上下文
     * @param permission 授权字段
     * @return 是否已经授权
     */
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23, permissions are granted at install time, so this returns true without
        // asking the context.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     *
     * @param context  上下文
     * @param callback 回调函数
     * @return 结果
     */
    public static boolean requestPermission(Context context, StringCallback callback) {
        return PermissionChecker.getInstance().requestPermission(context, callback);
    }

    /**
     * 检查是否已经安装
     *
     * @param packageName 包名称
     * @param callback    回调函数
     * @return 是否已经安装
     */
    public static boolean checkPackage(String packageName, CheckCallback callback) {
        return PackageChecker.getInstance().check(packageName, callback);
    }

    /**
     * 检查是否充电
     *
     * @param context 上下文
     * @return boolean 是否充电
     */
    public static boolean isCharging(Context context) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything; a null intent means none is available.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return false;
        }
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // EXTRA_PLUGGED is 0 when running on battery; a missing extra gives -1 and is therefore
        // counted as charging.
        return plugged != 0;
    }

    /**
     * 获取最新的修改时间
     *
     * @param context       上下文
     * @param relativePath: 相对路径
     * @return 最新的修改时间
     */
    private static long getLatestModifiedTime(Context context, String relativePath) {
        // Returns the newest lastModified across all roots, or 0 when the path exists on none. For
        // example, the path has time 100 on one root and 250 on another, so the result is 250.
        List<StorageHelper.StorageRoot> storageRoots = StorageHelper.getRoots(StorageHelper.getVolumes(context));
        long latest = 0;
        for (StorageHelper.StorageRoot sd : storageRoots) {
            File file = new File(sd.path + relativePath);
            if (file.exists()) {
                if (latest < file.lastModified()) {
                    latest = file.lastModified();
                }
            }
        }
        return latest;
    }
}

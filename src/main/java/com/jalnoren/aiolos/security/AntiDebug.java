/*
 * Guards the running app against dynamic debugging by polling checks from DeviceInfo and ending
 * the app's processes as soon as one of them reports a hit. The static block reads two system
 * properties once, through getProp, into the disable and force flags. startGuard combines those
 * flags with the Config disable setting to decide whether to start a background thread. That
 * thread runs every check about every three seconds and calls killAllProcesses on the first
 * positive result.
 */
package com.jalnoren.aiolos.security;

import android.app.ActivityManager;
import android.content.Context;

import com.jalnoren.aiolos.Config;
import com.jalnoren.aiolos.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/*
 * 类名：AntiDebug
 * 职责：反动态调试防护，检测调试器/终端附加行为，在检测到动态调试后进行强制杀进程
 */
public class AntiDebug {

    /**
     * Set once in the static block; a flag is true only when its property reads exactly "1", so an
     * unset or unreadable property gives false.
     */
    private static boolean disableAntiDebug, forceAntiDebug;

    static {
        // The properties are read at class load, so a change to either one takes effect only in a
        // new process.
        String disable = getProp("debug.babybusdisableantidebug");
        String force = getProp("debug.babybusforceantidebug");
        Log.info("debug.babybusdisableantidebug " + disable);
        Log.info("debug.babybusforceantidebug " + force);
        disableAntiDebug = "1".equals(disable);
        forceAntiDebug = "1".equals(force);
    }

    private static void killAllProcesses(Context context) {
        Log.info("AntiDebug killAppProcess");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        // Walks the process list the system returns for this caller and skips its own pid, so the
        // current process is killed last, after the loop has finished.
        for (ActivityManager.RunningAppProcessInfo appProcess : infoList) {
            if (appProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        // System.exit runs only if the process is still alive after killProcess returns for its
        // own pid.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /*
     * 开启常驻守护线程。
     * 前置逻辑：读取禁用/强制开关并决定是否执行反调试。允许执行时创建后台线程循环检测调试状态、端口占用与跟踪状态。
     * 后置影响：检测命中后立即调用 killAllProcesses() 终止应用进程。
     */
    public static void startGuard(final Context context) {
        Log.debug("AntiDebug init isDisableAntiDebug:" + Config.getConfig().isDisableAntiDebug() + " DISABLE_ANTI_DEBUG:" + disableAntiDebug + " FORCE_ANTI_DEBUG:" + forceAntiDebug);
        // Config or property disable stops the guard, but force overrides both. For example,
        // config disable true, property disable false and force "1" gives !(true) || true = true,
        // so the thread still starts; with force unset it gives false and nothing starts.
        if (!(Config.getConfig().isDisableAntiDebug() || disableAntiDebug) || forceAntiDebug) {
            Log.debug("AntiDebug init enter");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop has no exit condition; an interrupt only cuts the current sleep
                    // short, and the next round starts at once.
                    while (true) {
                        try {
                            if (DeviceInfo.isDebuggerAttached(context)) {
                                Log.debug("checkIsDebug true");
                                // When the kill succeeds, the checks below never run; they are
                                // reached only if the process survives.
                                killAllProcesses(context);
                            }
                            if (DeviceInfo.isBeingTraced()) {
                                Log.debug("checkIsBeingTraced true");
                                killAllProcesses(context);
                            }
                            if (DeviceInfo.isPortOpen("127.0.0.1", 23946)) {
                                Log.debug("checkIsPortUsing 23946 true");
                                killAllProcesses(context);
                            }
                            if (DeviceInfo.isPortOpen("127.0.0.1", 27042)) {
                                Log.debug("checkIsPortUsing 27042 true");
                                killAllProcesses(context);
                            }
                            // Rounds are 3000 ms apart, so a condition that appears just after a
                            // round can go unnoticed for about three seconds plus the time the
                            // checks take.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "SafeGuardThread").start();
        }
    }

    /**
     * @param property 系统属性
     * @return 属性
     */
    private static String getProp(String property) {
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and returns its first output line, or null when exec
            // fails or nothing is printed.
            Process p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            // The close in finally covers the path where readLine throws; closing an already
            // closed reader again is harmless.
            input.close();
            return line;
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

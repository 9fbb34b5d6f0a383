/*
 * Runs separate device and process probes: a timed TCP connect, the platform debugger flags, the
 * TracerPid field of /proc/self/status, class lookups and /proc/self/maps scans for hook
 * frameworks, and system-property checks for emulator hardware. The /proc probes share readLines,
 * which gives an empty list when a file can't be read, so those probes then report false. No state
 * is kept between calls, so the probes can run in any order.
 */
package com.jalnoren.aiolos.security;

import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks of the process and device: debugger, tracer, hooks, open ports, emulator.
 */
public class DeviceChecker {

    private static final DeviceChecker INSTANCE = new DeviceChecker();

    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"};
    private static final String[] HOOK_LIBS = {"XposedBridge", "libsubstrate", "frida-agent", "frida-gadget"};

    public static DeviceChecker getInstance() {
        return INSTANCE;
    }

    private DeviceChecker() {
    }

    /**
     * True when a TCP connect to host:port succeeds within half a second.
     */
    public boolean isPortOpen(String host, int port) throws UnknownHostException {
        // Name resolution happens before the try, so an unknown host throws UnknownHostException
        // to the caller instead of counting as a closed port.
        InetAddress address = InetAddress.getByName(host);
        try (Socket socket = new Socket()) {
            // The timeout is 500 ms; a refused or timed-out connect lands in the catch and gives
            // false.
            socket.connect(new InetSocketAddress(address, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isDebuggerAttached(Context context) {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    public boolean isBeingTraced() {
        for (String line : readLines("/proc/self/status")) {
            if (line.startsWith("TracerPid:")) {
                // TracerPid holds the id of the tracing process, 0 when there is none;
                // "TracerPid:\t1234" trims to "1234" and gives true.
                return !"0".equals(line.substring("TracerPid:".length()).trim());
            }
        }
        return false;
    }

    public boolean isHooked() {
        for (String name : HOOK_CLASSES) {
            try {
                // Passing false looks the class up without running its static initializers.
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException e) {
                // not loaded
            }
        }
        // Each maps line names the file mapped into the process, so any loaded library whose path
        // contains one of the names matches.
        for (String line : readLines("/proc/self/maps")) {
            for (String lib : HOOK_LIBS) {
                if (line.contains(lib)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the system properties look like an emulator's.
     */
    public boolean isSuspicious() {
        ShellUtil shell = ShellUtil.getInstance();
        String hardware = String.valueOf(shell.getSystemProperty("ro.hardware"));
        String model = String.valueOf(shell.getSystemProperty("ro.product.model"));
        return "1".equals(shell.getSystemProperty("ro.kernel.qemu"))
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || model.contains("Emulator") || model.contains("Android SDK built for");
    }

    private static List<String> readLines(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // unreadable: no lines
        }
        return lines;
    }
}

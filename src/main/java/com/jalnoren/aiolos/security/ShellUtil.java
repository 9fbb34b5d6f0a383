/*
 * Two ways to query the system from Java. getSystemProperty calls the hidden SystemProperties.get
 * through reflection and returns null on any failure. execShell feeds one command line to a fresh
 * sh process and returns its standard output, using readStream to collect it. The single instance
 * is created by the nested Holder class the first time getInstance is called.
 */
package com.jalnoren.aiolos.security;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 类描述：shell交互工具类。
 */

public class ShellUtil {

    public String getSystemProperty(String key) {
        String result = null;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            // The static method is invoked with a null receiver; any Throwable, including the
            // class or method being unavailable, leaves the result null.
            Object r = get.invoke(null, key);
            if (r != null) {
                result = (String) r;
            }
        } catch (Throwable e) {
            // ignore
        }
        return result;
    }

    /**
     * 获取Instance。
     *
     * @return instance
     */
    public static final ShellUtil getInstance() {
        return Holder.INSTANCE;
    }

    private ShellUtil() {
    }

    /**
     * 调用shell命令。
     *
     * @param cmd shell命令
     * @return 执行结果
     */
    public String execShell(String cmd) {
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;

        Process process = null;
        try {
            // Each call starts its own shell, so no state is carried between commands.
            process = Runtime.getRuntime().exec("sh");
            // 获取命令输出流
            bos = new BufferedOutputStream(process.getOutputStream());
            // 获取命令输入流
            bis = new BufferedInputStream(process.getInputStream());
            // 输出命令，在exit前，必须使用flush()
            bos.write(cmd.getBytes());
            // The newline ends the command line so sh executes it. Only standard output is read;
            // standard error is not captured.
            bos.write('\n');
            bos.flush();
            //执行exit
            bos.close();
            // Output is read to its end before waiting, so a shell whose output fills the pipe
            // buffer is not left blocked.
            String result = readStream(bis);
            // 等待 shell 退出
            process.waitFor();
            return result;
        } catch (Exception e) {
            // Any failure, including an interrupt during waitFor, returns null, which lets callers
            // tell a failure apart from a command that printed nothing ("").
            return null;
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != process) {
                // On the normal path the shell has already exited; on an exception path this ends
                // it, so no child process is left behind.
                process.destroy();
            }
        }
    }

    private static String readStream(BufferedInputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        byte[] buffer = new byte[512];
        int len;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            do {
                // Reads in 512-byte chunks until end of stream; if a read throws midway, the
                // output gathered so far is still returned.
                len = inputStream.read(buffer);
                if (len > 0) {
                    stringBuilder.append(new String(buffer, 0, len));
                }
            } while (len != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    private static class Holder {
        private static final ShellUtil INSTANCE = new ShellUtil();
    }
}

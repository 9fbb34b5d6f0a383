package com.jalnoren.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of plug-ins, by module name.
 */
public class PluginUtil {

    /**
     * Not synchronized, so calls from several threads need outside ordering.
     */
    private static final Map<String, Object> plugins = new HashMap<>();

    public static void register(String name, Object plugin) {
        plugins.put(name, plugin);
    }

    /**
     * The plug-in registered under that name, or null.
     */
    public static Object getPlugin(String name) {
        return plugins.get(name);
    }
}

/*
 * Gives static access to named INetwork wrappers that are created on demand and cached in
 * NetWorkTaskPool. When the class loads, it configures two of them with RxJava call adapters and
 * the default settings: one converts with Gson and backs create, the other returns plain strings
 * and backs createString. init sets a process-wide header callback in CommonHeaderUtil, which is
 * separate from each wrapper's own setCommonHeaders.
 */
package com.ralbetec.jalnoren.bbnetwork;

import com.ralbetec.jalnoren.bbnetwork.util.CommonHeaderUtil;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkManager {

    private static final String JSON_INSTANCE_NAME = "framework_rx_json";

    private static final String SCALARS_INSTANCE_NAME = "framework_rx_scalars";

    static {
        getInstance(JSON_INSTANCE_NAME)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .useDefaultConfig();
        getInstance(SCALARS_INSTANCE_NAME)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .useDefaultConfig();
    }

    public static <T> T create(Class<T> clazz) {
        return getInstance(JSON_INSTANCE_NAME).create(clazz);
    }

    public static <T> T createString(Class<T> clazz) {
        return getInstance(SCALARS_INSTANCE_NAME).create(clazz);
    }

    public static INetwork getInstance() {
        return getInstance(JSON_INSTANCE_NAME);
    }

    public static INetwork getInstance(String name) {
        // Looks the name up first and returns the cached wrapper; only on a miss does it build a
        // new NetworkImpl and store it, so later calls with that name get the same object.
        if (NetWorkTaskPool.getInstance().get(name) != null) {
            return NetWorkTaskPool.getInstance().get(name);
        }
        INetwork network = new NetworkImpl(name);
        NetWorkTaskPool.getInstance().add(name, network);
        return network;
    }

    public static INetwork getStringInstance() {
        return getInstance(SCALARS_INSTANCE_NAME);
    }

    public static void init(InitCommonHeaderCallback callback) {
        // Stores the callback globally in CommonHeaderUtil instead of on any one wrapper.
        CommonHeaderUtil.setCallback(callback);
    }
}

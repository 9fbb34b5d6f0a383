/*
 * Builds the common request headers for outgoing calls. addCommonHeaders first merges the caller's
 * params through fillCommonParams, where a statically registered callback can add more values and
 * entries with empty string values are dropped. The filtered map then feeds three things:
 * buildCommonHeaderData, which assembles app, device and account fields into JSON encoded by
 * ByteEncoder; an md5 signature over that encoded string; and buildUserAgent. The callback is
 * shared static state, and setCallback only affects calls made after it.
 */
package com.ralbetec.jalnoren.bbnetwork.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.bbnetwork.InitCommonHeaderCallback;
import com.ralbetec.jalnoren.network.encrypt.MD5;
import com.ralbetec.jalnoren.network.util.DeviceHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class CommonHeaderUtil {

    /**
     * Null until setCallback is called; while null, no extra parameters are added.
     */
    private static InitCommonHeaderCallback callback;

    public static Map<String, Object> fillCommonParams(Map<String, Object> params) {
        // Works on a new map, so this method never modifies the caller's map; the callback
        // receives this copy.
        Map<String, Object> commonParams = new HashMap<>(64);
        if (params != null && !params.isEmpty()) {
            commonParams.putAll(params);
        }

        if (callback != null) {
            //由调用方补充公共参数
            callback.setCommonHeaderInfo(commonParams);
        }

        //Remove empty
        for (Iterator<Map.Entry<String, Object>> iterator = commonParams.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            // String.valueOf turns a null value into the text "null", so null values are kept;
            // only values whose string form is empty are removed.
            if (TextUtils.isEmpty(String.valueOf(entry.getValue()))) {
                iterator.remove();
            }
        }
        return commonParams;
    }

    public static Request addCommonHeaders(Request request, Map<String, Object> params) {
        Request.Builder builder = request.newBuilder();
        Map<String, Object> commonParams = fillCommonParams(params);
        String commonHeaderData = CommonHeaderUtil.buildCommonHeaderData(commonParams);
        builder.addHeader("CommonHeaderData", commonHeaderData);
        // The signature covers the exact encoded string, so any change to the fields or encoding
        // in buildCommonHeaderData changes the signature too.
        String sign = MD5.md5(commonHeaderData + "YOUR_HEADER_SIGN_SALT");
        builder.addHeader("CommonHeaderSign", sign);
        builder.addHeader("CommonHeaderSignType", "md5");

        String userAgent = buildUserAgent(commonParams);
        builder.addHeader("User-Agent", userAgent);
        // A missing or null value yields "", so no client-info header is sent.
        String clientInfo = Objects.toString(commonParams.get("client-info"), "");
        if (!TextUtils.isEmpty(clientInfo)) {
            builder.addHeader("client-info", clientInfo);
        }
        if (BBHelper.isDebugApp()) {
            LogUtil.i("bbnetwork", "CommonHeaderData:" + commonHeaderData);
            LogUtil.i("bbnetwork", "CommonHeaderSign:" + sign);
            LogUtil.i("bbnetwork", "User-Agent:" + userAgent);
            LogUtil.i("bbnetwork", "client-info:" + clientInfo);
        }
        return builder.build();
    }

    public static void setCallback(InitCommonHeaderCallback callback) {
        CommonHeaderUtil.callback = callback;
    }

    public static String buildUserAgent(Map<String, Object> commonParams) {
        // For example, package "com.example.app", version code 120 and country "US" give
        // "com.example.app_120_AND_US", and LanguageInt 3 appends "_3".
        String userAgent = BBHelper.getPackageName() + "_" + ProjectUtil.getVersionCode() + "_AND_" + Locale.getDefault().getCountry();
        String languageInt = Objects.toString(commonParams.get("LanguageInt"), "");
        if (!TextUtils.isEmpty(languageInt)) {
            userAgent += "_" + languageInt;
        }
        return userAgent;
    }

    public static String buildCommonHeaderData(Map<String, Object> commonParams) {
        Map<String, Object> genericHeaderMap = new HashMap<>(64);
        // Fixed fields come from ProjectUtil and the device; the rest are copied by key from
        // commonParams.
        genericHeaderMap.put("platform", ProjectUtil.getPlatform());
        genericHeaderMap.put("channel", ProjectUtil.getChannel());
        genericHeaderMap.put("app_id", ProjectUtil.getAppId());
        genericHeaderMap.put("app_key", commonParams.get("app_key"));
        genericHeaderMap.put("app_age", commonParams.get("app_age"));
        genericHeaderMap.put("app_version", ProjectUtil.getVersionCode());
        genericHeaderMap.put("app_product_id", ProjectUtil.getAppProductId());
        try {
            // OS version and model are URL-encoded, so spaces and other special characters become
            // form-encoded text; if encoding throws, the key is simply absent.
            genericHeaderMap.put("os_version", URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        genericHeaderMap.put("country", Locale.getDefault().getCountry());
        genericHeaderMap.put("location", "Wait-Aiolos");
        try {
            genericHeaderMap.put("device_name", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        genericHeaderMap.put("ident", commonParams.get("ident"));
        genericHeaderMap.put("sign_ident", commonParams.get("sign_ident"));
        genericHeaderMap.put("device_type", ProjectUtil.getTablet());
        // Width and height are joined with an asterisk, for example "1080*2340".
        genericHeaderMap.put("device_screen", String.format("%s*%s", DeviceHelper.getScreenWidth(), DeviceHelper.getScreenHeight()));
        genericHeaderMap.put("language", commonParams.get("language"));
        genericHeaderMap.put("account_id", commonParams.get("account_id"));
        genericHeaderMap.put("account_sign_type", commonParams.get("account_sign_type"));
        genericHeaderMap.put("account_sign", commonParams.get("account_sign"));
        genericHeaderMap.put("ad_age", commonParams.get("ad_age"));

        // When AIOLOS_DATA is absent, String.valueOf yields "null", which passes the emptiness
        // check; the null check on the parse result and the catch keep that and malformed JSON
        // from failing the call.
        String aiolosData = String.valueOf(commonParams.get("AIOLOS_DATA"));
        if (!TextUtils.isEmpty(aiolosData)) {
            try {
                Type mapType = new MapTypeToken().getType();
                Map<String, Object> dynamicMap = new Gson().fromJson(aiolosData, mapType);
                if (dynamicMap != null) {
                    // Merged after the fixed fields, so a dynamic key with the same name overrides
                    // the fixed value.
                    genericHeaderMap.putAll(dynamicMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The JSON is turned into bytes with the platform default charset before ByteEncoder
        // encodes it.
        return ByteEncoder.encode(new Gson().toJson(genericHeaderMap).getBytes());
    }
}

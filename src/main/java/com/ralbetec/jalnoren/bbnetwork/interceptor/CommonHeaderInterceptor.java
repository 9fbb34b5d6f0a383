/*
 * Adds shared client headers to each request passing through this OkHttp interceptor. intercept
 * first attaches a ClientHeaderInfo header built from the optional callback. It then hands the
 * request and an empty parameter map to CommonHeaderUtil.addCommonHeaders for the remaining
 * headers. buildHeaderJson puts the same kinds of values into one JSON string: the header data,
 * its MD5 signature, the user agent, and the optional client-info and ClientHeaderInfo.
 */
package com.ralbetec.jalnoren.bbnetwork.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.bbnetwork.InitCommonHeaderCallback;
import com.ralbetec.jalnoren.bbnetwork.util.ByteEncoder;
import com.ralbetec.jalnoren.bbnetwork.util.CommonHeaderUtil;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:全局公共参数拦截器
 */
public class CommonHeaderInterceptor implements Interceptor {
    /**
     * Optional; while it is null, no ClientHeaderInfo value is produced.
     */
    private InitCommonHeaderCallback headerCallback;

    private String buildClientHeaderInfo() {
        String clientHeaderInfo = null;

        if (headerCallback != null) {
            Map<String, String> map = new HashMap<>(64);
            // The callback fills this map; an empty result means the header is left out.
            headerCallback.setCommonHeaderInfo(map);

            if (!map.isEmpty()) {
                Gson gson = new Gson();
                String strJson = gson.toJson(map);

                // A char followed by a String concatenates, so the value is the text 0 followed by
                // the encoded JSON bytes.
                clientHeaderInfo = '0' + ByteEncoder.encode(strJson.getBytes());
            }
        }

        // Null when there is no callback or it added nothing; callers check with
        // TextUtils.isEmpty.
        return clientHeaderInfo;
    }

    public String buildHeaderJson(Map<String, Object> headerParam) {
        JSONObject clientHeadObject = new JSONObject();

        // This one map feeds the header data, the user agent and client-info below, so all three
        // describe the same parameters.
        Map<String, Object> map = CommonHeaderUtil.fillCommonParams(headerParam);

        String commonHeaderData = CommonHeaderUtil.buildCommonHeaderData(map);
        // Each put has its own catch, so one failed field does not stop the others from being
        // added.
        try {
            clientHeadObject.put("CommonHeaderData", commonHeaderData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The signature is the MD5 of the header data with a fixed suffix appended, so it changes
        // whenever the data changes.
        String commonHeaderSign = MD5.md5(commonHeaderData + "YOUR_HEADER_SIGN_SALT");
        try {
            clientHeadObject.put("CommonHeaderSign", commonHeaderSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            clientHeadObject.put("CommonHeaderSignType", "md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userAgent = CommonHeaderUtil.buildUserAgent(map);
        try {
            clientHeadObject.put("User-Agent", userAgent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing or null client-info entry yields "", so the check skips it.
        String clientInfo = Objects.toString(map.get("client-info"), "");
        if (!TextUtils.isEmpty(clientInfo)) {
            try {
                clientHeadObject.put("client-info", clientInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String strClientHeaderInfo = buildClientHeaderInfo();
        if (!TextUtils.isEmpty(strClientHeaderInfo)) {
            try {
                clientHeadObject.put("ClientHeaderInfo", strClientHeaderInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Header values are logged only when BBHelper.isDebugApp() is true.
        if (BBHelper.isDebugApp()) {
            LogUtil.i("bbnetwork", "CommonHeaderData:" + commonHeaderData);
            LogUtil.i("bbnetwork", "CommonHeaderSign:" + commonHeaderSign);
            LogUtil.i("bbnetwork", "User-Agent:" + userAgent);
            LogUtil.i("bbnetwork", "client-info:" + clientInfo);
            LogUtil.i("bbnetwork", "ClientHeaderInfo:" + strClientHeaderInfo);

        }

        return clientHeadObject.toString();
    }

    public void setHeaderCallback(InitCommonHeaderCallback headerCallback) {
        this.headerCallback = headerCallback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // Built fresh for every request, so callback changes apply from the next call.
        String strClientHeaderInfo = buildClientHeaderInfo();
        if (!TextUtils.isEmpty(strClientHeaderInfo)) {
            requestBuilder.addHeader("ClientHeaderInfo", strClientHeaderInfo);
            LogUtil.i("bbnetwork", "ClientHeaderInfo:" + strClientHeaderInfo);
        }

        Request request = requestBuilder.build();

        HashMap<String, Object> headerParam = new HashMap<>(64);
        // headerParam starts empty; addCommonHeaders receives the request that already carries
        // ClientHeaderInfo and returns the request sent on.
        request = CommonHeaderUtil.addCommonHeaders(request, headerParam);
        return chain.proceed(request);
    }
}

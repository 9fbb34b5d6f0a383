/*
 * Adds a conditional-cache step to HTTP calls around ApiCacheManager and CacheFacade.
 * addCacheHeader attaches a ClientMd5 header holding the stored md5 of a registered request.
 * interceptResponse reads the ServiceMd5 response header. When it equals the stored md5, the body
 * is replaced with the locally cached content. Otherwise the body is read into a string, saved on
 * a background thread and returned in a rebuilt response. Both methods key the cache by the url
 * string plus CacheKeys.buildRequestKey(request), so that derivation must stay the same in both.
 */
package com.ralbetec.jalnoren.bbnetwork.cache;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

public class CacheInterceptor {

    private static CacheInterceptor instance = new CacheInterceptor();

    private CacheInterceptor() {
    }

    protected static CacheInterceptor getInstance() {
        return instance;
    }

    /**
     * Registers the request through CacheFacade when no entry exists, then stores the content; if
     * registration still leaves no entry, updateEntry drops the content.
     */
    private static void saveResponse(String url, String paramMd5, String serviceResultContent) {
        //接口尚未登记时先登记，再保存内容
        if (!ApiCacheManager.getInstance().hasEntry(url,paramMd5)) {
            CacheFacade.getInstance().storeCache(url,paramMd5);
        }
        ApiCacheManager.getInstance().updateEntry(url,paramMd5, serviceResultContent);
    }

    /**
     * 为已缓存的接口添加ClientMd5请求头
     *
     * @param request 原请求
     * @return 处理后的请求
     */
    protected Request addCacheHeader(Request request) {
        if (request == null || request.url() == null) {
            return request;
        }

        String url = request.url().toString();
        String key = CacheKeys.buildRequestKey(request);
        // Only requests that already have an entry get the header, so an uncached request is sent
        // unchanged.
        if (ApiCacheManager.getInstance().hasEntry(url, key)) {
            LogUtil.e("====接口缓存====","===添加头部信息===ClientMd5：" + ApiCacheManager.getInstance().getEntryMd5(url, key) + " ==请求Url：" + url + " ==请求参数md5:" + key);
            request = request.newBuilder().addHeader("ClientMd5", ApiCacheManager.getInstance().getEntryMd5(url, key)).build();
        }
        return request;
    }

    /**
     * 服务端md5与本地一致时返回本地缓存，否则保存服务端返回的内容
     *
     * @param response 原响应
     * @return 处理后的响应
     */
    protected Response interceptResponse(Response response) {
        if (response == null || response.request() == null || response.request().url() == null) {
            return response;
        }

        // A response without ServiceMd5 passes through untouched and is never cached.
        String serviceMd5 = response.header("ServiceMd5");
        if (TextUtils.isEmpty(serviceMd5)) {
            return response;
        }

        String url = response.request().url().toString();
        String paramMd5 = CacheKeys.buildRequestKey(response.request());
        String clientMd5 = ApiCacheManager.getInstance().getEntryMd5(url, paramMd5);
        LogUtil.e("====接口缓存====","===请求的url：" + url + "===客户端缓存md5:" + clientMd5 + "===服务端缓存md5:" + serviceMd5);
        // An unregistered request gets an empty clientMd5, and serviceMd5 is non-empty here, so it
        // always takes the else branch and gets saved.
        if (serviceMd5.equals(clientMd5)) {

            // The media type is captured before the network body is closed, so the replacement
            // body keeps the original content type.
            MediaType mediaType = response.body().contentType();
            response.body().close();
            //从本地缓存读取接口内容
            String content = CacheFacade.getInstance().getCache(url, paramMd5);
            LogUtil.e("====接口缓存====","===获取本地缓存url：" + url + " 接口内容为：" + content);
            ResponseBody responseBody = ResponseBody.create(mediaType, content);
            Response newResponse = response.newBuilder()
                    .body(responseBody)
                    .build();

            if (BBHelper.isDebugApp()) {
                String logInfo = "请求Url为:" + url + "\n";
                logInfo += "请求参数为：" + CacheKeys.formBodyToString(newResponse.request()) + "\n";
                logInfo += "接口缓存数据为：" + content + "\n";
                LogUtil.i(logInfo);
            }
            return newResponse;
        } else {
            // Only RealResponseBody bodies are read and cached; any other body type is returned as
            // is.
            if (!(response.body() instanceof RealResponseBody)) {
                return response;
            }

            String serviceResultContent;
            try {
                InputStream in = response.body().byteStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Converts the collected bytes with the platform default charset.
                serviceResultContent = out.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // If the body cannot be read, the original response is returned and nothing is
                // cached.
                return response;
            }

            LogUtil.e("====接口缓存====","===新增接口拦截url:" + url + " paramMd5：" + paramMd5 + " serviceResultContent:" + serviceResultContent);
            // The save runs off the calling thread; the response returned below is built from the
            // in-memory string, so it does not wait for the save.
            ThreadManager.run(new Runnable() {
                @Override
                public void run() {
                    saveResponse(url,paramMd5, serviceResultContent);
                }
            });

            // The original body stream has already been consumed by the read loop, so the caller
            // gets a fresh body built from the same text.
            MediaType contentType = response.body().contentType();
            ResponseBody body = ResponseBody.create(contentType, serviceResultContent);
            return response.newBuilder().body(body).build();
        }
    }

}

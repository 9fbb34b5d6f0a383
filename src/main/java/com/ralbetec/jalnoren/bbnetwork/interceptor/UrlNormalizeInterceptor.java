/*
 * Rewrites each outgoing request URL. Runs of slashes before the query are collapsed, then http
 * URLs containing either listed host keyword are switched to https, and the rebuilt request
 * proceeds.
 */
package com.ralbetec.jalnoren.bbnetwork.interceptor;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: URL正常化拦截器，主要用于解决URL出现双斜杠问题
 */
public class UrlNormalizeInterceptor implements Interceptor {

    /**
     * 对开头为 http 且包含指定域名关键字的url升级为https
     */
    private String upgradeToHttps(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http:") && (url.contains("kids-app") || url.contains("kidsapp"))) {
            url = url.replaceFirst("http:", "https:");
        }
        return url;
    }

    private String normalizeUrl(String httpUrl, String scheme) {
        String part = scheme + "://";
        // 合并连续的斜杠，只在查询参数之前
        String withoutScheme = httpUrl.replaceFirst(part, "");
        int query = withoutScheme.indexOf('?');
        String path = query < 0 ? withoutScheme : withoutScheme.substring(0, query);
        withoutScheme = path.replaceAll("/+", "/") + withoutScheme.substring(path.length());
        return part + withoutScheme;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        LogUtil.e("httpUrl = " + url);

        String scheme = url.scheme();
        String curUrl = url.toString();

        curUrl = normalizeUrl(curUrl, scheme);

        // Normalizing first matters: normalizeUrl strips the original scheme's prefix, which would
        // no longer match once http had become https.
        curUrl = upgradeToHttps(curUrl);
        LogUtil.e("curUrl = " + curUrl);


        request = request.newBuilder().url(curUrl).build();
        return chain.proceed(request);
    }
}

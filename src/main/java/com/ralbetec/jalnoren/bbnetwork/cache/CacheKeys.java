/*
 * Derives cache names from request data. It builds a params digest from form fields, a file key
 * from the MD5 of the path plus that digest, and the cache file path under CACHE_DIR.
 * buildRequestKey feeds hashParams, and the result is the params part that buildKey and
 * buildCachePath append. GET requests and bodies that are not form-encoded give an empty digest,
 * so they share one key per path.
 */
package com.ralbetec.jalnoren.bbnetwork.cache;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Description:生成缓存的信息MD5和CacheEntry
 */
public class CacheKeys {

    /**
     * 返回缓存文件的存储路径
     */
    protected static String buildCachePath(String url, String params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String cacheKey = buildKey(url, params);
        if (TextUtils.isEmpty(cacheKey)) {
            return "";
        }

        // For example, path p and digest d give CACHE_DIR + md5(p) + d; an empty path yields an
        // empty string rather than a bare directory.
        return InterfaceCacheManager.CACHE_DIR + cacheKey;
    }

    /**
     * hash参数--按照key升序排序后拼接各个value，再取MD5
     * @param params hashMap 接口参数
     * @return md5的参数
     */
    protected static String hashParams(HashMap<String, Object> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        //key的集合，进行排序
        List<String> keyList = new LinkedList<>();
        keyList.addAll(params.keySet());
        // Keys are sorted so the same fields in any insertion order give the same digest. Only
        // values are appended, with no separator, so {b=2, a=1} becomes "12" before hashing.
        Collections.sort(keyList);
        StringBuffer bs = new StringBuffer();
        for (String key : keyList) {
            Object item = params.get(key);
            if (item == null) {
                continue;
            }
            bs.append(item.toString());
        }
        String content = bs.toString();
        // When every value is null or empty, the content is empty and null is returned; buildKey
        // treats a null digest as empty.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return MD5.md5(content);
    }

    /**
     * 格式化request中的参数
     * ①如果是formbody,进行拼接
     */
    protected static String formBodyToString(Request request) {
        if (request == null) {
            return "";
        }
        // Locale.ENGLISH keeps the lowercase comparison stable on devices whose default locale
        // changes letter case.
        String method = request.method().toLowerCase(Locale.ENGLISH);
        if ("get".equals(method)) {
            return "";
        }
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }

        StringBuffer bs = new StringBuffer();

        //表单提交
        if (body instanceof FormBody) {
            // Only FormBody fields are written, as encoded name and value pairs; other body types
            // give an empty string.
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                bs.append("[参数名：" + formBody.encodedName(i) + "  参数值：" + formBody.encodedValue(i) + "]");
            }
        }
        return bs.toString();
    }

    /**
     * 生成缓存文件名
     *
     * @param url    请求的地址
     * @param params 参数的md5
     * @return 缓存文件名称
     */
    protected static String buildKey(String url, String params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params == null) {
            params = "";
        }
        return MD5.md5(url) + params;
    }


    /**
     * 生成请求的参数的hash值
     * 仅处理非get请求的表单参数
     */
    protected static String buildRequestKey(Request request) {
        if (request == null) {
            return "";
        }

        String method = request.method().toLowerCase(Locale.ENGLISH);
        if ("get".equals(method)) {
            return "";

        }
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }

        HashMap<String, Object> params = new HashMap<>();
        //表单提交
        if (body instanceof FormBody) {
            LogUtil.e("====接口缓存====", "想要获取参数MD5的连接是：" + request.url().toString());
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                // Encoded names and values are used, so the digest follows the form as sent rather
                // than its decoded text.
                params.put(formBody.encodedName(i), formBody.encodedValue(i));
                LogUtil.e("====接口缓存====", "===参数名：" + formBody.encodedName(i) + "===参数值：" + formBody.encodedValue(i));
            }
        }

        // A non-form body leaves the map empty, and hashParams returns the empty string for it.
        return hashParams(params);
    }


}

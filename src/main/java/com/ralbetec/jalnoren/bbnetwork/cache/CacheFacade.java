/*
 * Single shared entry point for the API response cache that forwards each call. Request and
 * response handling go to CacheInterceptor, parameter hashing goes to CacheKeys, and storing,
 * reading, digest lookup and removal go to ApiCacheManager, each keyed by the request path and its
 * params digest.
 */
package com.ralbetec.jalnoren.bbnetwork.cache;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Description Api缓存对外管理类
 */
public class CacheFacade {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CacheFacade instance = new CacheFacade();

    private CacheFacade() {
    }



    public static CacheFacade getInstance() {
        return instance;
    }

    /**
     * hash参数
     */
    protected String hashParams(HashMap<String, Object> params) {
        return CacheKeys.hashParams(params);
    }

    /**
     * 请求前：为请求添加缓存相关的header
     */
    public Request processRequest(Request request) {
        return CacheInterceptor.getInstance().addCacheHeader(request);

    }

    /**
     * 请求后：处理接口返回
     */
    public Response processResponse(Response response) {
        return CacheInterceptor.getInstance().interceptResponse(response);

    }

    /**
     * 存储缓存条目
     */
    public void storeCache(String url,String params) {
        ApiCacheManager.getInstance().addEntry(url,params);
    }

    /**
     * Returns the entry content as text; CacheEntry.getFileMd5 hashes this result.
     */
    public String getCache(String url,String params) {
        return ApiCacheManager.getInstance().getEntryContent(url,params);
    }


    protected String lookupCache(String url,String params) {
        return ApiCacheManager.getInstance().getEntryMd5(url,params);
    }


    /**
     * 删除缓存条目
     */
    public void evictCache(String url,String params) {
        ApiCacheManager.getInstance().removeEntry(url,params);
    }


}

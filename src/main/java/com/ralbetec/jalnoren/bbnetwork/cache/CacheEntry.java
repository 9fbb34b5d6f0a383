/*
 * Describes one cached API response: its request path, a digest of its parameters, the cache file
 * location and a digest of the stored content. The key is the MD5 of filePath followed by the
 * params digest, and url is CACHE_DIR plus that key, so url holds a disk path rather than a
 * network address. key, url and fileMd5 are filled lazily from filePath and params when empty, and
 * fileMd5 needs url first. Gson writes these entries to the info file and rebuilds them through
 * the no-argument constructor.
 */
package com.ralbetec.jalnoren.bbnetwork.cache;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.io.File;
import java.io.Serializable;

/**
 * Description:接口缓存实体类--创造缓存文件通过url的生成的URL对MD5编码即可生成，参数md5便是该缓存使用场景为携带的参数的md5编码
 */
public class CacheEntry implements Serializable{
    private String key = "";
    private String url = "";
    private String params = "";//参数md5
    private String fileMd5 = "";
    private String filePath = "";

    public CacheEntry(){
        key = "";
        url = "";
        params = "";
        fileMd5 = "";
        filePath = "";
    }
    /**
     * Order matters here: key and url are derived from filePath and params, and getFileMd5 only
     * computes once url is set. A null params stays as the empty string.
     */
    public CacheEntry(String filePath,String params){
        this.filePath = filePath;
        if(params != null){
            this.params = params;
        }
        this.key = getKey();
        this.url = getUrl();
        this.fileMd5 = getFileMd5();
    }
    public String getFileMd5() {
        LogUtil.e("====接口缓存====", "getFileMd5()  参数md5:" + params + "开始获取" + fileMd5+"=="+url+"=="+filePath);
        // A non-empty fileMd5 is returned unchanged; otherwise it is computed from the cached
        // content, and only when the cache file at url exists.
        if (TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
            File file = new File(url);
            if(!file.exists()){
                LogUtil.e("====接口缓存====", "getFileMd5() 参数md5:" + params + "文件不存在退出");
                return fileMd5;
            }
            fileMd5 = MD5.md5(CacheFacade.getInstance().getCache(filePath,params));
            LogUtil.e("====接口缓存====", "getFileMd5()文件名：" + url + "  MD5值：" + fileMd5);
        }
        LogUtil.e("====接口缓存====", "getFileMd5()  参数md5:" + params + "正确获取结束,缓存的接口内容md5值为：" + fileMd5);
        return fileMd5;
    }

    public void setFileMd5(String md5){
        fileMd5 = md5;
    }
    public String getKey() {
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(filePath)) {
            key = CacheKeys.buildKey(filePath,params);
        }
        return key;
    }
    public void setKey(String key){
        this.key = key;
    }
    public String getUrl() {
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
            url = CacheKeys.buildCachePath(filePath,params);
        }
        return url;
    }
    public void setUrl(String url){
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

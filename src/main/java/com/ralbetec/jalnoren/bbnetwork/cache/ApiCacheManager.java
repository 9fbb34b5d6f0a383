/*
 * Keeps an in-memory map of registered API cache entries, keyed by a url plus a parameter md5. The
 * map is loaded once from InterfaceCacheManager when the singleton is built. After every add,
 * remove or content update, the whole entry set is written back through InterfaceCacheManager.
 * Each accessor rejects an empty url first and then falls back to its own default (null, "", false
 * or no action) when no entry matches. updateEntry is the only path that writes cached content,
 * and it expects addEntry to have registered the entry first.
 */
package com.ralbetec.jalnoren.bbnetwork.cache;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ApiCacheManager {

    /**
     * Created eagerly when the class loads, so the constructor's loadEntries call reads the
     * persisted entries before any method can run.
     */
    private static ApiCacheManager instance = new ApiCacheManager();

    /**
     * Every put, get and remove uses CacheKeys.buildKey(url, paramMd5), so an entry is only found
     * again when both parts match exactly.
     */
    protected Map<String, CacheEntry> entries = new HashMap<>();

    private ApiCacheManager() {
        loadEntries();
    }

    protected static ApiCacheManager getInstance() {
        return instance;
    }

    private CacheEntry findEntry(String url, String paramMd5) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return entries.get(CacheKeys.buildKey(url, paramMd5));
    }

    private void loadEntries() {
        // Clearing first makes the map mirror only what loadEntryInfo returns; an entry that
        // repeats a key replaces the earlier one.
        entries.clear();
        for (CacheEntry entry : InterfaceCacheManager.getInstance().loadEntryInfo()) {
            entries.put(entry.getKey(), entry);
        }
    }

    /**
     * 下掉某接口的缓存记录
     *
     * @param url        url
     * @param paramMd5 接口参数md5
     */
    protected void removeEntry(String url, String paramMd5) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CacheEntry entry = findEntry(url,paramMd5);
        if (entry == null) {
            return;
        }
        // Removal uses the same derived key as the lookup, and the remaining entries are then
        // persisted as a whole.
        entries.remove(CacheKeys.buildKey(url, paramMd5));
        InterfaceCacheManager.getInstance().saveEntryInfo(entries.values());
    }

    /**
     * 记录新接口到EntryInfo文件
     *
     * @param url        url
     * @param paramMd5 接口参数md5
     */
    protected void addEntry(String url, String paramMd5) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Adding is idempotent: an existing entry is left untouched and keeps its stored file md5.
        if (findEntry(url,paramMd5) != null) {
            return;
        }

        CacheEntry entry = new CacheEntry(url,paramMd5);
        entries.put(CacheKeys.buildKey(url, paramMd5),entry);

        LogUtil.e("====接口缓存====","===新增接口拦截url:" + url + " paramMd5：" + paramMd5);
        InterfaceCacheManager.getInstance().saveEntryInfo(entries.values());
    }

    /**
     * 更新接口的缓存内容
     *
     * @param url    接口路径
     * @param paramMd5   接口参数md5
     * @param content 最新数据
     */
    protected synchronized void updateEntry(String url, String paramMd5, String content) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CacheEntry entry = findEntry(url,paramMd5);
        // Content for an unregistered url and parameter md5 is dropped, so callers must call
        // addEntry before this.
        if (entry == null) {
            return;
        }

        //保存缓存文件至磁盘
        InterfaceCacheManager.getInstance().saveCacheContent(entry, content);

        // The stored file md5 is reset after the content is written and before the entry list is
        // persisted.
        entry.setFileMd5("");

        InterfaceCacheManager.getInstance().saveEntryInfo(entries.values());
    }

    protected String getEntryMd5(String url, String paramMd5) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        CacheEntry entry = findEntry(url,paramMd5);
        if (entry == null) {
            return "";
        }

        LogUtil.e("====接口缓存====","通过Url返回缓存的文件Md5,url：" + url + " paramMd5：" + paramMd5 + " 返回的md5:" + entry.getFileMd5());
        // This value is what CacheInterceptor sends as ClientMd5 and compares against the server's
        // ServiceMd5.
        return entry.getFileMd5();
    }

    protected String getEntryContent(String url, String paramMd5) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        CacheEntry entry = findEntry(url,paramMd5);
        if (entry == null) {
            return "";
        }
        return InterfaceCacheManager.getInstance().readCacheContent(entry);
    }

    protected boolean hasEntry(String url, String paramMd5) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        CacheEntry entry = findEntry(url,paramMd5);
        LogUtil.e("====接口缓存====","是否有缓存bean：" + entry + " url：" + url + " paramMd5：" + paramMd5);
        return (entry != null);
    }
}

/*
 * Stores cached API responses as files under an interfacecache directory in the app's files dir,
 * with an info file there that lists the CacheEntry records as JSON. saveCacheContent writes one
 * response to the entry's url path and then schedules trimCache on ThreadManager. trimCache
 * deletes the oldest fifth of the files once the directory exceeds 30 MiB. readCacheContent reads
 * a response back from the same path, saveEntryInfo overwrites the info file with a full entry
 * list, and loadEntryInfo reads that list back, keeping only entries whose cache files still
 * exist.
 */
package com.ralbetec.jalnoren.bbnetwork.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Description:网络缓存工具类
 */
public class InterfaceCacheManager {
    /**
     * Resolved from the module context when the class first loads, so BBModuleManager must already
     * hold a context before these paths are touched.
     */
    protected final static String CACHE_DIR = BBModuleManager.getContext().getFilesDir().getPath() + "/interfacecache/";
    protected final static String INFO_FILE = BBModuleManager.getContext().getFilesDir().getPath() + "/interfacecache/info";

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes; the L suffix makes the product a long.
     */
    private final static long MAX_CACHE_SIZE = 30 * 1024 * 1024L;

    private static InterfaceCacheManager INSTANCE = new InterfaceCacheManager();

    private InterfaceCacheManager() {
    }

    protected static InterfaceCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 读取磁盘文件中存储的接口内容
     */
    protected String readCacheContent(CacheEntry entry) {
        if (entry == null) {
            return "";
        }
        // getUrl builds the path from filePath and params here if url is empty, so entries without
        // a stored url still resolve.
        if (TextUtils.isEmpty(entry.getUrl())) {
            return "";
        }
        File cacheFile = new File(entry.getUrl());
        if (!cacheFile.exists()) {
            return "";
        }
        FileInputStream fis = null;
        String content = "";
        try {
            fis = new FileInputStream(cacheFile);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = fis.read(bytes)) != -1) {
                // The bytes are gathered and decoded once, so a multi-byte character split across
                // two chunks stays whole.
                bs.write(bytes, 0, len);
            }
            // Decoded with the platform default charset, which matches the getBytes() used when
            // the file is written.
            content = bs.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * 保存接口内容
     * 避免异常：缓存文件存在路径
     * 同时进行文件夹大小计算，并大于30M进行缓存清理
     */
    protected void saveCacheContent(final CacheEntry entry, final String content) {
        if (entry == null || TextUtils.isEmpty(content)) {
            return;
        }
        File cacheFile = new File(entry.getUrl());
        FileOutputStream fos = null;
        try {
            if (!cacheFile.exists()) {
                // Parent directories are created first, because createNewFile fails while the
                // interfacecache directory does not exist.
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }
            // The stream opens without append and truncates the file, so a new response fully
            // replaces the old one.
            fos = new FileOutputStream(cacheFile);
            fos.write(content.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning on failure skips both the success log and the trim, so trimming runs only
            // after a successful write.
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.e("====接口缓存====","===接口缓存保存文件成功url:"+entry.getFilePath()+" 参数md5:"+entry.getParams());
        //当文件夹大于30M，进行缓存清理
        ThreadManager.run(this::trimCache);
    }

    /**
     * 进行缓存清理：按修改时间删除最早的20%缓存文件
     */
    private void trimCache() {
        //获取到缓存文件大小进行大小判断
        File cacheDir = new File(CACHE_DIR);
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long totalSize = 0;
        // The info file counts toward the total even though it is never deleted below.
        for (File temp : files) {
            totalSize += temp.length();
        }
        if (totalSize <= MAX_CACHE_SIZE) {
            return;
        }
        List<File> fileList = new ArrayList<>();
        for (File temp : files) {
            if (!"info".equals(temp.getName())) {
                fileList.add(temp);
            }
        }

        Collections.sort(fileList, new FileModifiedComparator());
        // For example, 23 cache files give (int)4.6 = 4 deletions. With fewer than five files the
        // count is 0 and nothing is removed, even over the limit.
        int clearLen = (int) (fileList.size() * 0.2);
        if (clearLen == 0) {
            return;
        }
        // One pass only: after the oldest fifth is deleted the directory may still exceed the
        // limit until the next save triggers another trim.
        List<File> delList = fileList.subList(0, clearLen);
        try {
            for (File temp : delList) {
                temp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("====接口缓存====", "===缓存清理成功，共清理" + delList.size() + "个缓存接口文件");
    }

    /**
     * 存储对应的list信息到文档--当缓存新增数据或删除缓存文件的时候
     */
    protected void saveEntryInfo(Collection<CacheEntry> list) {
        // Copying into an ArrayList gives Gson a concrete list to serialize, whatever collection
        // type the caller passes.
        List<CacheEntry> entries = new ArrayList<>();
        for (CacheEntry entry : list) {
            entries.add(entry);
        }
        //写文本文件
        FileOutputStream fos = null;
        File cacheFile = new File(INFO_FILE);
        try {
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }
            // The whole list is rewritten each time, so callers must pass every entry that should
            // survive, not just the changed ones.
            fos = new FileOutputStream(cacheFile);
            String strJson = new Gson().toJson(entries);
            fos.write(strJson.getBytes());
            fos.flush();

            LogUtil.e("====接口缓存====", "===写入缓存文件成功===");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取info文档，返回对应的接口列表
     * 1.文档存在
     * 2.文档内容转成有效的List<CacheEntry>,内容存在，url、md5存在
     * 3.如果url对应本地文件不存在则将该对象移除
     */
    protected List<CacheEntry> loadEntryInfo() {
        List<CacheEntry> entryList = new ArrayList<>();
        File cacheFile = new File(INFO_FILE);

        if (!cacheFile.exists()) {
            return entryList;
        }
        FileInputStream fis = null;
        String json = "";
        try {
            fis = new FileInputStream(cacheFile);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = fis.read(bytes)) != -1) {
                bs.write(bytes, 0, len);
            }
            json = bs.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (TextUtils.isEmpty(json)) {
            return entryList;
        }
        List<CacheEntry> list;
        try {
            Gson gson = new Gson();
            // CacheEntryListType supplies the generic List<CacheEntry> type, which a plain class
            // literal would lose to erasure.
            list = gson.fromJson(json, new CacheEntryListType().getType());
        } catch (Exception e) {
            e.printStackTrace();
            return entryList;
        }


        try {
            entryList = new ArrayList<>();
            for (CacheEntry entry : list) {
                // getUrl and getKey rebuild empty values from filePath, so in effect an entry is
                // dropped when its filePath is empty or its cache file is gone.
                if (TextUtils.isEmpty(entry.getUrl()) || TextUtils.isEmpty(entry.getKey())
                        ||TextUtils.isEmpty(entry.getFilePath())|| !new File(entry.getUrl()).exists()) {//缓存文件路径、key、请求地址任一为空或缓存文件不存在则跳过
                    continue;
                }
                entryList.add(entry);
            }
        } catch (Exception e) {
            // If filtering throws, the unfiltered parsed list is returned instead.
            entryList = list;
            e.printStackTrace();
        }

        return entryList;
    }

}

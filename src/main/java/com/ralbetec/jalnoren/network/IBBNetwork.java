/*
 * Lists the settings of one client, which BBNetwork implements: adders for Retrofit factories and
 * OkHttp interceptors, setters for timeouts, redirects, cookies, cache, SSL and logging, two
 * create overloads that build Retrofit services, and getters for a few stored values. Unlike
 * INetwork, every setter returns void, so calls cannot be chained.
 */
package com.ralbetec.jalnoren.network;

import android.content.SharedPreferences;

import com.ralbetec.jalnoren.network.cache.converter.IDiskConverter;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * The settings of one OkHttp client and the Retrofit services built on it.
 */
public interface IBBNetwork {

    /**
     * In BBNetwork, factories are used in the order they are added, and only by services created
     * afterwards.
     */
    void addCallAdapterFactory(CallAdapter.Factory factory);

    void addConverterFactory(Converter.Factory factory);

    void addInterceptor(Interceptor interceptor);

    void addNetworkInterceptor(Interceptor interceptor);

    <T> T create(Class<T> service);

    <T> T create(Class<T> service, OkHttpClient client);

    void followRedirects(boolean followRedirects);

    void followSslRedirects(boolean followProtocolRedirects);

    File getCacheDirectory();

    long getCacheMaxSize();

    long getCacheTime();

    EncryptTypeEnum getEncryptTypeEnum();

    void hostnameVerifier(HostnameVerifier hostnameVerifier);

    boolean isDebug();

    void setBaseUrl(String baseUrl);

    void setCacheDirectory(File cacheDirectory);

    void setCacheDiskConverter(IDiskConverter converter);

    void setCacheMaxSize(long maxSize);

    void setCacheMode(CacheMode cacheMode);

    void setCacheTime(long cacheTime);

    void setCacheVersion(int cacheVersion);

    /**
     * The connect, read and write timeout setters all take seconds.
     */
    void setConnectTimeout(long seconds);

    void setCookie(boolean use);

    /**
     * The one-argument form is the same call with no preferences, so cookies live only in memory.
     */
    void setCookie(boolean use, SharedPreferences sharedPreferences);

    void setDebug(boolean isDebug);

    void setEncryptType(EncryptTypeEnum encryptTypeEnum);

    void setLog(boolean isPrintLog);

    void setReadTimeout(long seconds);

    void setSslSocketFactory();

    void setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates);

    void setSslSocketFactory(InputStream... certificates);

    void setWriteTimeout(long seconds);
}

/*
 * Declares a chainable setup API for a network instance. Every adder and setter returns an
 * INetwork, so calls such as setBaseUrl, setCacheTime and useCache can be written one after
 * another. The two create overloads turn the settings into a Retrofit service, either on a client
 * the instance supplies or on an OkHttpClient the caller passes. The getters read back the cache,
 * encryption and debug settings, and the getHeaderInfo pair returns a String with or without a
 * parameter map.
 */
package com.ralbetec.jalnoren.bbnetwork;

import android.content.SharedPreferences;

import com.ralbetec.jalnoren.network.cache.converter.IDiskConverter;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * A named network instance: its setup, its common headers and the Retrofit services built on it.
 */
public interface INetwork {

    INetwork addCallAdapterFactory(CallAdapter.Factory factory);

    INetwork addConverterFactory(Converter.Factory factory);

    INetwork addInterceptor(Interceptor interceptor);

    INetwork addNetworkInterceptor(Interceptor interceptor);

    <T> T create(Class<T> service);

    <T> T create(Class<T> service, OkHttpClient client);

    INetwork followRedirects(boolean followRedirects);

    INetwork followSslRedirects(boolean followProtocolRedirects);

    File getCacheDirectory();

    long getCacheMaxSize();

    long getCacheTime();

    EncryptTypeEnum getEncryptTypeEnum();

    String getHeaderInfo();

    String getHeaderInfo(Map<String, Object> param);

    INetwork hostnameVerifier();

    INetwork hostnameVerifier(HostnameVerifier hostnameVerifier);

    boolean isDebug();

    INetwork setBaseUrl(String baseUrl);

    INetwork setCacheDirectory(File cacheDirectory);

    INetwork setCacheDiskConverter(IDiskConverter converter);

    INetwork setCacheMaxSize(long maxSize);

    INetwork setCacheMode(CacheMode cacheMode);

    INetwork setCacheTime(long cacheTime);

    INetwork setCacheVersion(int cacheVersion);

    /**
     * The callback is handed the header map through setCommonHeaderInfo, so the caller fills in
     * its own entries rather than passing a ready map.
     */
    INetwork setCommonHeaders(InitCommonHeaderCallback initCommonHeaderCallback);

    INetwork setConnectTimeout(long connectTimeout);

    INetwork setCookie(boolean use);

    INetwork setCookie(boolean use, SharedPreferences sharedPreferences);

    INetwork setDebug(boolean isDebug);

    INetwork setEncryptType(EncryptTypeEnum encryptTypeEnum);

    /**
     * Deprecated; it takes a fixed map of String values, while setCommonHeaders lets a callback
     * fill the map.
     */
    @Deprecated
    INetwork setHeaders(Map<String, String> headers);

    INetwork setLog(boolean isPrintLog);

    INetwork setReadTimeout(long readTimeout);

    INetwork setSslSocketFactory();

    /**
     * The three SSL overloads differ only in input: nothing, certificate streams alone, or a BKS
     * key store stream with its password followed by certificate streams.
     */
    INetwork setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates);

    INetwork setSslSocketFactory(InputStream... certificates);

    INetwork setWriteTimeout(long writeTimeout);

    /**
     * The use methods take no arguments and return an INetwork like the setters, so they can sit
     * in the same call chain.
     */
    INetwork useCache();

    INetwork useCommonHeader();

    INetwork useDefaultConfig();

    INetwork useReDirect();

    INetwork useUrlValidation();
}

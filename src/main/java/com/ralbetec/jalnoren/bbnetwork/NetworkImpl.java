/*
 * Wraps one IBBNetwork, chosen by instance name, and forwards each fluent setting to it, returning
 * itself so calls can be chained. It also adds its own interceptors for redirects, caching, common
 * headers and URL normalisation. It keeps the header interceptor so that later header callbacks
 * and header-JSON requests reach the same object that is in the chain. NetworkManager caches these
 * wrappers by name, so settings made through one reference are seen by every caller that uses the
 * same name.
 */
package com.ralbetec.jalnoren.bbnetwork;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.bbnetwork.interceptor.CacheInterceptor;
import com.ralbetec.jalnoren.bbnetwork.interceptor.CommonHeaderInterceptor;
import com.ralbetec.jalnoren.bbnetwork.interceptor.RedirectInterceptor;
import com.ralbetec.jalnoren.bbnetwork.interceptor.UrlNormalizeInterceptor;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.IBBNetwork;
import com.ralbetec.jalnoren.network.cache.converter.IDiskConverter;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

class NetworkImpl implements INetwork {

    private final IBBNetwork network;
    /**
     * Kept so create can look up the underlying network again by the same name at call time.
     */
    private final String name;
    /**
     * Stays null until useCommonHeader or setCommonHeaders runs; after that it holds the one
     * header interceptor registered for this instance.
     */
    private CommonHeaderInterceptor headerInterceptor;

    public NetworkImpl(String name) {
        this.network = createNetwork(name);
        this.name = name;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an unnamed wrapper uses the default
     * BBNetwork instance and any other name uses a named one.
     */
    private IBBNetwork createNetwork(String instanceName) {
        if (TextUtils.isEmpty(instanceName)) {
            return BBNetwork.getInstance();
        } else {
            return BBNetwork.getInstance(instanceName);
        }
    }

    /**
     * Fetches the platform default verifier on every check instead of storing it, so a default
     * replaced later still applies to connections made afterwards.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    @Override
    public INetwork addCallAdapterFactory(CallAdapter.Factory factory) {
        network.addCallAdapterFactory(factory);
        return this;
    }

    @Override
    public INetwork addConverterFactory(Converter.Factory factory) {
        network.addConverterFactory(factory);
        return this;
    }

    @Override
    public INetwork addInterceptor(Interceptor interceptor) {
        network.addInterceptor(interceptor);
        return this;
    }

    @Override
    public INetwork addNetworkInterceptor(Interceptor interceptor) {
        network.addNetworkInterceptor(interceptor);
        return this;
    }

    @Override
    public <T> T create(Class<T> service) {
        // Resolves the network again by name instead of using the stored field; both create
        // overloads do this, and the second passes the caller's own OkHttpClient through.
        return createNetwork(name).create(service);
    }

    @Override
    public <T> T create(Class<T> service, OkHttpClient client) {
        return createNetwork(name).create(service, client);
    }

    @Override
    public INetwork followRedirects(boolean followRedirects) {
        network.followRedirects(followRedirects);
        return this;
    }

    @Override
    public INetwork followSslRedirects(boolean followProtocolRedirects) {
        network.followSslRedirects(followProtocolRedirects);
        return this;
    }

    @Override
    public File getCacheDirectory() {
        return network.getCacheDirectory();
    }

    @Override
    public long getCacheMaxSize() {
        return network.getCacheMaxSize();
    }

    @Override
    public long getCacheTime() {
        return network.getCacheTime();
    }

    @Override
    public EncryptTypeEnum getEncryptTypeEnum() {
        return network.getEncryptTypeEnum();
    }

    @Override
    public String getHeaderInfo() {
        // Needs useCommonHeader or setCommonHeaders to have run first, because headerInterceptor
        // is only created there; the no-argument form passes null as the extra parameters.
        return headerInterceptor.buildHeaderJson(null);
    }

    @Override
    public String getHeaderInfo(Map<String, Object> param) {
        return headerInterceptor.buildHeaderJson(param);
    }

    @Override
    public INetwork hostnameVerifier() {
        // Installs a verifier that defers every hostname check to verifyHostname.
        hostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
        return this;
    }

    @Override
    public INetwork hostnameVerifier(HostnameVerifier hostnameVerifier) {
        network.hostnameVerifier(hostnameVerifier);
        return this;
    }

    @Override
    public boolean isDebug() {
        return network.isDebug();
    }

    @Override
    public INetwork setBaseUrl(String baseUrl) {
        network.setBaseUrl(baseUrl);
        return this;
    }

    @Override
    public INetwork setCacheDirectory(File cacheDirectory) {
        network.setCacheDirectory(cacheDirectory);
        return this;
    }

    @Override
    public INetwork setCacheDiskConverter(IDiskConverter converter) {
        network.setCacheDiskConverter(converter);
        return this;
    }

    @Override
    public INetwork setCacheMaxSize(long maxSize) {
        network.setCacheMaxSize(maxSize);
        return this;
    }

    @Override
    public INetwork setCacheMode(CacheMode cacheMode) {
        network.setCacheMode(cacheMode);
        return this;
    }

    @Override
    public INetwork setCacheTime(long cacheTime) {
        network.setCacheTime(cacheTime);
        return this;
    }

    @Override
    public INetwork setCacheVersion(int cacheVersion) {
        network.setCacheVersion(cacheVersion);
        return this;
    }

    @Override
    public INetwork setCommonHeaders(InitCommonHeaderCallback initCommonHeaderCallback) {
        // Creates and registers the header interceptor on first use, so the callback always has an
        // interceptor in the chain to attach to.
        if (headerInterceptor == null) {
            useCommonHeader();
        }
        headerInterceptor.setHeaderCallback(initCommonHeaderCallback);
        return this;
    }

    @Override
    public INetwork setConnectTimeout(long connectTimeout) {
        network.setConnectTimeout(connectTimeout);
        return this;
    }

    @Override
    public INetwork setCookie(boolean use) {
        network.setCookie(use);
        return this;
    }

    @Override
    public INetwork setCookie(boolean use, SharedPreferences sharedPreferences) {
        network.setCookie(use, sharedPreferences);
        return this;
    }

    @Override
    public INetwork setDebug(boolean isDebug) {
        network.setDebug(isDebug);
        return this;
    }

    @Override
    public INetwork setEncryptType(EncryptTypeEnum encryptTypeEnum) {
        network.setEncryptType(encryptTypeEnum);
        return this;
    }

    @Override
    @Deprecated
    public INetwork setHeaders(Map<String, String> headers) {
        return this;
    }

    @Override
    public INetwork setLog(boolean isPrintLog) {
        network.setLog(isPrintLog);
        return this;
    }

    @Override
    public INetwork setReadTimeout(long readTimeout) {
        network.setReadTimeout(readTimeout);
        return this;
    }

    @Override
    public INetwork setSslSocketFactory() {
        network.setSslSocketFactory();
        return this;
    }

    @Override
    public INetwork setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        network.setSslSocketFactory(bksFile, password, certificates);
        return this;
    }

    @Override
    public INetwork setSslSocketFactory(InputStream... certificates) {
        network.setSslSocketFactory(certificates);
        return this;
    }

    @Override
    public INetwork setWriteTimeout(long writeTimeout) {
        network.setWriteTimeout(writeTimeout);
        return this;
    }

    @Override
    public INetwork useCache() {
        addInterceptor(new CacheInterceptor());
        return this;
    }

    @Override
    public INetwork useCommonHeader() {
        // Returns early on repeat calls, so calling both useCommonHeader and setCommonHeaders, or
        // calling either twice, still registers a single header interceptor.
        if (headerInterceptor != null) {
            return this;
        }
        headerInterceptor = new CommonHeaderInterceptor();
        addInterceptor(headerInterceptor);
        return this;
    }

    @Override
    public INetwork useDefaultConfig() {
        // Adds the redirect, cache, common-header and URL-normalising interceptors in that order,
        // then sets the certificate and hostname checks, a cache folder named HttpCache under the
        // app cache directory, a cache limit of 100 * 1024 * 1024 = 104,857,600, a connect timeout
        // of 8 and the base URL.
        useReDirect().
                useCache().
                setSslSocketFactory().
                hostnameVerifier().
                useCommonHeader().
                useUrlValidation().
                setCacheDirectory(new File(BBModuleManager.getContext().getCacheDir(), "HttpCache")).
                setCacheMaxSize(100 * 1024 * 1024).
                setConnectTimeout(8).
                setBaseUrl("https://api.example");
        return this;
    }

    @Override
    public INetwork useReDirect() {
        // Turns off the client's own redirect following so that redirects are handled only by
        // RedirectInterceptor. That interceptor goes straight to the network instead of through
        // addInterceptor.
        followRedirects(false);
        network.addInterceptor(new RedirectInterceptor());
        return this;
    }

    @Override
    public INetwork useUrlValidation() {
        addInterceptor(new UrlNormalizeInterceptor());
        return this;
    }
}

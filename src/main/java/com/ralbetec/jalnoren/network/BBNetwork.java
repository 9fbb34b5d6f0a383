/*
 * Holds the settings of one OkHttp client in a shared OkHttpClient.Builder and builds Retrofit
 * services from it. Setters change the builder or plain fields. Each create call builds a fresh
 * client through client(), which first attaches a disk cache when a directory and size are set,
 * then wraps that client in a Retrofit with the base URL and the factories added so far. Instances
 * come from getInstance: one default and one more per name. Builder changes are synchronized on
 * the instance, and a private cookie jar keeps cookies in memory and optionally in
 * SharedPreferences.
 */
package com.ralbetec.jalnoren.network;

import android.content.SharedPreferences;

import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.network.cache.converter.IDiskConverter;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * One OkHttp client set up through setters, one instance a name, and the Retrofit services built
 * on it. Timeouts are in seconds.
 */
public class BBNetwork implements IBBNetwork {

    /**
     * The default instance is not stored in INSTANCES, so no name passed to getInstance(String)
     * leads back to it.
     */
    private static final BBNetwork DEFAULT = new BBNetwork();
    private static final Map<String, BBNetwork> INSTANCES = new HashMap<>();

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    /**
     * Made once per instance so setLog can find and remove this very object from the network
     * interceptor list; a fresh method reference made on each call would not match.
     */
    private final Interceptor logger = BBNetwork::log;
    private String baseUrl;
    private File cacheDirectory;
    private long cacheMaxSize;
    private Cache cache;
    private boolean debug;
    private long cacheTime;
    private int cacheVersion;
    private CacheMode cacheMode;
    private IDiskConverter diskConverter;
    private EncryptTypeEnum encryptType;

    public static BBNetwork getInstance() {
        return DEFAULT;
    }

    /**
     * Synchronized on the class, so two threads asking for a new name at once get the same
     * instance; HashMap also accepts a null name as a key.
     */
    public static synchronized BBNetwork getInstance(String name) {
        BBNetwork network = INSTANCES.get(name);
        if (network == null) {
            network = new BBNetwork();
            INSTANCES.put(name, network);
        }
        return network;
    }

    /**
     * Logs the method, URL and request headers before proceeding, then the status, the final
     * request URL and the response headers; no body is read, and the same response object is
     * returned.
     */
    private static Response log(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.i("bbnetwork", "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        LogUtil.i("bbnetwork", "<-- " + response.code() + " " + response.request().url() + "\n" + response.headers());
        return response;
    }

    @Override
    public void addCallAdapterFactory(CallAdapter.Factory factory) {
        // Factories are kept in the order added and handed to Retrofit in that order, which is the
        // order Retrofit tries them; a service created before a later add does not see the new
        // factory.
        callAdapterFactories.add(factory);
    }

    @Override
    public void addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
    }

    @Override
    public synchronized void addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
    }

    @Override
    public synchronized void addNetworkInterceptor(Interceptor interceptor) {
        builder.addNetworkInterceptor(interceptor);
    }

    @Override
    public <T> T create(Class<T> service) {
        // Each call builds a new OkHttpClient from the current builder, so settings changed later
        // reach only services created after the change.
        return create(service, client());
    }

    @Override
    public <T> T create(Class<T> service, OkHttpClient client) {
        // baseUrl must be set first: Retrofit's builder rejects a null base URL, and one with a
        // path must end in a slash.
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client);
        for (CallAdapter.Factory factory : callAdapterFactories) {
            retrofit.addCallAdapterFactory(factory);
        }
        for (Converter.Factory factory : converterFactories) {
            retrofit.addConverterFactory(factory);
        }
        return retrofit.build().create(service);
    }

    /**
     * The OkHttp cache is made again only when its directory or size changed.
     */
    private synchronized OkHttpClient client() {
        // Example: a directory plus a size of 10 MB gives a cache on the first call; changing the
        // size to 20 MB makes the next call build a new Cache, while unchanged settings reuse the
        // old one. With no directory, or a size of zero or less, this block is skipped.
        if (cacheDirectory != null && cacheMaxSize > 0 && (cache == null
                || !cache.directory().equals(cacheDirectory) || cache.maxSize() != cacheMaxSize)) {
            cache = new Cache(cacheDirectory, cacheMaxSize);
            builder.cache(cache);
        }
        return builder.build();
    }

    @Override
    public synchronized void followRedirects(boolean followRedirects) {
        builder.followRedirects(followRedirects);
    }

    @Override
    public synchronized void followSslRedirects(boolean followProtocolRedirects) {
        builder.followSslRedirects(followProtocolRedirects);
    }

    @Override
    public File getCacheDirectory() {
        return cacheDirectory;
    }

    @Override
    public long getCacheMaxSize() {
        return cacheMaxSize;
    }

    @Override
    public long getCacheTime() {
        return cacheTime;
    }

    @Override
    public EncryptTypeEnum getEncryptTypeEnum() {
        return encryptType;
    }

    @Override
    public synchronized void hostnameVerifier(HostnameVerifier hostnameVerifier) {
        builder.hostnameVerifier(hostnameVerifier);
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public synchronized void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    @Override
    public void setCacheDiskConverter(IDiskConverter converter) {
        this.diskConverter = converter;
    }

    @Override
    public synchronized void setCacheMaxSize(long maxSize) {
        this.cacheMaxSize = maxSize;
    }

    @Override
    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    @Override
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    @Override
    public synchronized void setConnectTimeout(long seconds) {
        // Values are in seconds; OkHttp treats zero as no timeout.
        builder.connectTimeout(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void setCookie(boolean use) {
        setCookie(use, null);
    }

    /**
     * With SharedPreferences the cookies are also written there and read back by the next jar.
     */
    @Override
    public synchronized void setCookie(boolean use, SharedPreferences sharedPreferences) {
        // Every call installs a new jar, so cookies an earlier jar held only in memory are
        // dropped; a new jar given the same preferences reloads what was saved there.
        builder.cookieJar(use ? new SavedCookieJar(sharedPreferences) : CookieJar.NO_COOKIES);
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    @Override
    public void setEncryptType(EncryptTypeEnum encryptTypeEnum) {
        this.encryptType = encryptTypeEnum;
    }

    @Override
    public synchronized void setLog(boolean isPrintLog) {
        // Removing first means repeated setLog(true) leaves a single logger, and setLog(false)
        // takes it out again; networkInterceptors() is the builder's live list.
        builder.networkInterceptors().remove(logger);
        if (isPrintLog) {
            builder.addNetworkInterceptor(logger);
        }
    }

    @Override
    public synchronized void setReadTimeout(long seconds) {
        builder.readTimeout(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void setSslSocketFactory() {
        // An empty array rather than null, so the main overload sees length zero and keeps the
        // platform's default trust.
        setSslSocketFactory(null, null, new InputStream[0]);
    }

    @Override
    public void setSslSocketFactory(InputStream... certificates) {
        setSslSocketFactory(null, null, certificates);
    }

    /**
     * Trusts the given certificates, or the platform's default trust when none are given; a BKS
     * key store with its password adds the client key to present.
     */
    @Override
    public synchronized void setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        try {
            KeyStore trusted = null;
            if (certificates.length > 0) {
                trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                trusted.load(null, null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    // Entries are named by position, so the first stream becomes ca0, the second
                    // ca1 and so on; a stream that is not a valid X.509 certificate fails the
                    // whole setup.
                    trusted.setCertificateEntry("ca" + i, factory.generateCertificate(certificates[i]));
                }
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store here makes the factory fall back to the system's default trusted
            // certificates.
            trustFactory.init(trusted);
            // Only the first trust manager is used, and it must be an X509TrustManager, since
            // OkHttp takes one alongside the socket factory.
            X509TrustManager trustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];

            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientKey = KeyStore.getInstance("BKS");
                // A key store stream needs a password: a null one throws here and, like every
                // other failure in this block, ends up as the IllegalStateException below.
                clientKey.load(bksFile, password.toCharArray());
                KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyFactory.init(clientKey, password.toCharArray());
                keyManagers = keyFactory.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new X509TrustManager[]{trustManager}, null);
            // As the last step, this changes the builder only when everything before it succeeded.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            throw new IllegalStateException("SSL setup failed", e);
        }
    }

    @Override
    public synchronized void setWriteTimeout(long seconds) {
        builder.writeTimeout(seconds, TimeUnit.SECONDS);
    }

    /**
     * Cookies by domain, path and name, kept in memory and, when given, in SharedPreferences.
     */
    private static class SavedCookieJar implements CookieJar {

        /**
         * Keyed by domain, then path, then '|' and the name, so domain d, path /p and name n give
         * d/p|n; a newer cookie with the same three parts replaces the old one.
         */
        private final Map<String, Cookie> cookies = new HashMap<>();
        private final SharedPreferences preferences;

        SavedCookieJar(SharedPreferences preferences) {
            this.preferences = preferences;
            if (preferences == null) {
                return;
            }
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String key = entry.getKey();
                HttpUrl url = HttpUrl.parse("http://" + key.substring(0, Math.max(0, key.indexOf('|'))));
                Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
                if (cookie != null) {
                    cookies.put(key, cookie);
                }
            }
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // Without preferences only the map changes; with them each cookie is also written as
            // its Set-Cookie text under the same key, and apply stores the batch without blocking
            // the caller.
            SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
            for (Cookie cookie : list) {
                String key = cookie.domain() + cookie.path() + "|" + cookie.name();
                cookies.put(key, cookie);
                if (editor != null) {
                    editor.putString(key, cookie.toString());
                }
            }
            if (editor != null) {
                editor.apply();
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : cookies.values()) {
                // Expired cookies stay in the map and the preferences but are filtered out here,
                // along with any whose domain, path or secure flag does not match the request URL.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}

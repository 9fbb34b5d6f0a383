/*
 * Tests NetworkManager's clients against a MockWebServer that JUnit starts and stops around each
 * test through @Rule. The tests cover the common headers and their signature, the API cache that
 * answers from a stored copy when the server's digest matches, URL clean-up on a named instance,
 * redirects, and a named instance set up through its setters. Cache writes run on ThreadManager,
 * so tests that read the cache call idle() first. Requests are checked afterwards with
 * takeRequest, which returns them in arrival order.
 */
package com.ralbetec.jalnoren.bbnetwork.cache;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.util.Base64;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.bbnetwork.BBResponse;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    interface Api {
        @GET
        Call<BBResponse<Object>> get(@Url String u);

        @FormUrlEncoded
        @POST
        Call<BBResponse<Object>> post(@Url String u, @Field("a") String a);

        @GET
        Call<String> text(@Url String u);
    }

    @Rule
    public MockWebServer server = new MockWebServer();

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * ServiceMd5 carries the server's digest, and the client compares it with its stored copy. A
     * match lets an empty body be answered from the cache.
     */
    private void reply(String md5, String body) {
        server.enqueue(new MockResponse().setHeader("ServiceMd5", md5).setBody(body));
    }

    /** Waits for the ThreadManager work queued so far and for the work that work queues. */
    private static void idle() throws Exception {
        // Each pass queues a marker task and waits until it runs. await gives up after ten seconds
        // and fails the test.
        for (int i = 0; i < 2; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            ThreadManager.run(latch::countDown);
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void createAndCreateStringSendCommonHeaders() throws Exception {
        // init fills header values through a callback. LanguageInt ends up as the last User-Agent
        // field, for example "_3", and client-info is sent as its own header.
        NetworkManager.init(m -> { m.put("LanguageInt", "3"); m.put("client-info", "ci"); });
        // These headers are set after init, and the test expects a fixed ClientHeaderInfo value to
        // come from them.
        NetworkManager.getInstance().setCommonHeaders(m -> m.put("uid", "7"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\",\"data\":\"d\"}"));
        // A status-1 reply without data counts as success, but not as successAndNotEmpty.
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\"}"));
        server.enqueue(new MockResponse().setBody("raw"));
        Api api = NetworkManager.create(Api.class);
        assertTrue(api.get(url("/g")).execute().body().isSuccessAndNotEmpty());
        // The space in the form value arrives percent-encoded as %20.
        BBResponse<Object> posted = api.post(url("/p"), "x y").execute().body();
        assertTrue(posted.isSuccess());
        assertFalse(posted.isSuccessAndNotEmpty());
        assertEquals("raw", NetworkManager.createString(Api.class).text(url("/s")).execute().body());

        RecordedRequest get = server.takeRequest();
        String data = get.getHeader("CommonHeaderData");
        // CommonHeaderData is Base64-encoded JSON, decoded here with the default flags, and it
        // holds the platform, channel, app and version fields.
        JSONObject fields = new JSONObject(new String(Base64.decode(data, 0)));
        assertEquals("android|official|jalnoren_game|jalnoren_game_cn|1010", fields.get("platform") + "|"
                + fields.get("channel") + "|" + fields.get("app_id") + "|" + fields.get("app_product_id")
                + "|" + fields.get("app_version"));
        String sign = get.getHeader("CommonHeaderSign");
        assertTrue(sign.matches("[0-9a-f]{32}"));
        // The sign is the lowercase hex MD5 of the encoded header data with the salt text
        // appended, so any change to the data changes the sign.
        assertEquals(MD5.md5(data + "YOUR_HEADER_SIGN_SALT"), sign);
        assertEquals("md5", get.getHeader("CommonHeaderSignType"));
        assertEquals("com.jalnoren.app_1010_AND_" + Locale.getDefault().getCountry() + "_3", get.getHeader("User-Agent"));
        assertEquals("ci", get.getHeader("client-info"));
        assertEquals("0eyJ1aWQiOiI3In0=", get.getHeader("ClientHeaderInfo"));
        // getHeaderInfo returns the sent header values as one JSON object, and each one must match
        // the GET request.
        JSONObject info = new JSONObject(NetworkManager.getInstance().getHeaderInfo());
        for (String name : new String[]{"CommonHeaderData", "CommonHeaderSign", "User-Agent", "client-info", "ClientHeaderInfo"}) {
            assertEquals(get.getHeader(name), info.get(name));
        }
        RecordedRequest post = server.takeRequest();
        // The POST carries the same CommonHeaderData as the GET, so that header does not depend on
        // the request.
        assertEquals("POST a=x%20y " + data, post.getMethod() + " " + post.getBody().readUtf8() + " " + post.getHeader("CommonHeaderData"));
    }

    @Test
    public void apiCacheAnswersFromLocalCopySurvivesRestartAndTrims() throws Exception {
        // The data in v2 is 402 characters long, and 400 of them are one CJK character that takes
        // three bytes in UTF-8.
        String v1 = "{\"status\":\"1\",\"data\":\"v1\"}", many = "v2" + "值".repeat(400), v2 = "{\"status\":\"1\",\"data\":\"" + many + "\"}", u = url("/c");
        Api api = NetworkManager.create(Api.class);
        reply("s1", v1);
        // There is no stored copy yet, so the reply is returned and then stored under the URL
        // together with the MD5 of the posted value "1".
        assertEquals("v1", api.post(u, "1").execute().body().getData());
        idle();
        // The server returns the stored copy's digest with an empty body, so the client answers
        // with the cached v1.
        reply(MD5.md5(v1), "");
        reply("s2", "{}");
        assertEquals("v1", api.post(u, "1").execute().body().getData());
        // Posting "2" uses another cache key, so that request carries no ClientMd5.
        api.post(u, "2").execute();
        idle();
        // Ten 4 MiB files (4 << 20 bytes each) with modification times 1 to 10 seconds after the
        // epoch are older than any real cache entry.
        File[] old = new File[10];
        for (int i = 0; i < 10; i++) {
            old[i] = new File(InterfaceCacheManager.CACHE_DIR, "old" + i);
            try (RandomAccessFile file = new RandomAccessFile(old[i], "rw")) {
                file.setLength(4 << 20);
            }
            old[i].setLastModified(1000L * (i + 1));
        }
        reply("s3", v2);
        assertEquals(many, api.post(u, "1").execute().body().getData());
        idle();
        // After the next cache write, the two oldest files are gone and the third remains.
        assertEquals("false false true", old[0].exists() + " " + old[1].exists() + " " + old[2].exists());
        // The leftover files are deleted so they do not change the cache size seen by other tests.
        for (File file : old) {
            file.delete();
        }
        // Requests arrive in send order: "1" with no copy, "1" with v1's digest, "2" with no copy,
        // then "1" again with v1's digest.
        assertNull(server.takeRequest().getHeader("ClientMd5"));
        assertEquals(MD5.md5(v1), server.takeRequest().getHeader("ClientMd5"));
        assertNull(server.takeRequest().getHeader("ClientMd5"));
        assertEquals(MD5.md5(v1), server.takeRequest().getHeader("ClientMd5"));
        // A new instance built through the private constructor carries nothing over from this run,
        // so reading v2 back shows the entry was written to disk and replaced v1.
        Constructor<ApiCacheManager> restart = ApiCacheManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        assertEquals(v2, restart.newInstance().getEntryContent(u, MD5.md5("1")));
    }

    @Test
    public void urlsNormalizedAndKidsHostsUpgraded() throws Exception {
        List<String> seen = new ArrayList<>();
        // The interceptor records each final URL and answers by itself, so no request reaches the
        // network.
        Api api = NetworkManager.getInstance("urls").useUrlValidation().addInterceptor(chain -> {
            seen.add(chain.request().url().toString());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("").body(ResponseBody.create(null, "")).build();
        }).addConverterFactory(ScalarsConverterFactory.create()).setBaseUrl("http://h/").create(Api.class);
        // The first two hosts are upgraded to https and have repeated slashes collapsed. The third
        // keeps http, and only its path is collapsed, while the slashes inside the query stay as
        // they are.
        for (String u : new String[]{"http://a.kids-app.cn//x///y", "http://kidsapp.cn/z", "http://other.cn//q?u=http://x.cn//p"}) {
            api.text(u).execute();
        }
        assertEquals(Arrays.asList("https://a.kids-app.cn/x/y", "https://kidsapp.cn/z", "http://other.cn/q?u=http://x.cn//p"), seen);
    }

    @Test
    public void redirectsFollowed() throws Exception {
        // The 307 is followed with the POST method and its body kept, and the 302 that follows
        // becomes a bodyless GET.
        server.enqueue(new MockResponse().setResponseCode(307).setHeader("Location", "/b"));
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", url("/c")));
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\"}"));
        // A 302 without a Location header cannot be followed, so it comes back as the final
        // response.
        server.enqueue(new MockResponse().setResponseCode(302));
        Api api = NetworkManager.create(Api.class);
        assertTrue(api.post(url("/a"), "1").execute().body().isSuccess());
        assertEquals(302, api.get(url("/d")).execute().code());
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            RecordedRequest request = server.takeRequest();
            seen.append(request.getMethod()).append(request.getPath()).append(request.getBody().readUtf8()).append(' ');
        }
        assertEquals("POST/aa=1 POST/ba=1 GET/c GET/d ", seen.toString());
    }

    @Test
    public void namedInstanceSetUpThroughSetters() throws Exception {
        // The certificate is self-signed for the server's host name, and the client trusts it
        // through its PEM text passed to setSslSocketFactory.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        SharedPreferences prefs = App.get().getSharedPreferences("cookies", 0);
        File dir = new File(App.get().getCacheDir(), "named");
        // The one-element array lets the lambda store the timeouts it observes.
        String[] timeouts = new String[1];
        // Timeouts are set in seconds and reach the interceptor in milliseconds, so 3 becomes
        // 3000.
        Api api = NetworkManager.getInstance("named").setConnectTimeout(3).setReadTimeout(4).setWriteTimeout(5)
                .setCookie(true, prefs).setCacheDirectory(dir).setCacheMaxSize(1 << 20)
                .setSslSocketFactory(new ByteArrayInputStream(cert.certificatePem().getBytes()))
                .addInterceptor(chain -> {
                    timeouts[0] = chain.connectTimeoutMillis() + " " + chain.readTimeoutMillis() + " " + chain.writeTimeoutMillis();
                    return chain.proceed(chain.request());
                })
                .addConverterFactory(ScalarsConverterFactory.create()).setBaseUrl(url("/")).create(Api.class);
        // max-age=60 lets the HTTP cache answer the second /x request, so that request never
        // reaches the server.
        server.enqueue(new MockResponse().setHeader("Set-Cookie", "s=1").setHeader("Cache-Control", "max-age=60").setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        assertEquals("one", api.text(url("/x")).execute().body());
        assertEquals("one", api.text(url("/x")).execute().body());
        // A second client taken from the same name, with cookies on, sends the cookie stored from
        // the first reply.
        api = NetworkManager.getInstance("named").setCookie(true, prefs).create(Api.class);
        assertEquals("two", api.text(url("/y")).execute().body());
        assertEquals("3000 4000 5000", timeouts[0]);
        // Only the first /x request and the /y request reach the server.
        assertEquals(2, server.getRequestCount());
        // The journal file shows the HTTP cache was written under the given directory.
        assertTrue(new File(dir, "journal").exists());
        // The first request had no cookie stored yet, and the /y request carries the cookie saved
        // from the first reply.
        assertNull(server.takeRequest().getHeader("Cookie"));
        assertEquals("s=1", server.takeRequest().getHeader("Cookie"));
    }
}

/*
 * Runs the SDK's library entry points in one Robolectric test and prints each result instead of
 * asserting it. A MockWebServer with two identical queued replies serves the network calls: first
 * the typed create() client, then createString(). The device-info and preference calls run against
 * the Robolectric application. The ad section initialises the ad SDK, fetches the Admob plug-in
 * from PluginUtil and drives three ad formats through a printing proxy callback, idling the main
 * looper after each step so posted load and show work runs. Last come the banner accessor, before
 * and after its plug-in registers, and a saved change to the interstitial interval.
 */
package com.jalnoren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.aiolos.security.DeviceInfo;
import com.jalnoren.aiolos.util.PrefsStore;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.bean.CommonConfig;
import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.listeners.BBAdListener;
import com.jalnoren.plugin.banner.PluginBannerManager;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.utils.PluginUtil;
import com.oo.sdk.BusinessAd;
import com.oo.sdk.proxy.listener.IInitSDKListener;
import com.ralbetec.jalnoren.bbnetwork.BBResponse;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Plays the game that calls the SDK's library parts and prints what each returns; the game's API
 * server is a local MockWebServer.
 * Run: mvn -B -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    interface GameApi {
        @GET
        Call<BBResponse<String>> config(@Url String url);

        @GET
        Call<String> raw(@Url String url);
    }

    @Test
    public void play() throws Exception {
        // Robolectric creates the application before the test body runs, and the cast expects that
        // application to be App.
        App app = (App) RuntimeEnvironment.getApplication();
        // try-with-resources shuts the server down only after the device section, which still
        // probes its port.
        try (MockWebServer server = new MockWebServer()) {
            String body = "{\"status\":\"1\",\"data\":\"level-3\",\"info\":\"ok\"}";
            // Two replies are queued because two requests are made, config() and then raw(), and
            // MockWebServer answers them in queue order.
            server.enqueue(new MockResponse().setBody(body));
            server.enqueue(new MockResponse().setBody(body));
            server.start();
            System.out.println("== Network library");
            // The path contains a double slash, and the recorded path printed below shows what
            // actually reached the server.
            BBResponse<String> reply = NetworkManager.create(GameApi.class).config(server.url("/game//config").toString()).execute().body();
            // This is taken before raw() is called, so it can only be the config() request.
            RecordedRequest request = server.takeRequest();
            System.out.println("GET " + request.getPath() + " -> status " + reply.getStatus() + ", data " + reply.getData() + ", success " + reply.isSuccessAndNotEmpty());
            System.out.println("User-Agent: " + request.getHeader("User-Agent") + ", CommonHeaderSign: " + request.getHeader("CommonHeaderSign"));
            // createString returns the body as text, so the same JSON reply prints here unparsed.
            System.out.println("createString -> " + NetworkManager.createString(GameApi.class).raw(server.url("/game/config").toString()).execute().body());

            System.out.println("== Device kit");
            System.out.println("battery " + DeviceInfo.getBatteryLevel(app) + ", charging " + DeviceInfo.isCharging(app)
                    + ", brightness " + DeviceInfo.getScreenBrightness(app) + ", SIM " + DeviceInfo.hasSimCard(app));
            System.out.println("cell mcc " + DeviceInfo.getCellInfo(app).getMcc() + ", emulator " + DeviceInfo.isSuspicious()
                    + ", hooked " + DeviceInfo.isHooked() + ", traced " + DeviceInfo.isBeingTraced());
            // The port check targets the mock server while it is still listening, and checkPackage
            // is given the app's own package name.
            System.out.println("port " + server.getPort() + " open " + DeviceInfo.isPortOpen("127.0.0.1", server.getPort())
                    + ", app installed " + DeviceInfo.checkPackage(app.getPackageName(), null));
        }
        // PrefsStore is used statically with no context passed, and the read right after it shows
        // the value just written.
        PrefsStore.putString("player", "Ann");
        System.out.println("PrefsStore player -> " + PrefsStore.getString("player", "?"));

        System.out.println("== Admob module");
        // Both callbacks only print, and neither is awaited.
        BusinessAd.getInstance().applicationInit(app, new IInitSDKListener() {
            @Override
            public void onInitSuccess() {
                System.out.println("ad SDK init success");
            }

            @Override
            public void onInitFailed(int code, String message) {
                System.out.println("ad SDK init failed " + code + " " + message);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in is found by module name in PluginUtil's registry and must already be
        // registered at this point, or initAd below throws NullPointerException.
        IAdvertising ads = (IAdvertising) PluginUtil.getPlugin(AppModuleName.AD_Admob);
        // Every Callback method takes the config bean as its first argument, so args is never
        // empty. Printing starts at index 1 to leave the bean out, and returning null suits the
        // void callback methods.
        IAdvertising.Callback callback = (IAdvertising.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAdvertising.Callback.class}, (proxy, method, args) -> {
                    System.out.println("  callback " + method.getName() + Arrays.toString(Arrays.copyOfRange(args, 1, args.length)));
                    return null;
                });
        // Formats 2, 4 and 5 are the ones the plug-in accepts, while PluginAdmobTest shows format
        // 3 being rejected.
        for (String format : new String[]{"2", "4", "5"}) {
            // Each config is parsed from JSON through Gson, and its unit id ends with the format
            // so the three configs stay distinct.
            AdConfigItemBean config = new Gson().fromJson("{\"adFormat\":\"" + format
                    + "\",\"adAppId\":\"ca-app-pub-1\",\"adUnitId\":\"ca-app-pub-1/" + format + "\"}", AdConfigItemBean.class);
            System.out.println("initAd format " + format + " -> " + ads.initAd(config, callback));
            // Idling runs the load that initAd posted, and isLoaded only turns true after this
            // step.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("isLoaded -> " + ads.isLoaded(config) + ", show -> " + ads.show(config, callback));
            // The show work and its callbacks run here, before the next format starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ads.removeGameNativeAd();
        // The set-up activity is still reported as the activity in front after all the ad calls.
        System.out.println("activity in front: " + activity.getClass().getSimpleName());

        System.out.println("== Banner accessor");
        // An anonymous subclass with no overrides compiles, so BBAdListener leaves no abstract
        // methods to implement.
        BBAdListener listener = new BBAdListener() {
        };
        // The banner plug-in has not registered yet, so the accessor returns null.
        System.out.println("without the plug-in -> " + BannerManagerPao.INSTANCE.createBannerView(listener));
        // initSDK registers the banner plug-in, after which the same accessor returns a TextView.
        new PluginBannerManager(app).initSDK();
        System.out.println("with the plug-in -> " + ((TextView) BannerManagerPao.INSTANCE.createBannerView(listener)).getText());

        System.out.println("== Ad config");
        // get() returns the shared config instance, and BannerAndConfigTest shows its default
        // interval of 240 seconds.
        System.out.println("interstitial interval -> " + CommonConfig.get().interstitial_interval_seconds_show);
        CommonConfig.get().updateInterstitialInterval(90);
        CommonConfig.get().save();
        // create() builds a separate config, so printing 90 here shows that save() stored the new
        // value.
        System.out.println("saved -> " + CommonConfig.create().interstitial_interval_seconds_show);
    }
}

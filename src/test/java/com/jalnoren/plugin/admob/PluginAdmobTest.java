/*
 * Drives PluginAdmob directly, and the ad SDK's loads and shows only complete when the main looper
 * is idled. Each test gets a fresh plug-in and a set-up activity whose decor view receives
 * full-screen and game native ads, so the tests read that view's last child to find the ad. Rec
 * callbacks record event tags in order, and the assertions compare whole lists, so any extra,
 * missing or reordered callback fails.
 */
package com.jalnoren.plugin.admob;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.plugin.admob.view.InterstitialNativeAdView;
import com.jalnoren.utils.PluginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginAdmobTest {

    /** Records a callback's events in order. */
    static class Rec implements IAdvertising.Callback {
        /**
         * Key events keep their key text, so the exact messages can be compared.
         */
        final List<String> ev = new ArrayList<>();
        public void sendUmAdKey(AdConfigItemBean c, String key) { ev.add("key:" + key); }
        public void loadFailure(AdConfigItemBean c, String msg) { ev.add("fail:" + msg); }
        public void loaded(AdConfigItemBean c) { ev.add("loaded"); }
        public void shown(AdConfigItemBean c) { ev.add("shown"); }
        public void clicked(AdConfigItemBean c) { ev.add("clicked"); }
        public void closed(AdConfigItemBean c) { ev.add("closed"); }
        public void rewarded(AdConfigItemBean c) { ev.add("rewarded"); }
    }

    private PluginAdmob admob;
    private ViewGroup decor;

    @Before
    public void setUp() {
        // The static adapter is cleared so that a native ad left by an earlier test cannot leak
        // into this one.
        InterstitialNativeAdView.currentAdapter = null;
        admob = new PluginAdmob(App.get());
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        decor = (ViewGroup) act.getWindow().getDecorView();
    }

    /**
     * Gson's lenient parsing accepts the unquoted keys and single-quoted values. The arguments are
     * pasted in unescaped, so they must not contain a single quote.
     */
    static AdConfigItemBean cfg(String format, String appId, String unitId) {
        return new Gson().fromJson("{adFormat:'" + format + "',adAppId:'" + appId
                + "',adUnitId:'" + unitId + "'}", AdConfigItemBean.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSdkTagsChildDirectedAndRegisters() {
        // Starting from an empty request configuration shows that initSDK itself sets the
        // child-directed tag.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        admob.initSDK();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertSame(admob, PluginUtil.getPlugin(AppModuleName.AD_Admob));
        idle();
        // The completion log appears only after the main looper runs, and it must be the first
        // message under the BBAd tag.
        assertEquals("Admob initialize onInitializationComplete", ShadowLog.getLogsForTag("BBAd").get(0).msg);
    }

    @Test
    public void initAdLoadsAndShowsEachFormat() {
        // Each row is a format followed by its expected show events: 2 closes after showing, 4
        // rewards and then closes, and 5 only reports shown because its view stays on screen.
        String[][] formats = {{"2", "shown", "closed"}, {"4", "shown", "rewarded", "closed"}, {"5", "shown"}};
        for (String[] f : formats) {
            AdConfigItemBean c = cfg(f[0], "app", "unit/" + f[0]);
            // Separate recorders keep the load events apart from the show events.
            Rec load = new Rec(), show = new Rec();
            assertTrue(admob.initAd(c, load));
            // initAd returns true at once, but the ad only counts as loaded after the posted work
            // runs.
            assertFalse(admob.isLoaded(c));
            idle();
            assertTrue(admob.isLoaded(c));
            // A successful load reports the success key string first and then loaded.
            assertEquals(asList("key:正常", "loaded"), load.ev);
            assertTrue(admob.show(c, show));
            idle();
            assertEquals(asList(f).subList(1, f.length), show.ev);
        }
        // Showing format 4 a second time without a new initAd returns false.
        assertFalse(admob.show(cfg("4", "app", "unit/4"), new Rec()));
        // The native ad covers the activity until its close control is clicked.
        ViewGroup ad = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        // The full-width layout marks this child as the full-screen native view.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().width);
        Rec show = new Rec();
        // A format-5 show is refused while the earlier native view is still on screen.
        assertFalse(admob.show(cfg("5", "app", "unit/5"), show));
        // Clicking detaches the whole ad from the decor view. After that the same config shows
        // again without a reload.
        ad.getChildAt(0).performClick();
        assertNull(ad.getParent());
        assertTrue(admob.show(cfg("5", "app", "unit/5"), show));
    }

    @Test
    public void initAdFailsOnUnknownFormatEmptyIdsAndBadUnit() {
        Rec r = new Rec();
        // Format 3 fails synchronously and records a key event followed by a failure with the same
        // text.
        assertFalse(admob.initAd(cfg("3", "app", "unit/3"), r));
        // An empty app id returns false, and its failure is recorded before its key event.
        assertFalse(admob.initAd(cfg("2", "", "unit/2"), r));
        // A malformed unit id passes initAd's checks and returns true, so its failure only arrives
        // from the load after idle().
        assertTrue(admob.initAd(cfg("4", "app", "bad"), r));
        idle();
        assertEquals(asList("key:无对应广告类型:3", "fail:无对应广告类型:3", "fail:ID is empty", "key:key为空",
                "key:正常", "fail:Invalid ad unit id: bad"), r.ev);
        // The failed load leaves nothing loaded, and a config rejected by initAd cannot be shown.
        assertFalse(admob.isLoaded(cfg("4", "app", "bad")));
        assertFalse(admob.show(cfg("2", "", "unit/2"), r));
    }

    @Test
    public void gameNativeAdShowsOnceAtItsPlaceUntilRemoved() {
        AdConfigItemBean c = cfg("5", "app", "unit/n");
        admob.initAd(c, new Rec());
        idle();
        Rec r = new Rec();
        // The arguments are x, y, width and height. A second call while this ad is shown returns
        // false and leaves the first ad in place.
        assertTrue(admob.showGameNativeAd(c, 10, 20, 300, 200, r));
        assertFalse(admob.showGameNativeAd(c, 0, 0, 1, 1, r));
        View ad = decor.getChildAt(decor.getChildCount() - 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        // The four numbers become the left and top margins and the layout size, so the ad is
        // placed by margins inside a FrameLayout parent.
        assertEquals("10 20 300 200", lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height);
        admob.removeGameNativeAd();
        assertNull(ad.getParent());
        // Removal reports closed once, to the callback passed at show time.
        assertEquals(asList("closed"), r.ev);
        // After removal, the still-loaded config can be placed again without another initAd.
        assertTrue(admob.showGameNativeAd(c, 0, 0, 1, 1, r));
    }

    @Test
    public void removedCallbackGetsNoMoreEvents() {
        for (String f : new String[]{"2", "4", "5"}) {
            AdConfigItemBean c = cfg(f, "app", "unit/" + f);
            Rec r = new Rec();
            admob.initAd(c, r);
            // The callback is removed before the load completes. The load still finishes, but only
            // the synchronous key event reached the recorder.
            admob.removeCallback(c, r);
            idle();
            assertTrue(admob.isLoaded(c));
            assertEquals(asList("key:正常"), r.ev);
        }
        AdConfigItemBean c = cfg("4", "app", "unit/4");
        Rec r = new Rec();
        // Format 4 was loaded in the loop above, so this show succeeds.
        assertTrue(admob.show(c, r));
        // The callback is removed right after show, so the show events that later run on the
        // looper reach no recorder.
        admob.removeCallback(c, r);
        idle();
        assertEquals(asList(), r.ev);
    }
}

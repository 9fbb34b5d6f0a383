/*
 * Tests two pieces of static state, resetting each through reflection: the PluginUtil registry
 * that the banner accessor reads, and the cached CommonConfig instance.
 */
package com.jalnoren.plugin.admob;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.bean.CommonConfig;
import com.jalnoren.listeners.BBAdListener;
import com.jalnoren.plugin.banner.PluginBannerManager;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.utils.PluginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerAndConfigTest {

    /**
     * This opens a private static field, and callers pass null as the target to read or write it.
     */
    static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * The registry is cleared first so that plug-ins registered by other tests cannot satisfy the
     * lookup.
     */
    @Test
    public void bannerViewComesFromTheBannerPlugin() throws Exception {
        ((Map<?, ?>) field(PluginUtil.class, "plugins").get(null)).clear();
        BBAdListener listener = new BBAdListener() { };
        assertNull(BannerManagerPao.INSTANCE.createBannerView(listener));
        // A non-banner object registered under the banner key still yields null, so the accessor
        // checks the object's type as well as its presence.
        PluginUtil.register("BannerManager", "not a banner manager");
        assertNull(BannerManagerPao.INSTANCE.createBannerView(listener));
        new PluginBannerManager(App.get()).initSDK();
        assertEquals("广告", ((TextView) BannerManagerPao.INSTANCE.createBannerView(listener)).getText().toString());
    }

    @Test
    public void commonConfigReadsSavedIntervalAfterRestart() throws Exception {
        Field instance = field(CommonConfig.class, "instance");
        // Nulling the cached instance makes the next get() load the config again, as after a
        // restart.
        instance.set(null, null);
        assertEquals(4 * 60, CommonConfig.get().interstitial_interval_seconds_show);
        CommonConfig.get().updateInterstitialInterval(30);
        CommonConfig.get().save();
        // The second reset shows that the 30 comes from the saved copy rather than from the cached
        // object.
        instance.set(null, null);
        assertEquals(30, CommonConfig.get().interstitial_interval_seconds_show);
    }
}

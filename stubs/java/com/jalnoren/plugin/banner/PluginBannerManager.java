// Stand-in for the game's banner plug-in: an app module named "BannerManager" that makes a plain banner view.
package com.jalnoren.plugin.banner;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.base.AppModule;
import com.jalnoren.listeners.BBAdListener;
import com.jalnoren.plugins.interfaces.IBannerManager;

/**
 * The game's banner plug-in, registered as "BannerManager".
 */
public class PluginBannerManager extends AppModule<IBannerManager> implements IBannerManager {

    public PluginBannerManager(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return "BannerManager";
    }

    @Override
    public String desc() {
        return "横幅广告组件";
    }

    @Override
    protected IBannerManager getModuleImpl() {
        return this;
    }

    @Override
    public View createBannerView(BBAdListener listener) {
        TextView banner = new TextView(context);
        banner.setText("广告");
        return banner;
    }
}

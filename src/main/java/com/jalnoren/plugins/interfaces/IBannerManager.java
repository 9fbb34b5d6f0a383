/*
 * Creates a banner ad view for the game and reports its events to the listener.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

import com.jalnoren.listeners.BBAdListener;

/**
 * The game's banner plug-in.
 */
public interface IBannerManager {

    View createBannerView(BBAdListener listener);
}

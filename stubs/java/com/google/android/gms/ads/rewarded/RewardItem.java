// Stand-in for the Google Mobile Ads SDK: the reward a user earned.
package com.google.android.gms.ads.rewarded;

/**
 * The reward a user earned.
 */
public interface RewardItem {
}

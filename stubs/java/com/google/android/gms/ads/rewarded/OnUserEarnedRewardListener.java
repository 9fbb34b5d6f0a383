// Stand-in for the Google Mobile Ads SDK: told when the user earned the reward.
package com.google.android.gms.ads.rewarded;

/**
 * Told when the user earned the reward.
 */
public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}

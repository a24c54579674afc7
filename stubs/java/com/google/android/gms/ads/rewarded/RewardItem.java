// Stand-in for Google Mobile Ads (not served here): the reward a watched rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Has no type or amount here, unlike Google's RewardItem, which reports both.
 */
public class RewardItem {

    RewardItem() {
    }
}

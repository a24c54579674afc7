// Stand-in for Google Mobile Ads (not served here): the reward a watched rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}

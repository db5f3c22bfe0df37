/*
 * Stand-in for the Xiaomi mediation ads SDK's reward result
 * (com.xiaomi.ad.mediation.rewardvideoad.MMAdReward). The app reads the three fields when a
 * rewarded video closes; the stand-in gives {isValid=true, rewardCount=1, errorCode=0}.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {

    public boolean isValid;
    public int rewardCount;
    public int errorCode;

    MMAdReward(boolean isValid, int rewardCount, int errorCode) {
        this.isValid = isValid;
        this.rewardCount = rewardCount;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "MMAdReward{isValid=" + isValid + ", rewardCount=" + rewardCount
                + ", errorCode=" + errorCode + "}";
    }
}

// Stand-in for the Xiaomi reward-video ad SDK (com.xiaomi.ad.mediation).
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}

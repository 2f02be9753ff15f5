// Stand-in for the NGA reward-video ad SDK (cn.sirius.nga).
package cn.sirius.nga.mediation;

public class MediationRewardManager {
    private boolean destroyed;

    public boolean isReady() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}

// Stand-in for the NGA reward-video ad SDK (cn.sirius.nga).
package cn.sirius.nga.config;

public class AdPlacement {
    public final String codeId;
    public final int orientation;

    AdPlacement(String codeId, int orientation) {
        this.codeId = codeId;
        this.orientation = orientation;
    }

    public static class Builder {
        private String codeId;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdPlacement build() {
            return new AdPlacement(codeId, orientation);
        }
    }
}

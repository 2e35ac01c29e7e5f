// Stand-in for Pangle's AdSlot (ad SDK not rebuilt): keeps only the code id and the express view size.
package com.bytedance.sdk.openadsdk;

/**
 * Only the code id and express size reach the built slot; the other builder setters ignore their
 * arguments, unlike the SDK's builder.
 */
public class AdSlot {
    final String codeId;
    final float expressWidth;
    final float expressHeight;

    AdSlot(String codeId, float expressWidth, float expressHeight) {
        this.codeId = codeId;
        this.expressWidth = expressWidth;
        this.expressHeight = expressHeight;
    }

    public static class Builder {
        private String codeId;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public Builder setDownloadType(int type) { return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public Builder setAdCount(int count) { return this; }

        public AdSlot build() { return new AdSlot(codeId, expressWidth, expressHeight); }
    }
}

/*
 * Stand-in for the ByteDance (Pangle) SDK's ad request (com.bytedance.sdk.openadsdk.AdSlot): holds
 * what the builder was given.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Has none of the SDK's getters, so nothing set on the builder can be read back from the slot.
 */
public class AdSlot {
    private String codeId;
    private int width;
    private int height;
    private boolean supportDeepLink;
    private int adCount;
    private String rewardName;
    private int rewardAmount;
    private String userId;
    private String mediaExtra;
    private int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            slot.mediaExtra = extra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}

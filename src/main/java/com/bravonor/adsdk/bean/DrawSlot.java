/*
 * Request description filled by DrawSlot.Builder and read by the loaders through its getters; the
 * express size stays 0 by 0 when setExpressViewAcceptedSize is never called.
 */
package com.bravonor.adsdk.bean;

/** What the app asks for: the ad zone, the accepted express size and the number of ads. */
public class DrawSlot {
    private String adZoneId;
    /**
     * Starts at 1 and no method of this class changes it, so every slot asks for a single ad.
     */
    private int adNum = 1;
    private float expressViewWidth, expressViewHeight;

    public String getAdZoneId() {
        return adZoneId;
    }

    public int getAdNum() {
        return adNum;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public static class Builder {
        private final DrawSlot slot = new DrawSlot();

        public Builder setAdZoneId(String adZoneId) {
            slot.adZoneId = adZoneId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        /**
         * Returns the same instance the builder has been filling, so a setter called after build
         * still changes the slot already handed out.
         */
        public DrawSlot build() {
            return slot;
        }
    }
}

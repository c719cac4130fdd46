// Stand-in for Google Play's billing service (com.android.billingclient), which no registry here serves.
package com.android.billingclient.api;

public class ConsumeParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the library, build here accepts a missing purchase token.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}

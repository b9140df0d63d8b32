// Stand-in for the Google Mobile Ads SDK (not served here): an ad request. With no ad service,
// nothing in it is ever sent.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

/* Stand-in for Google Play services' AdRequest: carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * This Builder has no setters, unlike Google's, which takes keywords and extras.
     */
    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

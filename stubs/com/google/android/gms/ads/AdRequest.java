// Stand-in for the mobile ads SDK's AdRequest (an ad service, not rebuilt): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every load ends with here: no ad is ever served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the AdMob SDK's AdRequest (com.google.ads): a request carries nothing here.
package com.google.ads;

public class AdRequest {

    /** Why no ad was received. */
    public enum ErrorCode {
        NO_FILL, NETWORK_ERROR
    }
}

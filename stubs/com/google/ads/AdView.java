// Stand-in for the AdMob SDK's AdView (com.google.ads). The ad service is not rebuilt: this view
// delivers no ad, so it reports NO_FILL and the app keeps its own placeholder image.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
        }
    }
}

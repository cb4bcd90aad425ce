// Stand-in for the ads library's banner: a plain box whose text tells its state; no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request and shows the loaded text at once.
     */
    public void loadAd(AdRequest request) {
        setText("Ad loaded");
    }

    public void resume() {
        setText("Ad resumed");
    }

    public void pause() {
        setText("Ad paused");
    }

    public void destroy() {
        setText("Ad destroyed");
    }
}

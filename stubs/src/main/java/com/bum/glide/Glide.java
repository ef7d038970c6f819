// Stand-in for com.bum.glide.Glide, a repackaged Glide 4: hands on to the served Glide 4.9.0 (com.bumptech.glide).
package com.bum.glide;

import android.app.Activity;

public class Glide {
    public static RequestManager with(Activity activity) {
        return new RequestManager(com.bumptech.glide.Glide.with(activity));
    }
}

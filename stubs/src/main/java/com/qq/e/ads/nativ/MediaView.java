// Stand-in for the Tencent GDT SDK's MediaView: the frame a native ad's "video" (here a local "AD" view) is shown in.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}

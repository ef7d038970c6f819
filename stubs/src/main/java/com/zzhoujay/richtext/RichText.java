// Stand-in for zzhoujay RichText (not served on Maven Central): shows HTML in a TextView through Html.fromHtml.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    /** where images would be cached; Html.fromHtml loads none, so the folder is only made */
    public static void initCacheDir(File dir) {
        dir.mkdirs();
    }

    /** Html.fromHtml keeps nothing that would need releasing */
    public static void recycle() {
    }

    /**
     * Returns the RichText itself, unlike the library, where fromHtml gives a config builder whose
     * into does the rendering.
     */
    public static RichText fromHtml(String source) {
        return new RichText(source);
    }

    public void into(TextView textView) {
        textView.setText(html == null ? "" : Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

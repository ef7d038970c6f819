// Stand-in for ShareSDK OnekeyShare (not served): keeps what is to be shared; show() hands the text and title to the system share sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String url) {
        params.put("titleUrl", url);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setImageUrl(String url) {
        params.put("imageUrl", url);
    }

    public void setImagePath(String path) {
        params.put("imagePath", path);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String url) {
        params.put("siteUrl", url);
    }

    /**
     * Only the text and title reach the system share sheet. The URL, image and site values are
     * kept but never used, unlike ShareSDK's own share panel.
     */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, (String) params.get("text")).putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"));
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

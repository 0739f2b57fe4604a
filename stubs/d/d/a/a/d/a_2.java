/*
 * Stand-in for Play services' legacy App Indexing Action (obfuscated name a_2): a typed action on
 * a titled page with its web and app URLs.
 */
package d.d.a.a.d;

import android.net.Uri;

public class a_2 {
    public final String type;
    public final String title;
    public final Uri webUrl;
    public final Uri appUri;

    private a_2(String type, String title, Uri webUrl, Uri appUri) {
        this.type = type;
        this.title = title;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static a_2 a(String type, String title, Uri webUrl, Uri appUri) {
        return new a_2(type, title, webUrl, appUri);
    }
}

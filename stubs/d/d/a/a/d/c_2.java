/*
 * Stand-in for Play services' legacy AppIndex (obfuscated name c_2): its API key (a) and the
 * index calls (c): start (c) and end (a) of viewing a page. With no index service they are logged.
 */
package d.d.a.a.d;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class c_2 {
    public static final Object a = "AppIndex.API";
    public static final b_3 c = new b_3();

    public static class b_3 {
        public void c(GoogleApiClient client, a_2 action) {
            Log.i("AppIndex", "start " + action.title + " " + action.appUri);
        }

        public void a(GoogleApiClient client, a_2 action) {
            Log.i("AppIndex", "end " + action.title + " " + action.appUri);
        }
    }
}

// Stand-in for the AR render library's global holder: b() gives the application context its
// renderers work in.
package c.f.a;

import android.content.Context;

import core.framework.app.AppContextHolder;

public class a_2 {

    public static Context b() {
        return AppContextHolder.getContext();
    }
}

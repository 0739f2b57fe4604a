// Stand-in for the native video engine's Android backend (MTMV core, a JNI library that cannot be
// had): only its player listener (a_2), under the obfuscated names its listeners implement. No
// native player runs, so nothing calls it.
package com.renvozo.mtmvcore.backend.android;

import com.renvozo.mtmvcore.application.MTMVPlayer;

public class j_2 {

    public interface a_2 {
        void a(MTMVPlayer player);

        void a(long position, long duration);

        void h(int state);

        void s();

        void v();

        void m();

        void Q();

        void E1();

        void r0();

        void c();
    }
}

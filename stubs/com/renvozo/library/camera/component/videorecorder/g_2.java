// Stand-in for the native video recorder's result (see c_2): the file recorded and its length.
package com.renvozo.library.camera.component.videorecorder;

public class g_2 {
    public String a;
    public long b;
}

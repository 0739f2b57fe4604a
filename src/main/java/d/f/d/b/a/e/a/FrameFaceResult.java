package d.f.d.b.a.e.a;

/**
 * The face detection result of one frame, as the render stages receive it.
 */
public class FrameFaceResult {
    public int faceCount;
}

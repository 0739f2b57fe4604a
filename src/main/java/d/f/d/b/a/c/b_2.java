package d.f.d.b.a.c;

/**
 * The render pipeline's stages.
 */
public class b_2 {

    /**
     * One stage of the render pipeline: renders a source texture into a destination and returns
     * the texture that holds the result.
     */
    public interface b_3 {
        int a(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height);

        boolean isEnabled();

        /** The stage's name. */
        String a();

        /** The stage's tag, or null. */
        String b();
    }
}

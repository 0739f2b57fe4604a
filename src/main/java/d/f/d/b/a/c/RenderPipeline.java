package d.f.d.b.a.c;

/**
 * The render pipeline's stages.
 */
public class RenderPipeline {

    /**
     * One stage of the render pipeline: renders a source texture into a destination and returns
     * the texture that holds the result.
     */
    public interface Stage {
        int a(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height);

        boolean isEnabled();

        /** The stage's name. */
        String a();

        /** The stage's tag, or null. */
        String b();
    }
}

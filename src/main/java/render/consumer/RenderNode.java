package render.consumer;

import d.f.d.b.a.c.RenderPipeline;

/**
 * Render nodes of the camera pipeline.
 */
public class RenderNode {

    /**
     * A render stage described by name, tag and a render call; it serves as a pipeline stage
     * (RenderPipeline.Stage) by handing each call to these.
     */
    public interface RenderNodeStage extends RenderPipeline.Stage {
        String getStageName();

        String getStageTag();

        int render(int input, int width, int height, int outWidth, int outHeight, int output);

        @Override
        default int a(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
            return render(srcTexture, width, height, width, height, dstTexture);
        }

        @Override
        default String a() {
            return getStageName();
        }

        @Override
        default String b() {
            return getStageTag();
        }
    }
}

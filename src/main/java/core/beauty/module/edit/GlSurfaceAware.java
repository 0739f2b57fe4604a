package core.beauty.module.edit;

import com.elrovio.beautymain.opengl.MTGLSurfaceView;

/**
 * A tool that previews its effect on the editor's picture view.
 */
public interface GlSurfaceAware {
    void setSurfaceView(MTGLSurfaceView surfaceView);
}

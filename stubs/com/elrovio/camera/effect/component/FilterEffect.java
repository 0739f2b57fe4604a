// Stand-in for the native effect engine's filter effect, which draws the filter with the face
// effect's face data on the GPU: it keeps the filter and its strength (0-100); no filter, no stage.
package com.elrovio.camera.effect.component;

import com.elrovio.camera.effect.EffectRenderer;
import com.renvozo.template.bean.Filter;

public class FilterEffect implements EffectRenderer.Effect {

    private final EffectRenderer.Stage stage = new EffectRenderer.Stage("FilterEffect");
    private final FaceEffect faceEffect;
    private Filter filter;
    private int alpha;

    public FilterEffect(FaceEffect faceEffect) {
        this.faceEffect = faceEffect;
        stage.setEnabled(false);
    }

    public void setFilter(Filter filter, int alpha) {
        this.filter = filter;
        this.alpha = alpha;
        stage.setEnabled(filter != null);
    }

    public Filter getFilter() {
        return filter;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public d.f.d.b.a.c.RenderPipeline.Stage getRenderSegment() {
        return stage;
    }
}

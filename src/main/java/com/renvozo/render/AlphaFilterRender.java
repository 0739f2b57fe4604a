/*
 * Lets a caller change a GL filter's blend strength through a float uniform, keeping the last
 * value in alpha. setFilterData copies alpha and the filter ID from loaded filter data.
 * setBlendAlpha then uses that ID to pick which filter and uniform name get the new value, so
 * filter data should be set before blending. A registered listener is told null when clearListener
 * runs.
 */
package com.renvozo.render;

import android.support.annotation.FloatRange;
import android.support.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;

import java.util.List;

public class AlphaFilterRender extends MTFilterGLRender {

    /**
     * Last value pushed or loaded; full strength 1 until filter data or a setter changes it.
     */
    private float alpha = 1F;
    /**
     * ID from the last filter data that had a native instance; while it is 0, setBlendAlpha takes
     * the Filter_Old path.
     */
    private int filterId = 0;

    private OnDataListener listener;

    public interface OnDataListener {
        void onResult(List<String> result);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(@FloatRange(from = 0, to = 1) float value) {
        changeUniformValue(MTFilterType.Filter_MeiYan_Normal, "alpha", new float[] {value}, MTFilterType.uvt_FLOAT);
        this.alpha = value;
    }

    public void setListener(OnDataListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        if (listener != null) {
            listener.onResult(null);
        }
    }

    public void setBlendAlpha(@FloatRange(from = 0, to = 1) float value) {
        // Example: after data with ID Filter_DrawArray, the value goes to the blendAlpha uniform
        // of Filter_DrawArray; any other ID sends it to the alpha uniform of Filter_Old.
        changeUniformValue(filterId == MTFilterType.Filter_DrawArray ? MTFilterType.Filter_DrawArray : MTFilterType.Filter_Old,
                filterId == MTFilterType.Filter_DrawArray ? "blendAlpha" : "alpha",
                new float[] {value}, MTFilterType.uvt_FLOAT);
        this.alpha = value;
    }

    @Override
    @WorkerThread
    public boolean setFilterData(FilterData data) {
        boolean result = super.setFilterData(data);
        // Fields change only when data wraps a native instance; the super result is returned
        // either way.
        if(data != null && data.nativeInstance!= 0){
            alpha = data.getFilterAlpha();
            filterId = data.getFilterID();
        }
        return result;
    }
}

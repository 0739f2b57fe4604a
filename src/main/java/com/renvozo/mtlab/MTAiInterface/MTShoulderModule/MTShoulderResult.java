/*
 * Carries one shoulder-detection output and supports a deep copy: clone duplicates the size object
 * and each element of the shoulders array, so editing the copy leaves the source untouched.
 */
package com.renvozo.mtlab.MTAiInterface.MTShoulderModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTShoulderResult implements Cloneable {

    public MTShoulder[]     shoulders;
    public MTAiEngineSize   size;
    public boolean          normalize;
    public int              orientation;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTShoulderResult shoulderResult = (MTShoulderResult) super.clone();
        if (null != shoulderResult) {
            if (null != size) {
                shoulderResult.size = new MTAiEngineSize(shoulderResult.size.width, shoulderResult.size.height);
            }
            // A null or empty shoulders array is left exactly as super.clone copied it, since
            // there are no elements to duplicate.
            if (null != shoulders && shoulders.length > 0) {
                MTShoulder[] shoulderResults = new MTShoulder[shoulders.length];

                for (int i = 0; i < shoulders.length; i++) {
                    shoulderResults[i] = (MTShoulder) shoulders[i].clone();
                }

                shoulderResult.shoulders = shoulderResults;
            }
        }
        return shoulderResult;
    }
}

/*
 * Replaces the lookup texture id held by a LookupTuneGroup with one loaded from "skin_lookup/"
 * plus the lookup id.
 */
package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.utils.GlResourceUtils;

class SkinLookupLoadTask implements Runnable {

    final Context context;

    final int lookupId;

    final LookupTuneGroup target;

    SkinLookupLoadTask(LookupTuneGroup target, Context context, int lookupId) {
        this.target = target;
        this.context = context;
        this.lookupId = lookupId;
    }

    @Override
    public void run() {
        // The old texture is released first and the field is overwritten with deleteTexture's
        // result, so the freed id is not kept between the two steps.
        target.lookupTextureId = GlResourceUtils.deleteTexture(target.lookupTextureId);
        target.lookupTextureId = GlResourceUtils.loadTexture(context, "skin_lookup/" + lookupId);
    }
}

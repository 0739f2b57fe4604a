package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.utils.GlResourceUtils;

/**
 * A tune group with a colour lookup texture loaded from assets (skin_lookup/<id>).
 */
public class LookupTuneGroup extends BaseTuneGroup {
    int lookupTextureId = GlResourceUtils.NO_TEXTURE;

    public LookupTuneGroup(Context context) {
        super(context);
    }

    public void setLookup(Context context, int lookupId) {
        runOnDraw(new SkinLookupLoadTask(this, context, lookupId));
    }
}

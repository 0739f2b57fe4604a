// Stand-in for a part of the native makeup engine (its six GPU passes); a part only has its name.
package com.elrovio.camera.effect.component.part;

public abstract class EnginePart {

    public String getName() {
        return getClass().getSimpleName();
    }
}

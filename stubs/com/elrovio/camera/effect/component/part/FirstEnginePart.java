// Stand-in for one of the native makeup engine's six passes (see EnginePart).
package com.elrovio.camera.effect.component.part;

public class FirstEnginePart extends EnginePart {
}

// Stand-in for one of the native makeup engine's six passes (see EnginePart).
package com.elrovio.camera.effect.component.part;

public class FifthEnginePart extends EnginePart {
}

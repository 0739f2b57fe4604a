package com.elrovio.camera.xcamera.cover.bottomFunction.effect;

import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;

/**
 * The beauty effect page of the bottom functions ({@code BottomFunction.EFFECT}). The camera's
 * filter and beauty picks are made in its filter panel; this page's own effect lists are not in
 * the project.
 */
public class EffectFragment extends BaseBottomSubFragment {
}

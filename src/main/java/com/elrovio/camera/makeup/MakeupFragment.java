package com.elrovio.camera.makeup;

import com.elrovio.beautyplus.fragment.CameraTabFragment;

/**
 * The camera's makeup tab (added under the tag "MakeupFragment"). Makeup is picked in the
 * filter and beauty panel; the makeup material lists of this tab are not in the project.
 */
public class MakeupFragment extends CameraTabFragment {
}

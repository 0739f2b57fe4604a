package com.elrovio.beautyplus.fragment;

import androidx.fragment.app.Fragment;

/**
 * A panel of the camera screen's bottom tabs (face beauty, makeup).
 */
public class CameraTabFragment extends Fragment {
}

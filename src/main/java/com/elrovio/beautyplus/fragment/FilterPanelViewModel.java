package com.elrovio.beautyplus.fragment;

import androidx.lifecycle.ViewModel;

/**
 * The camera screen's filter panel scope (held by the screen for its panels).
 */
public class FilterPanelViewModel extends ViewModel {
}

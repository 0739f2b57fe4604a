package com.elrovio.camera.makeup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.CameraTabFragment;
import com.renvozo.beautyplusme.R;

/**
 * The camera's makeup tab (added under the tag "MakeupFragment"): the makeup types, a pick goes
 * to the screen's {@link BottomMenuFragment.MenuListener#onMakeupTypeChanged}. The makeup
 * material lists of each type are not in the project.
 */
public class MakeupFragment extends CameraTabFragment {

    /** The makeup categories' types (lipstick, eyebrows, blush, contour, hair dye, eye makeup); 0 is none. */
    private static final int[] TYPES = {0, 3, 4, 10, 11, 14, 22};
    private static final int[] NAMES = {R.string.camera_menu_original, R.string.lip_stick,
            R.string.camera_makeup_eyebrow, R.string.blush, R.string.camera_makeup_contour,
            R.string.camera_makeup_hair_dye, R.string.eye_shadow};

    private BottomMenuFragment.MenuListener panelCallback;
    private int selectedType;
    private LinearLayout itemLayout;

    public void setPanelCallback(BottomMenuFragment.MenuListener listener) {
        panelCallback = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_makeup_fragment, container, false);
        itemLayout = root.findViewById(R.id.ll_makeup_items);
        refresh();
        return root;
    }

    private void refresh() {
        itemLayout.removeAllViews();
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            BottomMenuFragment.addItem(itemLayout, getString(NAMES[i]), type == selectedType, v -> pickType(type));
        }
    }

    private void pickType(int type) {
        selectedType = type;
        refresh();
        if (panelCallback != null) {
            panelCallback.onMakeupTypeChanged(type);
        }
    }
}

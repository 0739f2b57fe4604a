/*
 * Builds the fixed list of crop and rotate options and publishes it through a LiveData that is
 * created lazily.
 */
package com.elrovio.beautymain.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.beautymain.data.CropOption;
import com.elrovio.beautyplus.base.BaseVm;
import com.renvozo.beautyplusme.R;

import java.util.ArrayList;
import java.util.List;

public class CropRotateViewModel extends BaseVm {
    private MutableLiveData<List<CropOption>> itemsLiveData;

    public CropRotateViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Creates the stream on the first call; later calls return the same instance that loadItems
     * posts to.
     */
    public MutableLiveData<List<CropOption>> getItemsLiveData() {
        if (itemsLiveData == null) {
            itemsLiveData = new MutableLiveData<>();
        }
        return itemsLiveData;
    }

    /**
     * Each call builds a fresh list of twelve options and posts it, so any thread may call it and
     * observers get a new list each time. The three rotate entries come first, then nine crop
     * entries. List order follows the add calls, not the ids, which run 1 to 9 and then 16, 17,
     * 18.
     */
    public void loadItems() {
        List<CropOption> options = new ArrayList<>();
        CropOption rotate = new CropOption(1, R.drawable.rotate_free_normal, R.string.beauty_main_edit_rotate);
        CropOption horizon = new CropOption(2, R.drawable.tune_horizon_normal, R.string.rotate_horizon);
        CropOption vertical = new CropOption(3, R.drawable.tune_vertical_normal, R.string.rotate_vertical);
        CropOption free = new CropOption(4, R.drawable.crop_free_sel, R.string.beauty_main_edit_scale_free);
        CropOption ori = new CropOption(5, R.drawable.crop_ori_sel, R.string.beauty_main_edit_scale_original);
        CropOption oneOne = new CropOption(6, R.drawable.crop_1_1_sel, R.string.beauty_main_edit_scale_square);
        CropOption fourThree = new CropOption(7, R.drawable.crop_4_3_sel, R.string.beauty_main_edit_scale_4_3);
        CropOption threeFour = new CropOption(8, R.drawable.crop_3_4_sel, R.string.beauty_main_edit_scale_3_4);
        CropOption nineSixteen = new CropOption(9, R.drawable.crop_9_16_sel, R.string.beauty_main_edit_scale_9_16);
        CropOption sixteenNine = new CropOption(16, R.drawable.crop_16_9_sel, R.string.beauty_main_edit_scale_16_9);

        CropOption twoThree = new CropOption(17, R.drawable.crop_2_3_sel, R.string.beauty_main_edit_scale_2_3);
        CropOption threeTwo = new CropOption(18, R.drawable.crop_3_2_sel, R.string.beauty_main_edit_scale_3_2);

        options.add(rotate);
        options.add(horizon);
        options.add(vertical);
        options.add(free);
        options.add(ori);
        options.add(oneOne);
        options.add(fourThree);
        options.add(threeFour);
        options.add(nineSixteen);
        options.add(sixteenNine);
        options.add(twoThree);
        options.add(threeTwo);

        getItemsLiveData().postValue(options);
    }

}

/*
 * Loads the filter groups sold in a sale bundle on a background task when the observing lifecycle
 * reaches ON_CREATE, then publishes the group list and the list of product ids to query. Both
 * LiveData holders are created lazily and returned to every caller. markGroupsPaid later rewrites
 * and saves the paid state of the published groups and reposts them. Loading runs only if the view
 * model is added as a lifecycle observer.
 */
package com.elrovio.billing.activity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import core.base.helper.AppFeatureFlags;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.util.task.NamedTask;
import com.elrovio.util.TaskExecutor;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.FilterGroup;

import java.util.ArrayList;
import java.util.List;

public class IapFilterGoupsViewModel extends AndroidViewModel implements LifecycleObserver {

    /**
     * Product id of the bundle; always appended last to the paid info list and used for the
     * purchase.
     */
    public static final String SALES_BUNDLE_ID = "com.elrovio.beautyplus.salesbundle1001";

    private MutableLiveData<List<FilterGroup>> filterGroupsLiveData;
    private MutableLiveData<List<String>> paidInfoLiveData;

    public IapFilterGoupsViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<FilterGroup>> getFilterGroupsLiveData() {
        if (null == filterGroupsLiveData) {
            filterGroupsLiveData = new MutableLiveData<>();
        }

        return filterGroupsLiveData;
    }

    public MutableLiveData<List<String>> getPaidInfoLiveData() {
        if (null == paidInfoLiveData) {
            paidInfoLiveData = new MutableLiveData<>();
        }
        return paidInfoLiveData;
    }

    /**
     * 更新所有滤镜组的付费状态并保存
     */
    public void markGroupsPaid() {
        TaskExecutor.execute(new NamedTask("UpdateFilterGroupTask") {
                  @Override
                  public void run() {
                      // This is the same list instance posted by initFilterGroups, so groups are
                      // changed in place.
                      List<FilterGroup> groups = getFilterGroupsLiveData().getValue();
                      if (groups != null) {
                          for (FilterGroup group : groups) {
                              // Each group gets isPaid 2 and is written to the database one at a
                              // time.
                              group.setIsPaid(2);
                              BeautyFilterManager.Companion.getInstance().updateFilterGroupToDb(group);
                          }
                      }
                     // Posts even when the value is null; postValue delivers it to observers on
                     // the main thread.
                     getFilterGroupsLiveData().postValue(groups);
                }
            });
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void initFilterGroups() {
        TaskExecutor.execute(new NamedTask("LoadFilterGroupDataTask") {
            @Override
            public void run() {
                // Either fixed id may not be found; a null group is left out of both lists.
                FilterGroup woodAGroup = BeautyFilterManager.Companion.getInstance().getFilterGroupById(6002);
                FilterGroup shenShiGroup = BeautyFilterManager.Companion.getInstance().getFilterGroupById(6009);
                List<FilterGroup> groups = new ArrayList<>();
                if (woodAGroup != null) {
                    groups.add(woodAGroup);
                }
                if (shenShiGroup != null) {
                    groups.add(shenShiGroup);
                }
                // A synthetic group built from string resources, not the database, inserted at
                // index 0; with both groups found the list is [synthetic, 6002, 6009], with
                // neither it is [synthetic].
                FilterGroup removeWrinkleGroup = new FilterGroup();
                removeWrinkleGroup.setNumber(10000);
                removeWrinkleGroup.setTitle(getApplication().getString(R.string.beauty_main_remold));
                removeWrinkleGroup.setDescription(getApplication().getString(R.string.remold_description));
                groups.add(0, removeWrinkleGroup);
                getFilterGroupsLiveData().postValue(groups);

                // Holds one entry per found group plus the bundle id, e.g. both found gives three
                // entries with SALES_BUNDLE_ID last.
                List<String> paidInfo = new ArrayList<>();
                if (woodAGroup != null) {
                    paidInfo.add(woodAGroup.getPaidInfo());
                }
                if (shenShiGroup != null) {
                    paidInfo.add(shenShiGroup.getPaidInfo());
                }
                paidInfo.add(SALES_BUNDLE_ID);

                //未购买时，根据滤镜组的付费状态更新购买标记
                if (!AppFeatureFlags.isSaleBundlePurchased(getApplication())) {
                    // The flag becomes true only when both groups were found and no group in the
                    // list has isPaid 1; if 6002 has isPaid 1 it is set false, and a flag that is
                    // already true is never touched here.
                    boolean noGroupPaid = true;
                    for (FilterGroup group : groups) {
                        if (group.getIsPaid() == 1) {
                            noGroupPaid = false;
                            break;
                        }
                    }
                    AppFeatureFlags.setSaleBundlePurchased(getApplication(),
                            noGroupPaid && woodAGroup != null && shenShiGroup != null);
                }

                // Posted after the flag update, so the observer querying prices sees the new flag.
                getPaidInfoLiveData().postValue(paidInfo);
            }
        });
    }

}

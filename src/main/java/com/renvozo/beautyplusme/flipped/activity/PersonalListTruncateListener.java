package com.renvozo.beautyplusme.flipped.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Runs when the dialog closes and cuts the given list in place to its first limit entries, so every
 * holder of that list sees the new contents. A list of limit entries or fewer stays as it is.
 */
class PersonalListTruncateListener implements DialogInterface.OnDismissListener{
    final FlippedPersonalActivity activity;
    final ArrayList list;
    final int limit;

    PersonalListTruncateListener(FlippedPersonalActivity activity,ArrayList list,int limit){
        this.activity = activity;
        this.list = list;
        this.limit = limit;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int size = list.size();
        ArrayList targetList = new ArrayList();
        if (size > limit) {
            for (int i = 0; i < limit; ++i) {
                targetList.add(list.get(i));
            }
        } else {
            return;
        }

        list.clear();
        list.addAll(targetList);
    }
}

package com.elrovio.camera.filter;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.renvozo.room.repository.FilterRepository;
import com.renvozo.template.bean.FilterGroup;

import java.util.List;

/**
 * The filter-order parameter reported with a saved selfie: the app version, then the numbers of
 * the filter groups in their stored order ("v<code>:1,2,3").
 */
public class FilterParamBuilder {

    public static String build(Context context, PackageInfo appInfo, boolean withVersion) {
        StringBuilder builder = new StringBuilder();
        if (withVersion && appInfo != null) {
            builder.append('v').append(appInfo.versionCode).append(':');
        }
        List<FilterGroup> groups = new FilterRepository(context.getApplicationContext()).getAllFilterGroups();
        for (int i = 0; groups != null && i < groups.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(groups.get(i).getNumber());
        }
        return builder.toString();
    }
}

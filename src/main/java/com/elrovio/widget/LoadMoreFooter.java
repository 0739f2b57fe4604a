/*
 * Supplies the refresh layout's load-more footer. The constructor inflates refresh_footer once
 * with no parent, so its root layout params are not applied, and getView returns that same view
 * each time.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.renvozo.beautyplusme.R;
import com.scwang.smartrefresh.layout.b.f_2;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class LoadMoreFooter extends InternalAbstract implements f_2 {

    private View footerView;

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerView = LayoutInflater.from(context).inflate(R.layout.refresh_footer, null, false);
    }

    @NonNull
    @Override
    public View getView() {
        return footerView;
    }

}

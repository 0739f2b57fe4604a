package com.elrovio.beautyplus.report;

import android.view.View;

/**
 * The report entry of a screen's ad: the clicked anchor is remembered until the report is
 * dismissed.
 */
public class ReportCenterHelper {

    private View anchor;

    public void onReportClick(View anchorView) {
        anchor = anchorView;
    }

    public void dismiss() {
        anchor = null;
    }
}

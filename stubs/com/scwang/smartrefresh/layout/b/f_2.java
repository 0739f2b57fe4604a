// Stands in for the refresh-layout library's footer interface (RefreshFooter), which no registry
// here serves: only the member its implementers use.
package com.scwang.smartrefresh.layout.b;

import android.view.View;

public interface f_2 {
    View getView();
}

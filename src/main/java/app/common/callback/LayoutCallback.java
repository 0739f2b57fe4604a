/*
 * Callback for choosing an item, either with its url, layout and key, or by index alone.
 */
package app.common.callback;

import android.widget.RelativeLayout;

/**
 * 重新布局的回调接口
 */
public interface LayoutCallback {

    void onItemSelected(int position, String url, RelativeLayout layout, String key);

    void onIndexSelected(int position);
}

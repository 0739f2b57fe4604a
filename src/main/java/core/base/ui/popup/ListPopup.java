package core.base.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down menu of text items under an anchor view. Items are numbered from 1 in the click
 * callback; a disabled item is greyed and cannot be clicked.
 */
public class ListPopup extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final LinearLayout list;
    private OnItemClickListener listener;

    public ListPopup(Context context) {
        super(context);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItems(int[] textIds) {
        String[] texts = new String[textIds.length];
        for (int i = 0; i < textIds.length; i++) {
            texts[i] = context.getString(textIds[i]);
        }
        setItems(texts);
    }

    public void setItems(String[] texts) {
        list.removeAllViews();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(context);
            item.setText(texts[i]);
            item.setTextColor(0xFF333333);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            final int position = i + 1;
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            list.addView(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void disableItem(int position) {
        setItemEnabled(position, false);
    }

    public void enableItem(int position) {
        setItemEnabled(position, true);
    }

    private void setItemEnabled(int position, boolean enabled) {
        View item = list.getChildAt(position - 1);
        if (item != null) {
            item.setEnabled(enabled);
            item.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}

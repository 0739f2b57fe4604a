package core.framework.util.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog at the bottom of the screen listing choices, with a cancel button under them.
 */
public class AccountHelper extends Dialog {

    private AccountHelper(Context context) {
        super(context);
    }

    public static class Builder {
        public interface ItemClickListener {
            void onItemClick(int which);
        }

        private final Context context;
        private boolean cancelable = true;
        private String[] items = new String[0];
        private int cancelTextId;
        private DialogInterface.OnClickListener cancelListener;
        private ItemClickListener itemClickListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setCancelButton(int textId, DialogInterface.OnClickListener listener) {
            this.cancelTextId = textId;
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public AccountHelper create() {
            final AccountHelper dialog = new AccountHelper(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setId(com.renvozo.beautyplusme.R.id.ll_dialog_items);
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                Button item = new Button(context);
                item.setText(items[i]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(which);
                        }
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (cancelTextId != 0) {
                Button cancel = new Button(context);
                cancel.setText(cancelTextId);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
                list.addView(cancel);
            }
            dialog.setContentView(list);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(onCancelListener);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            return dialog;
        }
    }
}

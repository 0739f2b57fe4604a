/*
 * Dialog listener whose confirm opens the software_grade_url string with ACTION_VIEW from the
 * given context. Any exception from the lookup or launch, such as no activity handling the intent,
 * is printed and reported with an open_failed toast, and cancel does nothing.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.CommonDialog;

final class GradeLinkListener implements CommonDialog.DialogButtonListener {
    final Context context;
    
    GradeLinkListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onCancel() {
        
    }
    
    @Override
    public void onConfirm() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(context.getString(R.string.software_grade_url)));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, R.string.open_failed);
        }
    }
}

/*
 * Builds and shows the app's CommonDialog popups and a single shared waiting spinner. Most show
 * methods build a content view and pass it to showViewDialogFull or showLayoutDialogFull. The
 * content view is either a plain TextView from createTextView or an inflated title/message layout
 * from createContainerView. Those two methods set the button labels, network-check and cancel
 * flags, and the listener on a CommonDialog.Builder. Entry points drop the request when
 * isContextInvalid reports a null context or a finishing Activity. The waiting dialog and the
 * network-error guard are static state shared by all callers, and ResetFlagListener clears the
 * guard when the error dialog's buttons fire.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.CommonDialog;
import com.renvozo.beautyplusme.common.widget.CommonProgressDialog;
import com.renvozo.webview.utils.WebViewUtils;

public class DialogHelper {
	/**
	 * Single waiting dialog shared by every activity. It is only read or written inside
	 * runOnUiThread runnables, and it is set back to null after a dismiss, so the next show builds
	 * a new one.
	 */
	private static Dialog waitingDialog;

	/**
	 * The activity the waiting dialog was built with.
	 */
	private static Activity waitingDialogActivity;
	
	/**
	 * Keeps network-error dialogs from stacking: it is set after showNetworkError shows one and
	 * cleared by ResetFlagListener when either button fires.
	 */
	public static boolean networkErrorShown = false;
	
	public interface DialogActionListener {
		
		void onConfirm();
		
		void onCancel();
	}

	/**
	 * The size goes through TextView.setTextSize, so the number is read as scaled pixels (sp), and
	 * the wrap-content params size the view to its text.
	 */
	public static View createTextView(Context context, String message, int fontColor, int fontSize) {
		TextView contentView = new TextView(context);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.setTextColor(fontColor);
		contentView.setTextSize(fontSize);
		contentView.setText(message);
		return contentView;
	}
	
	public static View createContainerView(Context context, String title, String message){
		// Inflated with a null parent, so the layout root's params only take effect once the
		// dialog adds the view; the message view gets a scrolling movement method so long text can
		// be scrolled inside it.
		View contentView =  LayoutInflater.from(context).inflate(R.layout.layout_normal_container, null);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_normal_dialog_title);
		TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_normal_dialog_content);
		tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvTitle.setText(title);
        tvMessage.setText(message);
        return  contentView;
	}

	/**
	 * Posts the dismiss to the UI thread. The activity is only used for its isFinishing check and
	 * is never compared with waitingDialogActivity. When it is finishing, nothing is dismissed and
	 * the reference stays set.
	 */
	public static void dismissWaitingDialog(final Activity activity) {
		WebViewUtils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (waitingDialog != null && waitingDialog.isShowing() && !activity.isFinishing()) {
					waitingDialog.dismiss();
					waitingDialog = null;
				}
			}
		});
	}
	
	/**
	 * Cancelable variant. The title and message arguments become the confirm and cancel button
	 * labels, not dialog text.
	 */
	public static void showLayoutDialog(Context context,int layoutId,String title,String message,CommonDialog.DialogButtonListener cdbl, boolean isCheckNetwork, boolean isCancle){
		if (isContextInvalid(context)) return;
		showLayoutDialogFull(context, layoutId, title, message, cdbl, true, isCheckNetwork, isCancle);
	}
	
	/**
	 * Core layout path. It inflates layoutId with no parent and hands every flag to the builder,
	 * and title and message go to setConfirmText and setCancelText, so they label the two buttons.
	 */
	public static void showLayoutDialogFull(Context context,int layoutId,String title,String message,final CommonDialog.DialogButtonListener cdbl, boolean isCancelable, boolean isCheckNetwork, boolean isCancle) {
		if (isContextInvalid(context)) return;
		View contentView = LayoutInflater.from(context).inflate(layoutId, null);
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
		builder.setConfirmText(title)
		.setCancelText(message)
		.setCheckNetwork(isCheckNetwork)
		.setCancel(isCancle)
		.setContentView(contentView)
		.setCancelable(isCancelable)
		.setDialogButtonListener(cdbl);
		builder.create().show();
	}
	
	/**
	 * Same as showViewDialogFull with isCancelable forced to true.
	 */
	public static void showViewDialog(Context context, View view, String title, String message, CommonDialog.DialogButtonListener cdbl, boolean isCheckNetwork, boolean isCancle) {
		if (isContextInvalid(context)) return;
		showViewDialogFull(context, view, title, message, cdbl, true, isCheckNetwork, isCancle);
	}
	
	/**
	 * Core view path used by most helpers here. The caller's view becomes the dialog content as
	 * given, and title and message label the confirm and cancel buttons.
	 */
	public static void showViewDialogFull(Context context, View view, final String title, final String message, final CommonDialog.DialogButtonListener cdbl, boolean isCancelable, boolean isCheckNetwork, boolean isCancel) {
		if (isContextInvalid(context)) return;
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
		builder.setConfirmText(title)
		.setCancelText(message)
		.setCheckNetwork(isCheckNetwork)
		.setCancel(isCancel)
		.setContentView(view)
		.setCancelable(isCancelable)
		.setDialogButtonListener(cdbl);
		builder.create().show();
	}
	
	/**
	 * Shows the update text with the update confirm and cancel labels, both flags true, and the
	 * caller's listener. showUpdatePrompt builds the same dialog but wires a GradeLinkListener
	 * instead.
	 */
	public static void showUpdateDialog(Context context, CommonDialog.DialogButtonListener dialogActionListener){
		if (isContextInvalid(context)) return;
		View view = createTextView(context, context.getString(R.string.update), Color.BLACK, 15);
		showViewDialog(context, view, context.getString(R.string.update_push_ok), context.getString(R.string.update_push_cancle), dialogActionListener, true, true);
	}
	
	public static void showMessageDialog(Context context, String content) {
        // A null or empty message shows nothing. Otherwise it shows a non-cancelable dialog with
        // one confirm label, no listener, network check on and cancel flag off.
        if (context == null || TextUtils.isEmpty(content)) return;
        if (isContextInvalid(context)) return;
        View view = createTextView(context, content, Color.BLACK, 14);
        showViewDialogNotCancelable(context, view, context.getString(R.string.flipped_got), null, null, true, false);
    }
	
	/**
	 * Non-cancelable dialog with a single label whose listener gets the button callbacks; network
	 * check and cancel flag are both off.
	 */
	public static void showOkDialog(Context context, String content, CommonDialog.DialogButtonListener listener) {
        if (isContextInvalid(context)) return;
        View view = createTextView(context, content, Color.BLACK, 15);
        showViewDialogNotCancelable(context, view, context.getString(R.string.ok), null, listener, false, false);
    }
	
	/**
	 * confirmLeft labels the confirm button, no cancel label is passed, and both flags are on.
	 */
	public static void showConfirmDialog(Context context, String message, String confirmLeft, CommonDialog.DialogButtonListener dialogActionListener){
		if (isContextInvalid(context)) return;
		View view = createTextView(context, message, Color.BLACK, 15);
		showViewDialogNotCancelable(context, view, confirmLeft, null, dialogActionListener, true, true);
	}
	
	/**
	 * Uses the title/message container view. The only label is confirmLeft, there is no cancel
	 * label or listener, and the dialog is not cancelable, with network check on.
	 */
	public static void showTwoButtonDialog(Context context, String title, String message, String confirmLeft){
		if (isContextInvalid(context)) return;
		View contentView = createContainerView(context, title, message);
        showViewDialogFull(context,contentView,confirmLeft,null,null,false,true,false);
	}
	
	/**
	 * Two labelled buttons over the container view, cancelable, with both flags off.
	 */
	public static void showDialogWithButtons(Context context, String title, String message,String confirmLeft,String confirmRight, CommonDialog.DialogButtonListener dialogActionListener){
		if (isContextInvalid(context)) return;
		View contentView = createContainerView(context, title, message);
        showViewDialog(context, contentView, confirmLeft, confirmRight, dialogActionListener, false, false);
	}
	
	/**
	 * Like showDialogWithButtons, except that flag is passed through as the cancel flag.
	 */
	public static void showDialogWithButtonsFlag(Context context, String title, String message,String confirmLeft,String confirmRight, boolean flag, CommonDialog.DialogButtonListener dialogActionListener){
		if (isContextInvalid(context)) return;
		View contentView = createContainerView(context, title, message);
        showViewDialog(context, contentView, confirmLeft, confirmRight, dialogActionListener, false, flag);
	}
	
	public static void showDialogWithListener(Context context, String content, String confirmLeft,String confirmRight,CommonDialog.DialogButtonListener dialogActionListener) {
		if (isContextInvalid(context)) return;
		View contentView = DialogHelper.createTextView(context, content, Color.BLACK, 15);
		showViewDialog(context, contentView, confirmLeft,confirmRight,dialogActionListener,true,true);
	}
	
	/**
	 * True for a null context or an Activity that is finishing. Any other Context, such as an
	 * application context, counts as valid.
	 */
	public static boolean isContextInvalid(Context context){
		if(context == null)	return true;
		if(context instanceof Activity){
			if(((Activity) context).isFinishing()) return true;
		}
		return false;
	}
	
	/**
	 * Returns early while networkErrorShown is set, so only one network-error dialog is up at a
	 * time. The ResetFlagListener attached to its buttons clears the flag again.
	 */
	public static void showNetworkError(Context context){
		if (context == null) return;
		if (networkErrorShown) return;
		if (isContextInvalid(context)) return;
		View view = createTextView(context, context.getString(R.string.unable_network), Color.BLACK, 15);
		showViewDialogNotCancelable(context, view, context.getString(R.string.flipped_got), null, 
				new ResetFlagListener(), true, false);
		// Reached only after the context checks above pass, so a skipped call leaves the flag
		// untouched.
		networkErrorShown = true;
	}
	
	/**
	 * Has no guard of its own; showLayoutDialogFull performs the isContextInvalid check.
	 */
	public static void showLayoutDialogNotCancelable(Context context,int layoutId,String title,String message,CommonDialog.DialogButtonListener cdbl, boolean isCheckNetwork, boolean isCancle) {
		showLayoutDialogFull(context, layoutId, title, message, cdbl, false, isCheckNetwork, isCancle);
	}
	
	public static void showViewDialogNotCancelable(Context context, View view,String title,String message,CommonDialog.DialogButtonListener cdbl, boolean isCheckNetwork, boolean isCancle){
		if (isContextInvalid(context)) return;
		showViewDialogFull(context, view, title, message, cdbl, false, isCheckNetwork, isCancle);
	}
	
	public static void showConfirmDialogNotCancelable(Context context, String messageText, String confirmLeft,String confirmRight,CommonDialog.DialogButtonListener cdbl) {
		if (isContextInvalid(context)) return;
		View view = createTextView(context, messageText, Color.BLACK, 15);
		showViewDialogNotCancelable(context, view, confirmLeft, confirmRight, cdbl, false, false);
	}
	  
	/**
	 * Confirm opens the grade URL through GradeLinkListener; cancel does nothing.
	 */
	public static void showUpdatePrompt(Context context) {
	    if (isContextInvalid(context)) return;
	    View view = createTextView(context, context.getString(R.string.update), Color.BLACK, 15);
	    CommonDialog.DialogButtonListener link = new GradeLinkListener(context);
	    showViewDialog(context, view, context.getString(R.string.update_push_ok), context.getString(R.string.update_push_cancle), link, true, true);
	}
	
	/**
	 * Posts to the UI thread. Calling it again while the dialog is showing does not show it a
	 * second time, because isShowing is checked first.
	 */
	public static void showWaitingDialog(final Activity activity) {
		WebViewUtils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dialog is built once per activity and reused while the reference is non-null
				// and belongs to the same activity.
				if (waitingDialog == null || waitingDialogActivity != activity) {
					waitingDialogActivity = activity;
					waitingDialog = new CommonProgressDialog.CommonProgressDialogBuilder(activity).setThemeResId(R.style.waitingDialog)
							.setCancelable(false).setCanceledOnTouchOutside(false).create();
				}
				// A dialog can be built for an activity that is already finishing; it is then kept
				// in waitingDialog but not shown.
				if (!activity.isFinishing() && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
			}
		});

	}
}

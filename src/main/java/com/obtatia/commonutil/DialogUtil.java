package com.obtatia.commonutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tip dialogs.
 */
public class DialogUtil {

	/**
	 * One button labelled btnText; dismissListener runs when the dialog goes away.
	 */
	public static void showTips(Context context, String title, String msg, String btnText,
			DialogInterface.OnDismissListener dismissListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(btnText, null).create();
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}

	/**
	 * Two buttons. Note the order: the texts come positive first, the listeners negative first.
	 */
	public static void showTips(Context context, String title, String msg, String positiveText, String negativeText,
			DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).show();
	}
}

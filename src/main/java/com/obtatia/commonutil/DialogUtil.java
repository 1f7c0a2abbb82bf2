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
	 * Two buttons. Note the order: listener1 belongs to the button labelled text2 and listener2
	 * to the button labelled text1.
	 */
	public static void showTips(Context context, String title, String msg, String text1, String text2,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(text1, listener2)
				.setNegativeButton(text2, listener1).show();
	}
}

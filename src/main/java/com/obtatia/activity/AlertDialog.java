/*
 * Confirmation screen styled as a dialog. It shows the "msg" extra, hides its title when
 * "titleIsCancel" is true, and shows the cancel button only when "cancel" is true; both flags
 * default to false.
 */
package com.obtatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtatia.R;

/**
 * 对话框样式的确认页面：确定返回 RESULT_OK，取消返回 RESULT_CANCELED
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		((TextView) findViewById(R.id.tv_alert_msg)).setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			findViewById(R.id.tv_alert_title).setVisibility(View.GONE);
		}
		if (getIntent().getBooleanExtra("cancel", false)) {
			findViewById(R.id.btn_alert_cancel).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The caller reads RESULT_OK in onActivityResult; leaving with the back key yields the default
	 * RESULT_CANCELED.
	 */
	public void ok(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

}

/*
 * Collects a phone number, checks it and passes it on to ValidateCodeActivity. onCreate binds the
 * input field and the note text, then makes the tail of the note a tappable link that opens the
 * user agreement in a dialog. next, which takes a View as click handlers do, rejects an empty
 * number and then a number Utils.isMatchPhone refuses, toasting a message and refocusing the field
 * each time; a number that passes both is toasted and sent on under the "phone" extra.
 */
package com.obtatia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.Utils;

public class PhoneNumberActivity extends BaseActivity {

	EditText mPhoneNumberEditText;
	TextView mVerfiyNoteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_verify_phonenumber);
		mPhoneNumberEditText = (EditText) findViewById(R.id.phone_number);
		mVerfiyNoteText = (TextView) findViewById(R.id.verify_note);
		initLinkText();
	}

	/**
	 * The clickable span runs from the first 《 in the note string to its end, so only that
	 * bracketed tail is tappable; SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end join the
	 * span.
	 */
	private void initLinkText() {
		String noteStr = getString(R.string.verify_note);
		int start = noteStr.indexOf("《");
		int end = noteStr.length();
		Spannable userAgreement = new SpannableString(noteStr);
		ClickableSpan csp = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				// super is not called, so the link text takes the head colour but loses the
				// default underline a ClickableSpan would draw.
				ds.setColor(getResources().getColor(R.color.color_common_head));
			}

			@Override
			public void onClick(View widget) {
				// A transparent highlight keeps the TextView from tinting the tapped link after
				// the click.
				avoidHintColor(widget);
				showUserAgreementDialog();
			}
			private void avoidHintColor(View widget) {
				if (widget instanceof TextView) {
					((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				}
			};

		};
		userAgreement.setSpan(csp, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mVerfiyNoteText.setText(userAgreement);
		// Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
		// the link would show but never fire.
		mVerfiyNoteText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void showUserAgreementDialog() {
		// The agreement body comes from a string resource; the dialog is cancelable, so back also
		// closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("用户协议").setMessage(R.string.user_agreement)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true);
		builder.create().show();

	}

	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
		startActivity(intent);
	}

	@Override
	public void handleCallBack(Message message) {

	}

	@Override
	public void back(View v) {
		super.back(v);
	}

	public void next(View view) {
		String phoneNo = mPhoneNumberEditText.getEditableText().toString();
		// The empty check comes first, so an empty field gets its own message instead of the
		// invalid-format one.
		if (TextUtils.isEmpty(phoneNo)) {
			ToastUtil.show(this, R.string.phonenumber_null);
			mPhoneNumberEditText.requestFocus();
		} else if (!Utils.isMatchPhone(phoneNo)) {
			ToastUtil.show(this, R.string.phonenumber_invalid);
			mPhoneNumberEditText.requestFocus();
		} else {
			ToastUtil.show(this, getString(R.string.phonenumber_valid, phoneNo));
			Intent validate = new Intent(this, ValidateCodeActivity.class);
			Bundle bundle = new Bundle();
			// The number travels in a Bundle under the key "phone", attached to the intent with
			// putExtras.
			bundle.putString("phone", phoneNo);
			validate.putExtras(bundle);
			startActivity(validate);
		}

	}

}

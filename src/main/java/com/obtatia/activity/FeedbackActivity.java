/*
 * Collects written feedback, shows a live character count, and sends the feedback with the current
 * user's id through HttpDataRequest. The reply arrives in handleCallBack, where success closes the
 * screen and failures show the server's message.
 */
package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.FeedbackModel;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {
	private EditText edit_feedback;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		edit_feedback = (EditText) findViewById(R.id.edit_feedback);
		countText = (TextView) findViewById(R.id.count);
		edit_feedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the full text after each change, so the counter shows the length
				// including spaces.
				int number = edit_feedback.getText().toString().length();
				countText.setText(number + "");
				// Warns only when the length is exactly 300, not above it.
				if (number == 300) {
					Toast.makeText(getApplication(), "字数达到上限300",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void handleCallBack(Message msg) {
		// Codes are 0 for success, -1 for failure text from getOnFilemsg and 1 for a message from
		// getMsg; a missing model throws inside the try and is only logged.
		BaseModel baseModel = null;
		if (null != msg.obj && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
		switch (msg.what) {
		case 0:
			ToastUtil.show(getApplication(), "反馈成功");
			finish();
			break;
		case -1:
			try {
				if (null != baseModel.getOnFilemsg()) {
					ToastUtil.show(getApplication(), baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				if (null != baseModel.getMsg()) {
					ToastUtil.show(getApplication(), baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void back(View v) {
		this.finish();
	}

	public void done(View v) {
		String content = edit_feedback.getText().toString().trim();
		// Length is checked after trimming, so "  abc  " counts as 3 and is rejected before any
		// request is sent.
		if (content.length() < 10) {
			Toast.makeText(getApplication(), "字数最少10个", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The user id is read through the application-wide context rather than this activity.
			String userId = UserConfig.getInstance(DemoApplication.applicationContext)
					.getUserId();
			FeedbackModel feedbackModel = new FeedbackModel(userId, content);
			HttpDataRequest.request(feedbackModel, handler);
		}
	}

	private static final String TAG = FeedbackActivity.class.getSimpleName();
}

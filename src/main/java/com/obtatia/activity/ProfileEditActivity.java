/*
 * Shows one text field for editing a single profile value and hands the edited text back to the
 * screen that started it. The launching intent supplies the starting text as "content" and a Page
 * value as "page"; the Page picks the title shown. save returns the text under the "save" extra
 * with RESULT_OK, while cancel returns RESULT_CANCELED with no data, and both close the screen.
 */
package com.obtatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatia.R;

/**
 * 编辑资料
 */
public class ProfileEditActivity extends Activity {
	@SuppressWarnings("unused")
	private static final String TAG = ProfileEditActivity.class.getSimpleName();

	private TextView mTitle;

	private RelativeLayout mBackgroudLayout;
	private EditText mEdit;
	private TextView mCharaterCountHintText;
	private ImageView mClearButton;
	private View mDivder;

	private Page mCurPage;
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before initView runs, because initView puts mContent into the field
		// and passes mCurPage to setTitle.
		mContent = getIntent().getStringExtra("content");
		mCurPage = (Page) getIntent().getSerializableExtra("page");
		setContentView(R.layout.activity_profile_edit);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mBackgroudLayout = (RelativeLayout) findViewById(R.id.background_layout);
		mEdit = (EditText) findViewById(R.id.edittext);
		mCharaterCountHintText = (TextView) findViewById(R.id.num_count_hint);
		mClearButton = (ImageView) findViewById(R.id.clear_btn);
		mDivder = findViewById(R.id.divider);

		// This has to come after findViewById, since setTitle writes into mTitle.
		setTitle(mCurPage);

		mEdit.setText(mContent);
	}

	/**
	 * 取消
	 * 
	 * @param view
	 */
	public void cancel(View view) {
		setResult(RESULT_CANCELED);

		finish();
	}

	/**
	 * 完成
	 * 
	 * @param view
	 */
	public void save(View view) {
		Intent intent = new Intent();
		// The caller reads the edited text from the "save" extra of the result intent.
		intent.putExtra("save", mEdit.getText().toString());
		
		setResult(RESULT_OK, intent);

		finish();
	}

	/**
	 * 设置界面标题
	 * 
	 * @param page
	 */
	private void setTitle(Page page) {
		// Each of the four Page constants maps to its own title string resource.
		switch (page) {
		case nick:
			mTitle.setText(R.string.personal_nick);
			break;
		case alipay:
			mTitle.setText(R.string.personal_alipay_account);
			break;
		case signature:
			mTitle.setText(R.string.personal_signature);
			break;
		case feedback:
			mTitle.setText(R.string.personal_feedback);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置界面不同项的布局样式
	 * 
	 * @param field
	 */
	private void setLayoutParams(Page field) {
		switch (field) {
		default:
			break;
		}
	}

	/**
	 * 更改部分项的样式
	 * 
	 * @param field
	 */
	private void setViewStyle(Page field) {
		switch (field) {
		default:
			break;
		}
	}

	/**
	 * 可编辑项列表
	 */
	enum Page {
		/**
		 * The caller sends a Page as a Serializable extra, and onCreate reads it back with a cast.
		 */
		nick, alipay, signature, feedback;
	}
}

/*
 * Lets the user report another user or a piece of content. The calling screen passes the content
 * id, friend id, friend name and a message type as intent extras. onCreate reads these before
 * building the views. The radio group listener turns the checked reason into a string code kept in
 * strType. The submit image sends a ReportModel built from these values, and handleCallBack reacts
 * to the server reply by its message code.
 */
package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.ReportModel;

/**
 * 举报页面
 */
public class RoportActivity extends BaseActivity implements View.OnClickListener {
	private TextView txtName, txtType;
	private EditText editTextContent;
	private RadioGroup reportTypeGroup;
	private RadioButton radio_laji, radio_bushi, radio_saorao, radio_yinhui,
			radio_mingan, radio_xujia;
	/**
	 * strTypeMsg holds the type extra passed in. strType is the reason code, set only by the radio
	 * listener, and stays null until a button is checked.
	 */
	private String strType, strContentId, strTypeMsg = "";
	private String strFriendId, strFriendName = "";
	private ImageView imgReturn, imgSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_layout);
		// initData must run before initViewAndListener, which reads strFriendName and strTypeMsg
		// to fill the labels.
		initData();
		initViewAndListener();
		setData();
	}

	private void initData() {
		strContentId = getIntent().getStringExtra("contentid");
		strFriendId = getIntent().getStringExtra("friendId");
		strTypeMsg = getIntent().getStringExtra("type");
		strFriendName = getIntent().getStringExtra("friendName");
	}

	/**
	 * Radiobutton点击监听
	 */
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Each checked radio button maps to a fixed string code sent as the report reason; an
			// id that matches none leaves strType unchanged.
			if (checkedId == radio_yinhui.getId()) {
				strType = "1";
				Log.e("", "1");
			} else if (checkedId == radio_mingan.getId()) {
				strType = "3";
				Log.e("", "3");
			} else if (checkedId == radio_xujia.getId()) {
				strType = "5";
				Log.e("", "5");
			} else if (checkedId == radio_laji.getId()) {
				strType = "0";
				Log.e("", "0");
			} else if (checkedId == radio_bushi.getId()) {
				strType = "2";
				Log.e("", "2");
			} else if (checkedId == radio_saorao.getId()) {
				strType = "4";
				Log.e("", "4");
			}
		}
	};

	private void initViewAndListener() {
		reportTypeGroup = (RadioGroup) findViewById(R.id.gendergroup);
		radio_laji = (RadioButton) findViewById(R.id.report_laji);
		radio_bushi = (RadioButton) findViewById(R.id.report_bushi);
		radio_saorao = (RadioButton) findViewById(R.id.report_saorao);
		radio_yinhui = (RadioButton) findViewById(R.id.report_seqing);
		radio_mingan = (RadioButton) findViewById(R.id.report_mingan);
		radio_xujia = (RadioButton) findViewById(R.id.report_xujia);
		imgReturn = (ImageView) findViewById(R.id.report__return_search);
		imgSubmit = (ImageView) findViewById(R.id.report_iv_message);
		imgReturn.setOnClickListener(this);
		imgSubmit.setOnClickListener(this);

		txtName = (TextView) findViewById(R.id.report_name);
		txtType = (TextView) findViewById(R.id.report_type);
		editTextContent = (EditText) findViewById(R.id.report_content);
		reportTypeGroup.setOnCheckedChangeListener(radiogpchange);

		txtName.setText(strFriendName);
		// Only a type extra of "2" rewrites this label; any other value leaves it untouched.
		if (strTypeMsg.equals("2")) {
			txtType.setText("的消息:");
		}
	}

	private void setData() {

	}

	/**
	 * 举报
	 */
	private void requestData() {
		// The report carries the type extra, the logged-in user's id, the typed text, the chosen
		// reason code, the friend id and the content id. They are read at tap time, so the latest
		// text and choice are sent.
		ReportModel reportModel = new ReportModel(strTypeMsg, UserConfig
				.getInstance(this).getUserInfo().userId, editTextContent
				.getText().toString(), strType, strFriendId, strContentId);

		HttpDataRequest.request(reportModel, handler);
	}

	@Override
	public void handleCallBack(Message msg) {
		// baseModel stays null when msg.obj is missing or is not a BaseModel. In cases -1 and 1
		// the exception this raises is caught, and case -1 then shows a generic server-error
		// toast.
		BaseModel baseModel = null;
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}

		switch (msg.what) {

		// Code 0 shows a success toast and closes the screen only when the reply is a ReportModel.
		case 0:
			if (baseModel instanceof ReportModel) {
				ToastUtil.show(this, "举报成功");
				finish();
			}
			break;

		case -1: {
			try {
				if (baseModel.getOnFilemsg() != null) {

					ToastUtil.show(this, baseModel.getOnFilemsg());
				}

			} catch (Exception e) {
				ToastUtil.show(this, "服务器异常");
				e.printStackTrace();
			}
		}

			break;
		case 1: {
			try {
				if (baseModel.getMsg() != null) {
					ToastUtil.show(this, baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.report__return_search:
			finish();
			break;
		case R.id.report_iv_message:
			requestData();
			break;
		}
	}
}

/*
 * Lets the user find a friend either by typing a phone number or by scanning a QR code. Pressing
 * Enter in the search box sends a search request whose reply comes back through handleCallBack; a
 * found user other than the current one opens SearchFriendActivity with the typed text. A scan
 * result instead goes straight to SearchFriendActivity, carrying the scanned text as the user id.
 * The isSearching flag, cleared on start and on every reply, keeps one search in flight at a time.
 */
package com.obtatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.EntityJson;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.AddFriendModel;
import com.obtatia.model.SearchFriendModel;
import com.obtatia.model.UserDetialModel;
import com.obtatia.view.ClearEditText;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView imgReturn;
	private RelativeLayout relSao;
	/**
	 * Request code that ties the scanner's result back to the matching case in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 2;
	private String saoyisaoId="";
	private EntityJson searchMessage;
	private String strUserid,userPhone;
	private ClearEditText mclearEdit;
	/**
	 * True from the moment a search is sent until its reply arrives.
	 */
	private boolean isSearching=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		setData();
		initViewAndListener();	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Cleared on return to this screen so a search is possible again after coming back.
		isSearching=false;
	}

	private void setData() {
		strUserid = UserConfig.getInstance(this).getUserId();
		userPhone=UserConfig.getInstance(this).getPhone();
		searchMessage=new EntityJson();
	}

	private void initViewAndListener() {
		imgReturn=(ImageView) findViewById(R.id.iv_return_add);
		relSao=(RelativeLayout) findViewById(R.id.saoyisao);
		mclearEdit=(ClearEditText) findViewById(R.id.filter_edit_add);
		
		imgReturn.setOnClickListener(this);
		relSao.setOnClickListener(this);
		
		mclearEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter fires for both key down and key up; the flag makes only the first of them
				// send a request.
				if (keyCode == KeyEvent.KEYCODE_ENTER && !isSearching) { 
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
							InputMethodManager.HIDE_NOT_ALWAYS);
					SearchFriendModel searchFriendModel=new SearchFriendModel(mclearEdit.getText().toString(), strUserid);
					HttpDataRequest.request(searchFriendModel, handler);
					isSearching=true;
				}
				// Returning false leaves the key event to the edit text's normal handling.
				return false;
			}
		});
	}
	
	
	@Override
	public void handleCallBack(Message msg) {
		// Any reply, success or failure, allows searching again.
		isSearching=false;
		BaseModel baseModel = null;
		if (null != msg.obj && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		switch (msg.what) {
		case 0:
			if(baseModel instanceof AddFriendModel){
				ToastUtil.show(AddFriendActivity.this, "验证已发送，等待中。。。");
				AddFriendActivity.this.finish();
			}else if(baseModel instanceof UserDetialModel){
				// user details need no handling here
			}else if(baseModel instanceof SearchFriendModel){
				if(null != baseModel.getResult()){
					searchMessage=(EntityJson)baseModel.getResult();
					// Matching the current user's own phone blocks adding yourself; for example,
					// searching your own number shows a toast and opens nothing.
					if(searchMessage.getPhone().equals(userPhone)){
						ToastUtil.show(AddFriendActivity.this, "不能添加自己为好友");
					}else{
						Intent intent=new Intent(this,SearchFriendActivity.class);
						intent.putExtra("phone", mclearEdit.getText().toString());
						intent.putExtra("userId", strUserid);
						startActivity(intent);
					}
				}
			}
			break;
		// Failure replies show the model's failure text; a missing model throws inside the try and
		// is reported as a server error instead.
		case -1:
			try {
				if (null != baseModel.getOnFilemsg()) {
					ToastUtil.show(AddFriendActivity.this, baseModel.getOnFilemsg());
				} 
			} catch (Exception e) {
				ToastUtil.show(AddFriendActivity.this, "服务器异常");
				e.printStackTrace();
			}
			
			break;
		case 1:
			try {
				if (null != baseModel.getMsg()) {
					ToastUtil.show(AddFriendActivity.this, baseModel.getMsg());
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return_add:
			finish();
			break;
		case R.id.saoyisao:
			Intent intent = new Intent();
			intent.setClass(AddFriendActivity.this, CaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a successful scan with a non-null result string is used; an empty string is
			// rejected and closes this screen.
			if (resultCode == RESULT_OK) {
				System.out.println("data " + data);
				if (null != data) {
					Bundle bundle = data.getExtras();
					System.out.println("bundle " + bundle);
					System.out.println("bundle.getString "
							+ bundle.getString("result"));
					if (null != bundle.getString("result")) {
						Log.e("", "显示扫描到的内容--- = "
								+ bundle.getString("result"));
						System.out.println("显示扫描到的内容--- = "
								+ bundle.getString("result"));
						saoyisaoId=bundle.getString("result");
						if(!"".equals(saoyisaoId)){
							addFriends(saoyisaoId);
						}else{
							ToastUtil.show(this, "不符合条件的二维码");
							finish();
						}
					}
					
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void addFriends(String jid){
		Log.e("", "strUserid-- = " + strUserid);
		Log.e("", "jid-- = " + jid);
		Intent intent=new Intent(this,SearchFriendActivity.class);
		// The type extra marks the scan path, where userId holds the scanned text rather than the
		// current user's id.
		intent.putExtra("type", "yunyou");
		intent.putExtra("userId", jid);
		startActivity(intent);
	}

}

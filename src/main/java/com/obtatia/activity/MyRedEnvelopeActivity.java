/*
 * Shows the user's red envelope balance, two record lists in a pager, and a withdrawal flow with
 * several steps. InitDisplay must run first in onCreate, because it binds views, builds rbList and
 * reads userId for the tabs, the pager and the balance request. The withdraw button checks the
 * loaded balance and asks for an amount, then checks that amount against the balance. It then
 * confirms the saved payment account or asks for a new one before doWithDraw sends the request.
 * handleCallBack passes successful responses to setResult, which stores the balance or reloads it
 * after a successful withdrawal.
 */
package com.obtatia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.adapter.RedEnvelopeFragmentPagerAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.DialogUtil;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.User;
import com.obtatia.fragment.PrizeRecordFragment;
import com.obtatia.fragment.RedEnvelopeRecordFragment;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.RedYuEModel;
import com.obtatia.model.WithDrawModel;

import java.util.ArrayList;

public class MyRedEnvelopeActivity extends BaseActivity {
	public static final String TAG = MyRedEnvelopeActivity.class.getSimpleName();
	private RadioButton rd1,rd2;
	private ArrayList<Fragment> fragmentList;
	private ViewPager tabPager;
	private PrizeRecordFragment prizeRecordFragment;
	private RedEnvelopeRecordFragment redEnvelopeRecordFragment;
	
	
	private ArrayList<RadioButton> rbList;
	/**
	 * Holds the balance as server text; it stays null until the first balance response and is read
	 * by the withdraw button and both amount checks.
	 */
	private String balance;
	private TextView tv_money;
	/**
	 * Read in InitDisplay and sent with both the balance request and the withdrawal request.
	 */
	private String userId;

	@Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		if(msg.obj != null && msg.obj instanceof BaseModel){
			baseModel = (BaseModel) msg.obj;
		}
		Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
		switch (msg.what) {
		case 0:
			setResult(baseModel);
			break;
		// A null baseModel makes this call throw, and the catch only prints the trace.
		case -1:
			try {
				if(baseModel.getOnFilemsg() != null){
					ToastUtil.show(this, baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				// Skips the toast when the activity is already finishing.
				if(baseModel.getMsg() != null && !this.isFinishing()){
					ToastUtil.show(this, baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * A private overload of Activity.setResult, chosen by its BaseModel parameter. It branches on
	 * the model type, and a null model does nothing.
	 */
	private void setResult(BaseModel baseModel) {
		if(baseModel != null && baseModel instanceof RedYuEModel){
			// balance keeps the string for the withdrawal checks. It is shown only when
			// non-empty, e.g. "350" becomes "￥350元".
			balance = (String) ((RedYuEModel)baseModel).getResult();
			Log.d(TAG, "setResult -- saveUserInfo");
			if(balance != null && balance.length() > 0){
				tv_money.setText("￥" + balance + "元");
			}
		}else if(baseModel != null && baseModel instanceof WithDrawModel){
			// The result must be a non-null Integer for this unboxing cast. Only status 0 shows
			// the success toast and loads the lowered balance; other values show nothing.
			int status = (Integer) baseModel.getResult();
			if(status == 0){
				ToastUtil.show(this, "提现成功！");
				getNetData();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myredenvelope);
		InitDisplay();
		InitTab();
		InitViewPager();
		getNetData();
	}
	
	/**
	 * The answer returns as a RedYuEModel and is handled in setResult.
	 */
	private void getNetData(){
		RedYuEModel redYuEModel = new RedYuEModel(userId);
		HttpDataRequest.request(redYuEModel, handler);
	}
	

	private void InitDisplay() {
		tabPager = (ViewPager) findViewById(R.id.tab_Pager);
		rd1 = (RadioButton) findViewById(R.id.rd1);
		rd2 = (RadioButton) findViewById(R.id.rd2);
		rbList = new ArrayList<RadioButton>();
		tv_money =  (TextView)findViewById(R.id.tv_money);
		rbList.add(rd1);
		rbList.add(rd2);
		// The id is read through the application context rather than through this activity.
		userId = UserConfig.getInstance(DemoApplication.applicationContext).getUserId();
		findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The threshold is 300: a balance of 299.5 shows the tip, while 300 opens the
				// amount dialog. Until the balance has loaded nothing opens.
				if(TextUtils.isEmpty(balance)){
					return;
				}
				final Double yuE = Double.valueOf(balance);
				if(yuE < 300){
					// The dismiss listener does nothing; the tip only informs the user.
					DialogUtil.showTips(MyRedEnvelopeActivity.this, "体现操作", "您的收入少于300，不能体现，继续努力哦！", "知道了", new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
				}else{
					showWithDrawDialog();
				}
			}
		});
		findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyRedEnvelopeActivity.this,WithDrawRecordsActivity.class));
			}
		});
	}

	/**
	 * Builds the amount dialog. On confirm, an amount above the balance is rejected, for example
	 * 400 against "350", while 350 or less goes on to the account step.
	 */
	private void showWithDrawDialog() {
		View inflate = LayoutInflater.from(this).inflate(R.layout.layout_jine_withdraw, null);
		final EditText amountEditText = (EditText) inflate.findViewById(R.id.et_withdraw);
		amountEditText.setHint("请输入提现金额");
		// Number input without the decimal flag, so the keyboard offers digits only.
		amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("请输入体现金额").setView(inflate).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String amountText = amountEditText.getText().toString();
				try{
					// Empty or non-numeric text throws here and ends in the catch, which shows the
					// format toast.
					final Double withDrawAmount = Double.valueOf(amountText);
					if(withDrawAmount > Double.valueOf(balance)){
						ToastUtil.show(getApplicationContext(), "体现金额不能超过余额");
					}else{
						final User userInfo = UserConfig.getInstance(MyRedEnvelopeActivity.this).getUserInfo();
						// With no stored user info, the confirm does nothing further.
						if(userInfo != null){
							final String payAccount = userInfo.payAccount;
							if(TextUtils.isEmpty(payAccount)){
								// With no saved account, one listener opens the new-account dialog
								// with the amount and the other does nothing.
								DialogUtil.showTips(MyRedEnvelopeActivity.this, "操作提示", "您还没有绑定支付宝账号", "取消操作", "填写新账号", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										showChangePayAcountDialog(dialog, withDrawAmount);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
							}else{
								// With a saved account, one listener switches to a new account.
								// The other withdraws at once with the typed amount text, the
								// user's phone, the balance and the saved account.
								DialogUtil.showTips(MyRedEnvelopeActivity.this, "操作提示", "确认体现到"+payAccount+"支付宝账号？", "确定", "换一个", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										showChangePayAcountDialog(dialog, withDrawAmount);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										doWithDraw(amountText,userInfo.phone,balance,payAccount);
									}
								});
							}
						}
					}
				}catch(Exception e){
					ToastUtil.show(getApplicationContext(), "输入格式有误");
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Sends the withdrawal; the answer returns as a WithDrawModel, and setResult reloads the
	 * balance when its status is 0.
	 */
	private void doWithDraw(String amount,String phone,String totaleMoney,String acount){
		WithDrawModel withDrawModel = new WithDrawModel(userId,amount,phone,totaleMoney,acount);
		HttpDataRequest.request(withDrawModel, handler);
	}

	/**
	 * tipsDialog is the account tip from the amount step, and it stays open until a new account is
	 * confirmed here.
	 */
	private void showChangePayAcountDialog(final DialogInterface tipsDialog, final Double withDrawAmount) {
		View inflate = LayoutInflater.from(this).inflate(R.layout.layout_jine_withdraw, null);
		final EditText accountEditText = (EditText) inflate.findViewById(R.id.et_withdraw);
		accountEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		accountEditText.setHint("请输入支付宝账号");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("请输入新的支付宝账号").setView(inflate).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String newAccount = accountEditText.getText().toString();
				// Closes the earlier tip before the final confirmation is shown.
				tipsDialog.dismiss();
				DialogUtil.showTips(MyRedEnvelopeActivity.this, "操作提示", "确认体现到"+newAccount+"支付宝账号？", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final User userInfo = UserConfig.getInstance(MyRedEnvelopeActivity.this).getUserInfo();
						// Sends the amount as the Double's text, so an input of 200 goes out as
						// "200.0". The saved-account path sends the typed text instead.
						doWithDraw(""+String.valueOf(withDrawAmount),userInfo.phone,balance,newAccount);
					}
				});
			}
		});
		builder.show();
	}

	private void InitTab() {
		for (int i = 0; i < rbList.size(); i++) {
			// Each listener needs its own final copy of the loop index, so radio button i selects
			// page i.
			final int index = i;
			rbList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tabPager.setCurrentItem(index);
				}
			});
		}
	}

	private void InitViewPager() {
		// With a limit of 3 and only two pages, both fragments stay alive while switching.
		tabPager.setOffscreenPageLimit(3);
		fragmentList = new ArrayList<Fragment>();
		if (prizeRecordFragment == null) {
			prizeRecordFragment = new PrizeRecordFragment();
		}
		if (redEnvelopeRecordFragment == null) {
			redEnvelopeRecordFragment = new RedEnvelopeRecordFragment();
		}
		// The order sets page 0 to the red envelope records and page 1 to the prize records,
		// matching rd1 and rd2 in rbList.
		fragmentList.add(redEnvelopeRecordFragment);
		fragmentList.add(prizeRecordFragment);
		tabPager.setAdapter(new RedEnvelopeFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		tabPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checks the radio button at the same index, so swiping and tapping keep tabs and
				// pages in step; rbList and fragmentList must stay the same length.
				rbList.get(position).setChecked(true);
			}
		});
		tabPager.setCurrentItem(0);
	}

}

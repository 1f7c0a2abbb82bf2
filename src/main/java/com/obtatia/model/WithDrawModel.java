/*
 * Applies for a cash withdrawal. The user id, phone, amount and payout account are posted to the
 * apply-cash endpoint, and the integer status member of the reply is kept and returned by
 * getResult.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;

import net.tsz.afinal.http.AjaxParams;

public class WithDrawModel extends BaseModel {

	private String amount; // 提现金额
	private String phone;// 手机号
	private String totaleMoney;// 总共可提现金额
	private String userId;
	private String acount;
	
	private Integer status;

	public WithDrawModel(String userId,String amount, String phone,
			String totaleMoney, String acount) {
		super();
		this.userId = userId;
		this.amount = amount;
		this.phone = phone;
		this.totaleMoney = totaleMoney;
		this.acount = acount;
	}

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/withdraw/applyCash/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();

		Log.e("", "userId- = " + userId);
		params.put("userId", userId);
		params.put("phone", phone);
		// The requested amount is sent under the key totalMoney, and the acount field is sent as
		// payAccount.
		params.put("totalMoney", amount);
		params.put("payAccount", acount);
		return params;
	}

	@Override
	public Object getResult() {
		return status;
	}

	@Override
	public String getStringResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {
		// Only status is read; getResult stays null until this runs.
		status = JsonUtil.getKeyToint(data, "status");
	}

}

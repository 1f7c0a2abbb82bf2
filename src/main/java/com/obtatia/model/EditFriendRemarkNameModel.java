/*
 * Sets the remark name userId gives to friendId. The three values are sent as userId, friendId and
 * remarkName. The reply is only logged, and getResult returns null, even though it is declared as
 * returning User.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.entitiy.User;

import net.tsz.afinal.http.AjaxParams;

public class EditFriendRemarkNameModel extends BaseModel {
	private static final String TAG = EditInfoModel.class.getSimpleName();
	private String userId;
	private String friendId;
	private String remarkName;

	public EditFriendRemarkNameModel(String userid, String friendid,
			String remarkname) {
		this.userId = userid;
		this.friendId = friendid;
		this.remarkName = remarkname;
	}

	@Override
	public String getPath() {

		return FinalContent.BASE_URL + "/friend/editFriendRemarkName/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {

		// All three values go out as given, with no trimming or empty check.
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("friendId", friendId);
		params.put("remarkName", remarkName);
		Log.e("", "userId - = " + userId);
		Log.e("", "friendId - =" + friendId);
		Log.e("", "remarkName　－　＝" +remarkName);

		return params;
	}

	@Override
	public User getResult() {

		return null;
	}

	@Override
	public String getStringResult() {

		return null;
	}

	@Override
	public void parseModel(String data) {
		// Nothing is parsed from the reply, so callers see only the Handler's message code.
		Log.d(TAG, "--- 修改备注data ---- " + data);
	}

}

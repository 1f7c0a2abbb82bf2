package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;

import com.obtatia.R;
import com.obtatia.fragment.ShareFriendFrament;

/**
 * 某个用户的秀秀（分享）列表
 */
public class ShareFriendActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragment is built here each time, not restored: it has no no-arg constructor.
		super.onCreate(null);
		setContentView(R.layout.activity_share_friend);
		ShareFriendFrament fragment = new ShareFriendFrament(getIntent().getStringExtra("userid"),
				getIntent().getStringExtra("title"));
		getSupportFragmentManager().beginTransaction().add(R.id.share_friend_container, fragment).commit();
	}

	@Override
	public void handleCallBack(Message msg) {

	}

}

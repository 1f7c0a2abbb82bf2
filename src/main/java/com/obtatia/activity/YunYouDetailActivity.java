package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;

import com.obtatia.R;
import com.obtatia.fragment.YunYouDetailFragment;

public class YunYouDetailActivity extends BaseActivity {

	@Override
	public void handleCallBack(Message msg) {
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun_you);
		
		YunYouDetailFragment yunYouDetailFragment = new YunYouDetailFragment();
		yunYouDetailFragment.setArguments(getIntent().getExtras());
		// Reuses the activity_yun_you layout's fragment_container. The fragment gets every intent
		// extra as its arguments. A recreated activity already has the restored one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, yunYouDetailFragment).commit();
		}
	}
	
	
}

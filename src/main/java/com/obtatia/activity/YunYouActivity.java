/*
 * Hosts a YunYouFragment in fragment_container and forwards activity results to it. When the
 * intent carries a jumpFrom bundle, that bundle becomes the fragment's arguments.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.obtatia.R;
import com.obtatia.fragment.YunYouFragment;

public class YunYouActivity extends BaseActivity {

	@Override
	public void handleCallBack(Message msg) {


	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun_you);
		
		Bundle jumpFrom = getIntent().getBundleExtra("jumpFrom");
		YunYouFragment yunYouFragment = new YunYouFragment();
		// Without a jumpFrom bundle the fragment is added with no arguments.
		if (jumpFrom != null) {
			yunYouFragment.setArguments(jumpFrom);
		}
		
		// Tagged with the fragment's class name so onActivityResult can find it again. A recreated
		// activity already has the restored one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, yunYouFragment, YunYouFragment.class.getName()).commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks the fragment up by the tag used when it was added, so this also finds a fragment
		// restored after recreation. If none is attached, the result goes nowhere.
		Fragment fragmment = getSupportFragmentManager().findFragmentByTag(YunYouFragment.class.getName());
		if (fragmment != null) {
			fragmment.onActivityResult(requestCode, resultCode, data);
		}
	}

}

/*
 * Main screen with four tabs in a RadioGroup; the checked button picks a fragment by its index in
 * TAB_IDS. Fragments are created on first use, then only hidden and shown. Three header buttons
 * open other screens. On creation a request is sent whose result reaches handleCallBack, which
 * ignores it.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.applib.frament.DocManagerFragment;
import com.easemob.applib.frament.MainFramentNew;
import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.fragment.FindMainFragment;
import com.obtatia.fragment.MeFragment;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.AdviceListModel;

/**
 * 主页面：首页、广告、发现、我 四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private static final int[] TAB_IDS = { R.id.rb_main_home, R.id.rb_main_ad, R.id.rb_main_find,
			R.id.rb_main_me };

	/**
	 * One slot per tab in TAB_IDS order; a slot stays null until that tab is first shown.
	 */
	private Fragment[] fragments = new Fragment[TAB_IDS.length];
	/**
	 * -1 means no tab is shown yet, so the first showFragment hides nothing.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are built here each time, not restored: DocManagerFragment has no
		// no-arg constructor.
		super.onCreate(null);
		setContentView(R.layout.activity_main);

		findViewById(R.id.btn_main_draw).setOnClickListener(this);
		findViewById(R.id.btn_main_message).setOnClickListener(this);
		findViewById(R.id.btn_main_add_friend).setOnClickListener(this);

		RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The listener is set before this check, so checking the home tab runs onCheckedChanged
		// and shows fragment 0.
		tabs.check(R.id.rb_main_home);

		// 发现菜单等配置存入数据库
		HttpDataRequest.request(new AdviceListModel(this, (DemoApplication) getApplication()), handler);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showFragment(i);
			}
		}
	}

	private void showFragment(int index) {
		// Selecting the current tab again does nothing, so no empty transaction is committed.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		// Adding a fragment only once and then hiding it keeps each tab's fragment, and its state,
		// alive across switches.
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			ft.add(R.id.main_fragment_container, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		current = index;
		for (int i = 0; i < TAB_IDS.length; i++) {
			((RadioButton) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.color_common_head : R.color.color_text_gray));
		}
	}

	/**
	 * Cases follow TAB_IDS: 0 home, 1 ad, 2 find; any other index, such as 3 for the me tab, gives
	 * MeFragment.
	 */
	private Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return new MainFramentNew();
		case 1:
			return new DocManagerFragment("", "广告");
		case 2:
			return new FindMainFragment();
		default:
			return new MeFragment();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_draw:
			startActivity(new Intent(this, MailActiivty.class));
			break;
		case R.id.btn_main_message:
			startActivity(new Intent(this, MessageNoticActivity.class));
			break;
		case R.id.btn_main_add_friend:
			startActivity(new Intent(this, AddFriendActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void handleCallBack(Message msg) {

	}

}

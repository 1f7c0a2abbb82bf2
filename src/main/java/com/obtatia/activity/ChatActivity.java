/*
 * Chat with one friend, whose id comes from the "firendId" extra. The list shows that conversation
 * from EMChatManager, and sending a text reloads it.
 */
package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.obtatia.R;

import java.util.ArrayList;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity {

	private String friendId;
	private EditText mInputEditText;
	private ListView mListView;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		friendId = getIntent().getStringExtra("firendId");
		((TextView) findViewById(R.id.tv_chat_title)).setText(getIntent().getStringExtra("friendNickName"));
		mInputEditText = (EditText) findViewById(R.id.et_chat_input);
		mListView = (ListView) findViewById(R.id.lv_chat);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		mListView.setAdapter(adapter);
		refresh();
	}

	/**
	 * Reloads the whole conversation instead of appending, then scrolls to the last line; for
	 * example, 12 messages select row 11.
	 */
	private void refresh() {
		adapter.clear();
		adapter.addAll(EMChatManager.getInstance().getConversation(friendId));
		mListView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * 发送
	 */
	public void send(View view) {
		String text = mInputEditText.getText().toString();
		// Empty input sends nothing. Otherwise the text is sent, the box is cleared and the list
		// is reloaded so the new message shows.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		EMChatManager.getInstance().sendTextMessage(friendId, text);
		mInputEditText.setText("");
		refresh();
	}

	@Override
	public void handleCallBack(Message msg) {

	}

}

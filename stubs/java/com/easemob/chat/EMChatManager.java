// Stand-in for the chat SDK's EMChatManager. There is no chat server: sign-in always succeeds and
// the conversations of the signed-in user are kept in memory for the life of the process.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static EMChatManager instance;

	private final Map<String, List<String>> conversations = new HashMap<String, List<String>>();
	private String currentUser;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** Signs in as user and calls cb.onSuccess() on the main looper. */
	public synchronized void login(String user, String password, final EMCallBack cb) {
		currentUser = user;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess();
			}
		});
	}

	/** Forgets the texts exchanged with userId; true when there were any. */
	public synchronized boolean clearConversation(String userId) {
		return conversations.remove(key(userId)) != null;
	}

	/** A copy of the texts exchanged with userId, oldest first. */
	public synchronized List<String> getConversation(String userId) {
		List<String> texts = conversations.get(key(userId));
		return texts == null ? new ArrayList<String>() : new ArrayList<String>(texts);
	}

	public synchronized void sendTextMessage(String userId, String text) {
		List<String> texts = conversations.get(key(userId));
		if (texts == null) {
			texts = new ArrayList<String>();
			conversations.put(key(userId), texts);
		}
		texts.add(text);
	}

	private String key(String userId) {
		return currentUser + "/" + userId;
	}
}

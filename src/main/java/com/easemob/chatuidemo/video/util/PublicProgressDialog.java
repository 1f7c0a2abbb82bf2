package com.easemob.chatuidemo.video.util;

/**
 * Held by DocManagerFragment; it shows nothing itself.
 */
public class PublicProgressDialog {

	public PublicProgressDialog() {
	}
}

package com.obtatia.upload;

import java.util.UUID;

/**
 * 图片在图片服务器上的保存路径: 101 头像 ("/head/…"), 100 分享图片 ("/share/…").
 * Each instance names a new file, so photos prepared back-to-back never share a path.
 */
public class ImagePath {

	private final String saveFilePath;

	public ImagePath(int type) {
		saveFilePath = (type == 101 ? "/head/" : "/share/")
				+ UUID.randomUUID().toString().replace("-", "") + ".jpg";
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}
}

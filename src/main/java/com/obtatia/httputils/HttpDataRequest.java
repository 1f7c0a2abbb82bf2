/*
 * Entry point for server calls: hands a request model and its reply Handler to a new
 * AsynHttpRequest through setData.
 */
package com.obtatia.httputils;

import android.os.Handler;

import com.obtatia.base.AsynHttpRequest;
import com.obtatia.base.BaseModel;

/**
 * 请求服务器工具类，调用setData方法即可方便请求服务器
 */
public class HttpDataRequest {

	/*
	 * 调用此方法加载数据
	 */
	public static void request(BaseModel model, Handler handler) {
		
		new AsynHttpRequest<>().setData(model, handler);

	}
}

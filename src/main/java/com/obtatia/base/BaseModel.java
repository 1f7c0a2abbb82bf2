/*
 * Base for one server call: subclasses give the path and parameters that AsynHttpRequest posts,
 * parse the reply body in parseModel and expose the parsed result, while code and msg are filled
 * from the reply before parsing.
 */
package com.obtatia.base;

public  abstract class BaseModel {

	private int code;
	private String msg;
	private int totle;
	private String onFilemsg;

	public String getOnFilemsg() {
		return onFilemsg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotle() {
		return totle;
	}

	public void setTotle(int totle) {
		this.totle = totle;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public abstract String getPath();

	public abstract Object getParam();

	public abstract Object getResult();

	public abstract String getStringResult();

	public abstract void parseModel(String json);

}

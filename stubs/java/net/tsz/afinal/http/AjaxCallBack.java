// Stand-in for the afinal library's AjaxCallBack: the answer to one FinalHttp request. FinalHttp calls
// exactly one of the two methods, on the main looper; subclasses override the ones they need.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	/** The request got HTTP 200; t is the response body (a String). */
	public void onSuccess(T t) {
	}

	/** The request failed: errorNo is the HTTP status, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

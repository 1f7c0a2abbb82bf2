/*
 * Posts a BaseModel's request through afinal's FinalHttp and reports the result to a Handler, with
 * this object receiving FinalHttp's callbacks itself. setData stores the model and handler and
 * sends at once, so both are set before any callback can run. On success the reply's status and
 * errMsg fields go into the model and the model parses the body. The handler then gets a message
 * whose what is the status. On failure it gets what -1 with a fixed text.
 */
package com.obtatia.base;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obtatia.commonutil.JsonUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AsynHttpRequest<T> extends AjaxCallBack<T> {

    static final String TAG = "AsynHttpRequest";

    private static int ERROR_CODE = -1;

    private FinalHttp finalHttp = new FinalHttp();

    private BaseModel model;

    private Handler handler;

    public AsynHttpRequest(){
        // Each instance owns its FinalHttp, so this timeout is set before setData can send
        // anything.
        finalHttp.configTimeout(30000);
    }

    public void setData(BaseModel model, Handler handler) {
        this.model = model;
        this.handler = handler;
        execute();
    }

    private void execute() {
        // A model with no parameters is posted without a body; otherwise its parameter object must
        // be AjaxParams or the cast throws.
        if (model.getParam() != null) {
            finalHttp.post(model.getPath(), (AjaxParams) model.getParam(), this);
        } else {
            finalHttp.post(model.getPath(), this);
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        Log.d(TAG, "onFailure : t = " + t);
        Log.d(TAG, "errorNo = " + errorNo + ", msg = " + strMsg);
        handler.sendMessage(Message.obtain(handler, ERROR_CODE, "无网络连接"));
    }

    @Override
    public void onSuccess(T t) {
        Log.d(TAG, "onSuccess" + t.toString());
        // getKeyToint gives 0 for a missing or unreadable status, so such a reply reaches the
        // handler with what 0.
        model.setCode(JsonUtil.getKeyToint(t.toString(), "status"));
        model.setMsg((JsonUtil.getKeyToStringType(t.toString(), "errMsg")));
        model.parseModel(t.toString());
        handler.sendMessage(Message.obtain(handler, model.getCode(), model));
    }
}

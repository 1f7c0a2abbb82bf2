/*
 * Loads the current user's withdrawal records into an XListView. onCreate sets up the views and
 * reads the user id in initView, then getData sends a WithDrawRecordModel built from page,
 * pageSize and userid through HttpDataRequest, with the activity's handler to receive the reply.
 * The reply comes back to handleCallBack, which routes it by msg.what. On success,
 * dealAfterSuccess appends to or replaces the adapter's rows depending on isLoadMore, which the
 * list listener sets along with page.
 */
package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.adapter.WithDrawRecordAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.WithDrawRecordRequest;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.WithDrawRecordModel;
import com.obtatia.view.XListView;

public class WithDrawRecordsActivity extends BaseActivity{
	private XListView lv_withdraw_records;
	private WithDrawRecordAdapter adapter;
	/**
	 * Starts true, so the first reply is appended to the adapter created in initView. onRefresh
	 * sets it false so that a reply replaces the rows.
	 */
	private boolean isLoadMore = true;
	private String userid;
	private int page;
	private int pageSize;//每页显示条数
	
	
	
	@Override
	public void handleCallBack(Message msg) {
        BaseModel baseModel = null;
        // baseModel stays null when msg.obj is missing or of another type. The try blocks in cases
        // -1 and 1 catch the exception this causes.
        if ((msg.obj != null)&&(msg.obj instanceof BaseModel)) {
            baseModel =  (BaseModel)msg.obj;
        }
		// -1 shows the model's getOnFilemsg text, 0 hands the model to dealAfterSuccess, and 1
		// shows its getMsg text.
		switch (msg.what) {
		case -1:
			try {
				if (baseModel.getOnFilemsg() != null) {
					ToastUtil.show(this, baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 0:
			dealAfterSuccess(baseModel,isLoadMore);
			break;
			
		case 1:
			try {
				if (baseModel.getMsg()!=null) {
					ToastUtil.show(this, baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		default:
			break;
		}

	}
	
	/**
	 * 返回的数据处理
	 * @param baseModel
	 * @param loadMore
	 */
	protected void dealAfterSuccess(BaseModel baseModel, boolean loadMore) {
		if (baseModel == null) {
    		return;
    	}
    	
    	if (baseModel instanceof WithDrawRecordModel) {
    		WithDrawRecordModel recordModel = (WithDrawRecordModel)baseModel;
			// getResult is cast to WithDrawRecordRequest, and its getList rows go to the adapter.
			WithDrawRecordRequest withDrawRecords = (WithDrawRecordRequest)recordModel.getResult();
			if (isLoadMore) {
				adapter.addAll(withDrawRecords.getList());
			}else {
				adapter.replaceAll(withDrawRecords.getList());
			}
    		
    		
		}
    	
	
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_records);
		// initView must run first because it sets userid and creates adapter, which getData and
		// the reply both use.
		initView();		//初始化
		getData();
	}
	
	private void getData() {
		WithDrawRecordModel withDrawRecordModel = new WithDrawRecordModel(page+"", pageSize+"", userid);
		HttpDataRequest.request(withDrawRecordModel, handler);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		findViewById(R.id.ib_common_head_left).setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				back(v);
				
			}
		});
		((TextView)findViewById(R.id.common_head_title)).setText("提现记录");
		userid=UserConfig.getInstance(DemoApplication.applicationContext).getUserId();
		lv_withdraw_records = (XListView) findViewById(R.id.lv_withdraw_records);
		adapter = new WithDrawRecordAdapter(this,null,R.layout.item_with_draw);
		lv_withdraw_records.setAdapter(adapter);
		lv_withdraw_records.setPullLoadEnable(false);
		lv_withdraw_records.setPullRefreshEnable(false);
		// Both callbacks only change page and isLoadMore and send no request themselves. Pull
		// refresh and load-more are also switched off just above.
		lv_withdraw_records.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh() {
            	page = 0;
    			isLoadMore = false;
			}
            
            

            @Override
            public void onLoadMore() {
            	page ++;
    			isLoadMore = true;
            }
            
           

			
        });
		
	}
	

}

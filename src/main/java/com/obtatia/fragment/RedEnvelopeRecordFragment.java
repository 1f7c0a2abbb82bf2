/*
 * Loads the signed-in user's red envelope records from the server in pages of pageSize rows and
 * shows them in a pull-to-refresh XListView. The first load starts from afterInitView, and each
 * pull calls getNetData after page has been set. Each reply arrives on a Handler, where the
 * message code picks either a toast or dealAfterSuccess. dealAfterSuccess replaces or extends
 * redEnvelopeList, hands it to the adapter and turns load-more off once the list holds total rows.
 */
package com.obtatia.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.adapter.RedEnvelopeAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.RedEnvelopeEntity;
import com.obtatia.entitiy.RedEnvelopeRequest;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.RedEnvelopeModel;
import com.obtatia.view.XListView;

import java.util.ArrayList;

/**
 * Shows red envelope records page by page. page is reset to 1 on refresh and advanced on load
 * more (and stepped back when that fails), and each request reads page at the moment it is sent.
 */
public class RedEnvelopeRecordFragment extends SuperBaseFragment {

	private static final String TAG = RedEnvelopeRecordFragment.class.getSimpleName();
	private RedEnvelopeAdapter redEnvelopeAdapter;
	private XListView lv_red_envelope;
	private int page = 1;
	private int pageSize = 10;
	private ArrayList<RedEnvelopeEntity> redEnvelopeList = new ArrayList<RedEnvelopeEntity>();
	private int total;
	private String userid;

	@Override
	protected int getResourseLayoutId() {
		return R.layout.fragment_redenvelopere_record;
	}
	
	@Override
	protected void beforeInitView() {
		super.beforeInitView();
		// The adapter is built here rather than in initView because the base class calls
		// beforeInitView before it inflates the layout, so the adapter already exists when
		// initView attaches it.
		redEnvelopeAdapter = new RedEnvelopeAdapter(getActivity());
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		userid=UserConfig.getInstance(DemoApplication.applicationContext).getUserId();
		lv_red_envelope=(XListView)view.findViewById(R.id.lv_red_envelope);
		lv_red_envelope.setAdapter(redEnvelopeAdapter);
		// The adapter first gets the empty starting list. A refresh later swaps the field for the
		// reply's list, which is why dealAfterSuccess passes the list to the adapter again.
		redEnvelopeAdapter.setRedEnvelopeList(redEnvelopeList);
		lv_red_envelope.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page=1;
				getNetData(false);
			}
			
			@Override
			public void onLoadMore() {
				page++;
				getNetData(true);
			}
		});
	}
	
	@Override
	protected void afterInitView() {
		super.afterInitView();
		getNetData(false);
	}
	
	private void getNetData(final boolean loadMore){
		// page and pageSize are sent as strings and read when this line runs, so the first
		// load-more sends "2" and "10".
		RedEnvelopeModel redEnvelopeModel=new RedEnvelopeModel(""+page, ""+pageSize, userid);
		HttpDataRequest.request(redEnvelopeModel, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both indicators stop on every reply, whatever its code, so the spinner of
				// whichever gesture started the request goes away.
				lv_red_envelope.stopLoadMore();
				lv_red_envelope.stopRefresh();
				BaseModel baseModel = null;
				if (msg.obj != null && msg.obj instanceof BaseModel) {
					baseModel = (BaseModel) msg.obj;
				}
				Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
				// Any code other than 0, including codes the switch ignores, undoes the load-more
				// step: a failed request for page 3 puts page back to 2, and the next pull asks
				// for 3 again.
				if (loadMore && msg.what != 0) {
					page--;
				}
				switch (msg.what) {
				case -1:
					try {
						// A null baseModel throws here and the exception is caught, so no toast is
						// shown.
						if (baseModel.getOnFilemsg() != null) {
							ToastUtil.show(getActivity(), baseModel.getOnFilemsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 0:
					dealAfterSuccess(baseModel, loadMore);
					break;
				case 1:
					try {
						if (baseModel.getMsg() != null) {
							ToastUtil.show(getActivity(), baseModel.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	protected void dealAfterSuccess(BaseModel baseModel, boolean loadMore) {
		if (baseModel != null && baseModel instanceof RedEnvelopeModel) {
			RedEnvelopeModel redEnvelopeModel=(RedEnvelopeModel) baseModel;
			RedEnvelopeRequest infos = (RedEnvelopeRequest) redEnvelopeModel.getResult();
			total=infos.getTotal();
			ArrayList<RedEnvelopeEntity> list = infos.getList();
			if (loadMore) {
				if (redEnvelopeList == null) {
					redEnvelopeList = new ArrayList<RedEnvelopeEntity>();
				}
				if (list != null) {
					redEnvelopeList.addAll(list);
				}
			} else {
				// A refresh drops the earlier rows and keeps the reply's list object itself, and
				// later load-mores append into that object.
				redEnvelopeList = list;
			}
			if (redEnvelopeList == null) {
				redEnvelopeList = new ArrayList<RedEnvelopeEntity>();
			}
			// With total 23 and pages of 10, sizes 10 and 20 keep load-more on, and the size of 23
			// after the third page turns it off.
			if ((redEnvelopeList.size() >= total)) {
				lv_red_envelope.setPullLoadEnable(false);
			} else {
				lv_red_envelope.setPullLoadEnable(true);
			}
			redEnvelopeAdapter.setRedEnvelopeList(redEnvelopeList);
			redEnvelopeAdapter.notifyDataSetChanged();
		}
	}
}

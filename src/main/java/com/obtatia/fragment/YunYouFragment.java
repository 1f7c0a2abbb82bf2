/*
 * Shows a paged feed of shared posts for the signed-in user and lets them like a post, open its
 * detail page or publish a new one. initView builds the header and list and wires the adapter and
 * pull listeners. The first load in afterInitView, pull-to-refresh, load-more and a return from
 * the publish screen all go through getYunYouInfoFromNet, which hands replies to dealAfterSuccess.
 * The page field is shared state: callers set it before each request, and it is read when the
 * request is built. Taps and like updates index by position into the list the adapter holds.
 */
package com.obtatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.activity.PublishNewActivity;
import com.obtatia.activity.YunYouDetailActivity;
import com.obtatia.adapter.YunYouAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.EntityJson;
import com.obtatia.entitiy.YunYouInfo;
import com.obtatia.entitiy.YunYouInfoEntity;
import com.obtatia.entitiy.YunYouInfoListRequest;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.MarkModel;
import com.obtatia.model.YunYouNetModel;
import com.obtatia.view.XListView;

import java.util.ArrayList;

/**
 * 云友圈页面
 * 
 */
public class YunYouFragment extends SuperBaseFragment {

	private YunYouAdapter yunYouAdapter;
	/**
	 * Next page to request, starting at 1; refresh resets it to 1 and load-more advances it before
	 * the request is sent.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Item count the server reports for the whole feed; compared with the loaded size to decide
	 * whether load-more stays on.
	 */
	private int total;
	private XListView xlv_infos;
	private TextView tv_empty;

	/**
	 * Rows loaded so far; handed to the adapter after each load, replaced on refresh and grown on
	 * load-more.
	 */
	private ArrayList<YunYouInfoEntity> dynamicList;
	private String strUserid;
	private ImageButton imgBtnRight;   //right btn

	/**
	 * Request code for the publish screen; onActivityResult reloads only for this code.
	 */
	private static final int PUBLISH_NEW = 0;

	/**
	 * Optional argument; when it is non-empty the header's publish button is hidden.
	 */
	private String jumpFrom;

	@Override
	protected int getResourseLayoutId() {

		return R.layout.fragment_yunyou;
	}

	private static final String TAG = YunYouFragment.class.getSimpleName();

	@Override
	protected void initView(View v) {
		
		Bundle arguments = getArguments();
		if (arguments != null) {
			jumpFrom = arguments.getString("jumpFrom", "");
		}
		super.initView(v);
		strUserid = UserConfig.getInstance(DemoApplication.applicationContext).getUserId();
		
		initCommonHeadView(v);
		setCommonHeadTitle("云友圈");
		setCommonHeadLeftVisiable(true);
		// The publish button shows only when no jumpFrom argument was given or it is empty.
		if (jumpFrom == null || jumpFrom.length() == 0) {
			setCommonHeadRightVisiable(true);
		} else {
			setCommonHeadRightVisiable(false);
		}		
		setCommonHeadRightIcon(R.drawable.icon_nav_edit);
		
		xlv_infos = (XListView) v.findViewById(R.id.xlv_infos);
		tv_empty = (TextView) v.findViewById(R.id.tv_empty);
		xlv_infos.setEmptyView(tv_empty);

		// Only created when absent, so a list that already exists is not replaced here.
		if (dynamicList == null) {
			dynamicList = new ArrayList<YunYouInfoEntity>();
		}

		// 适配器
		yunYouAdapter = new YunYouAdapter(getActivity(), false);
		yunYouAdapter.setYunYouClickListene(new YunYouAdapter.YunYouClickListene() {

			@Override
			public void onComment(int position) {

				// A comment tap opens the detail page with the comment action, while a row tap
				// passes ACTION_NORMAL.
				turnToDetaiPage(position, ACTION_COMMMENT);
			}

			@Override
			public void onMark(YunYouInfo yunYouInfo, String userId,
					int position) {

				markRequest(yunYouInfo, userId, position);
			}
		});
		xlv_infos.setAdapter(yunYouAdapter);
		
		//下拉刷新
		xlv_infos.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				page = 1;
				getYunYouInfoFromNet(false);
			}

			@Override
			public void onLoadMore() {

				page++;
				getYunYouInfoFromNet(true);
			}
		});
		
		imgBtnRight = (ImageButton) v.findViewById(R.id.ib_common_head_right);
		imgBtnRight.setBackgroundResource(R.drawable.icon_nav_edit);
	}
	/**
	 * Request code for the detail page; onActivityResult takes no action for it.
	 */
	private static final int RETURN_PAGE = 1;
	/**
	 * Reads the post at position in the adapter's list and passes its author name, content id as
	 * text, author id, image list and action to the detail screen.
	 */
	protected void turnToDetaiPage(int position, int action) {

		YunYouInfoEntity yunYouInfoEntity = yunYouAdapter.getDynamicList()
				.get(position);
		Intent intent = new Intent(getActivity(), YunYouDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userName", yunYouInfoEntity.getUser().nickName);
		bundle.putString("contentId", yunYouInfoEntity.getShare().getContentId()
				+ "");
		bundle.putString("userid", yunYouInfoEntity.getUser().userId);
		bundle.putString("userid", yunYouInfoEntity.getUser().userId);
		bundle.putStringArrayList("imagelist",
				yunYouInfoEntity.getShare().getImageList());
		bundle.putInt("action", action);
		intent.putExtras(bundle);
		startActivityForResult(intent, RETURN_PAGE);
	}

	private static final int ACTION_NORMAL = 0;
	private static final int ACTION_COMMMENT = 1;

	protected void markRequest(YunYouInfo yunYouInfo, String contentUserId,
			final int position) {

		// MarkModel gets the current markBool (it sends the opposite), the content id and the post author's id.
		MarkModel markmodel = new MarkModel(yunYouInfo.getContentId() + "",
				contentUserId, yunYouInfo.getMarkBool() + "");

		// Reply codes: 0 updates the row, while -1 and 1 show the server's message in a toast. A
		// null model makes the getter throw, and the catch only prints the trace.
		HttpDataRequest.request(markmodel, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				BaseModel baseModel = null;
				if (msg.obj != null && msg.obj instanceof BaseModel) {
					baseModel = ((BaseModel) msg.obj);
				}
				switch (msg.what) {
				case 0:
					dealAfterMarkSuccess(baseModel, position);
					break;

				case -1:
					try {
						if (baseModel.getOnFilemsg() != null) {
							ToastUtil.show(getActivity(),
									baseModel.getOnFilemsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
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

	@SuppressWarnings("unchecked")
	protected void dealAfterMarkSuccess(BaseModel baseModel, int position) {

		// Takes the new state from the reply's markSwitch: 0 lowers the count by one, 1 raises it,
		// and any other value leaves the count as it is but still stores the state. For example, a
		// count of 5 with markSwitch 1 becomes 6.
		EntityJson entityJson = (EntityJson) baseModel.getResult();
		YunYouInfoEntity yunYouInfoEntity = yunYouAdapter.getDynamicList().get(
				position);
		yunYouInfoEntity.getShare().setMarkBool(
				Integer.valueOf(entityJson.getMarkSwitch()));
		int markCount = yunYouInfoEntity.getShare().getMarkCount();
		int markBool = Integer.valueOf(entityJson.getMarkSwitch());
		if (markBool == 0) {
			yunYouInfoEntity.getShare().setMarkCount(markCount - 1);
		} else if (markBool == 1) {
			yunYouInfoEntity.getShare().setMarkCount(markCount + 1);
		}
		// Redraws the rows so the new count and state show.
		yunYouAdapter.notifyDataSetChanged();
	}

	@Override
	protected void afterInitView() {

		super.afterInitView();
		// The first page is requested once the view is ready, also when the view is made again.
		page = 1;
		getYunYouInfoFromNet(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binds the rows again, so a photo grid that a tap disabled takes taps after the pager.
		yunYouAdapter.notifyDataSetChanged();
	}

	private void getYunYouInfoFromNet(boolean loadMore) {
		YunYouNetModel yunYouNetModel = new YunYouNetModel(strUserid, page + "",
				pageSize + "");
		// The Handler is made on the calling thread, so replies run there. Each reply ends both
		// the refresh and the load-more spinner, whatever its code.
		HttpDataRequest.request(yunYouNetModel, new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				xlv_infos.stopLoadMore();
				xlv_infos.stopRefresh();
				BaseModel baseModel = null;
				if (msg.obj != null && msg.obj instanceof BaseModel) {
					baseModel = ((BaseModel) msg.obj);
				}
				Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
				// A failed load-more gives its page back, so the next one asks for it again.
				if (loadMore && msg.what != 0) {
					page--;
				}
				switch (msg.what) {
				case 0:

					dealAfterSuccess(baseModel, loadMore);
					break;

				case -1:
					try {
						if (baseModel.getOnFilemsg() != null) {
							ToastUtil.show(getActivity(),
									baseModel.getOnFilemsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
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

		// Replies whose model is missing or is not the feed model are dropped.
		if (baseModel == null || !(baseModel instanceof YunYouNetModel)) {

			return;
		}
		YunYouNetModel yunYouNetModel = (YunYouNetModel) baseModel;
		YunYouInfoListRequest infos = (YunYouInfoListRequest) yunYouNetModel
				.getResult();
		total = infos.getTotal();
		ArrayList<YunYouInfoEntity> list = infos.getList();
		// Load-more appends the new page to the list. Refresh replaces the list object itself with
		// the server's list, which is why the adapter is given the list again below.
		if (loadMore) {

			dynamicList.addAll(list);
		} else {
			dynamicList = list;
		}
		// Load-more stays on only while fewer rows are loaded than the total. With a total of 23
		// and a pageSize of 10, pages 1 and 2 give 20 rows and leave it on; page 3 brings the
		// count to 23 and turns it off.
		if (dynamicList.size() >= total) {

			xlv_infos.setPullLoadEnable(false);
		} else {

			xlv_infos.setPullLoadEnable(true);
		}
		// 适配器
		yunYouAdapter.setDynamicList(dynamicList);
		yunYouAdapter.notifyDataSetChanged();
		
		for(int i=0;i<list.size();i++){

			Log.e("", "user id = "+list.get(i).getUser().userId);;
		}
		
		// The row tap listener is set only after a successful load, so rows cannot open details
		// before the first load succeeds.
		xlv_infos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list view's position runs one ahead of the adapter's list here, so one is
				// taken off before indexing.
				turnToDetaiPage(position-1, ACTION_NORMAL);
			}
		});
	}

	@Override
	protected void onCommonHeadLeftClick() {

		super.onCommonHeadLeftClick();
		// The back button closes the whole host activity.
		getActivity().finish();
	}

	@Override
	protected void onCommonHeadRightClick() {

		super.onCommonHeadRightClick();
		startActivityForResult(
				new Intent(getActivity(), PublishNewActivity.class),
				PUBLISH_NEW);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 and scrolls to the top on any return from the publish screen, whatever
		// the result code.
		if (requestCode == PUBLISH_NEW) {
			page = 1;
			getYunYouInfoFromNet(false);
			xlv_infos.setSelection(0);
		}
	}
}

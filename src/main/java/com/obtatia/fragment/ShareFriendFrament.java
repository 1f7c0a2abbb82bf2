/*
 * Lists the shared posts of one friend in a paged XListView and lets the viewer open a post or
 * toggle a mark on it; the friend's id and the page title come in through the constructor.
 * getYunYouInfoUserFromNet reads page, sends the request, and the Handler routes the reply by its
 * code to a toast or to dealAfterSuccess, which replaces or extends dynamicList. Mark taps go
 * through markRequest and dealAfterMarkSuccess, which edit the tapped row in the adapter's list in
 * place. Returning from the detail screen reloads the first page.
 */
package com.obtatia.fragment;

import android.annotation.SuppressLint;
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
import com.obtatia.model.YunYouUserNetModel;
import com.obtatia.view.XListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ShareFriendFrament extends SuperBaseFragment {
	private static final int PUBLISH_NEW = 0;
	private static final String TAG = YunYouFragment.class.getSimpleName();
	private TextView tv_empty;
	private XListView xlv_infos;
	private YunYouAdapter yunYouAdapter;
	private int page = 1;
	private int pageSize = 10;
	private ArrayList<YunYouInfoEntity> dynamicList;
	private int total;
	private String strFriendid;
	private String title;
	private ImageButton imgBtnRight;
	private String strUserid;

	@SuppressLint("ValidFragment")
	public ShareFriendFrament(String user,String title) {
		super();
		strFriendid=user;
		this.title=title;
		strUserid=UserConfig.getInstance(DemoApplication.applicationContext).getUserId();
	}

	@Override
	protected int getResourseLayoutId() {
		return R.layout.fragment_yunyou;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		initCommonHeadView(view);
		setCommonHeadTitle(title);
		setCommonHeadLeftVisiable(true);
		setCommonHeadRightVisiable(false);
		setCommonHeadRightIcon(R.drawable.icon_nav_edit);
		xlv_infos = (XListView) view.findViewById(R.id.xlv_infos);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		xlv_infos.setEmptyView(tv_empty);
		yunYouAdapter = new YunYouAdapter(getActivity(),true);
		yunYouAdapter.setYunYouClickListene(new YunYouAdapter.YunYouClickListene() {
			@Override
			public void onComment(int position) {
				turnToDetaiPage(position);
			}

			@Override
			public void onMark(YunYouInfo yunYouInfo, String userId, int position) {
				markRequest(yunYouInfo,userId,position);
			}
		});
		xlv_infos.setAdapter(yunYouAdapter);
		xlv_infos.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page=1;
				getYunYouInfoUserFromNet(false);
			}
			@Override
			public void onLoadMore() {
				page++;
				getYunYouInfoUserFromNet(true);
			}
		});
		xlv_infos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			}
		});
		// This is the same header button that setCommonHeadRightIcon has just made visible again,
		// so it is hidden a second time here and stays hidden.
		imgBtnRight = (ImageButton) view.findViewById(R.id.ib_common_head_right);
		imgBtnRight.setVisibility(View.GONE);
	}

	protected void turnToDetaiPage(int position) {
		// position indexes the adapter's own list, which is the list that dealAfterSuccess last
		// handed to it.
		YunYouInfoEntity yunYouInfoEntity = yunYouAdapter.getDynamicList().get(position);
		Intent intent = new Intent(getActivity(), YunYouDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("userName",yunYouInfoEntity.getUser().nickName);
		bundle.putString("contentId", yunYouInfoEntity.getShare().getContentId()+"");
		// The friend's id, not the viewer's, is sent under "userid".
		bundle.putString("userid", strFriendid);
		bundle.putStringArrayList("imagelist", yunYouInfoEntity.getShare().getImageList());
		intent.putExtras(bundle);
		// The detail screen is started for a result with PUBLISH_NEW, so onActivityResult reloads
		// page 1 when it closes, whatever its result code.
		startActivityForResult(intent, PUBLISH_NEW);
	}

	protected void markRequest(YunYouInfo yunYouInfo, String contentUserId,final int position) {
		// MarkModel gets the current markBool and sends its opposite; the new state comes from the reply.
		MarkModel markmodel = new MarkModel(yunYouInfo.getContentId()+"", contentUserId,yunYouInfo.getMarkBool()+"");
		HttpDataRequest.request(markmodel, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				BaseModel baseModel = null;
				if (msg.obj != null && msg.obj instanceof BaseModel) {
					baseModel = (BaseModel) msg.obj;
				}
				switch (msg.what) {
				case -1:
					try {
						if (baseModel.getOnFilemsg() != null) {
							ToastUtil.show(getActivity(), baseModel.getOnFilemsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 0:
					dealAfterMarkSuccess(baseModel,position);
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
	protected void dealAfterMarkSuccess(BaseModel baseModel, int position) {
		EntityJson entityJson=(EntityJson) baseModel.getResult();
		YunYouInfoEntity yunYouInfoEntity=yunYouAdapter.getDynamicList().get(position);
		// The reply's markSwitch becomes the row's new markBool, and the count moves with it: a
		// count of 5 becomes 6 when markSwitch is "1", and 4 for any other number.
		yunYouInfoEntity.getShare().setMarkBool(Integer.valueOf(entityJson.getMarkSwitch()));
		int markCount=yunYouInfoEntity.getShare().getMarkCount();
		yunYouInfoEntity.getShare().setMarkCount(markCount + (yunYouInfoEntity.getShare().getMarkBool() == 1 ? 1 : -1));
		// The row object is edited in place, so the adapter only needs a redraw and no new list.
		yunYouAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void afterInitView() {
		super.afterInitView();
		// page is reset so that a view created again starts from the first page.
		page=1;
		getYunYouInfoUserFromNet(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binds the rows again, so a photo grid that a tap disabled takes taps after the pager.
		yunYouAdapter.notifyDataSetChanged();
	}
	private void getYunYouInfoUserFromNet(final boolean loadMore){
		// The viewer's id comes first and the friend's id last. page is read as it stands when the
		// model is built.
		YunYouUserNetModel yunYouNetModel=new YunYouUserNetModel(strUserid, ""+page, ""+pageSize,strFriendid);
		HttpDataRequest.request(yunYouNetModel, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both indicators stop on every reply, whatever gesture started the request.
				xlv_infos.stopLoadMore();
				xlv_infos.stopRefresh();
				BaseModel baseModel = null;
				if (msg.obj != null && msg.obj instanceof BaseModel) {
					baseModel = (BaseModel) msg.obj;
				}
				Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
				// A failed load-more gives its page back, so the next one asks for it again.
				if (loadMore && msg.what != 0) {
					page--;
				}
				switch (msg.what) {
				case -1:
					try {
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
		if (baseModel != null && baseModel instanceof YunYouUserNetModel) {
			YunYouUserNetModel yunYouNetModel=(YunYouUserNetModel) baseModel;
			// total and the list come from the reply. A refresh replaces dynamicList with the
			// reply's list, and a load-more appends to it.
			YunYouInfoListRequest infos = (YunYouInfoListRequest) yunYouNetModel.getResult();
			total=infos.getTotal();
			ArrayList<YunYouInfoEntity> list = infos.getList();
			if (loadMore) {
				if (dynamicList == null) {
					dynamicList = new ArrayList<YunYouInfoEntity>();
				}
				dynamicList.addAll(list);
			} else {
				dynamicList = list;
			}
			if (dynamicList == null) {
				dynamicList = new ArrayList<YunYouInfoEntity>();
			}
			// Load-more stays on until the list holds total rows. For example, with total 15 and
			// pages of 10 it is on after 10 rows and off after 15.
			if ((dynamicList.size() >= total)) {
				xlv_infos.setPullLoadEnable(false);
			} else {
				xlv_infos.setPullLoadEnable(true);
			}
			yunYouAdapter.setDynamicList(dynamicList);
			yunYouAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCommonHeadLeftClick() {
		super.onCommonHeadLeftClick();
		// The left header button closes the whole host activity, not just this fragment.
		getActivity().finish();
	}
	@Override
	protected void onCommonHeadRightClick() {
		super.onCommonHeadRightClick();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return that carries PUBLISH_NEW fetches the list again from page 1.
		if(requestCode==PUBLISH_NEW){
			page=1;
			getYunYouInfoUserFromNet(false);
		}
		
	}
}

/*
 * Shows one shared post: the author header, text, an image grid, a strip of users who marked it
 * and its comment list, plus a comment box and an overflow menu. initView wires the views and
 * adapters, then afterInitView fetches the post through HttpDataRequest. Each request's Handler
 * treats msg.what 0 as success and shows a toast for 1 or -1. dealAfterSuccess stores the result
 * in detaiInfo and fills every view. Marking the post and publishing a comment both re-fetch the
 * detail on success. isMain, contentId and the cached nick and remark names are set by the fetch
 * and read later by the click handlers.
 */
package com.obtatia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.activity.ImagePagerActivity;
import com.obtatia.activity.RoportActivity;
import com.obtatia.activity.SearchFriendActivity;
import com.obtatia.adapter.DeatailMarkAdapter;
import com.obtatia.adapter.ImageAdapter;
import com.obtatia.adapter.YunYouDetailCommentAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ImgDisplayUtils;
import com.obtatia.commonutil.KeyboardUtil;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.CommentInfo;
import com.obtatia.entitiy.YunYouDetaiRequest;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.DelectShareModel;
import com.obtatia.model.MarkModel;
import com.obtatia.model.PublishCommentModel;
import com.obtatia.model.YunYouDetailModel;
import com.obtatia.view.CircleImageView;
import com.obtatia.view.ExitView;
import com.obtatia.view.HorizontalListView;
import com.obtatia.view.MostHeightListView;

import java.util.ArrayList;

public class YunYouDetailFragment extends SuperBaseFragment{
	private CircleImageView iv_detail_people_img;
	private ImageView iv_sex;
	private ImageView iv_vip;
	private TextView tv_text_name;
	private TextView tv_text_time;
	private GridView gv_img;
	private TextView tv_text_content;
	private TextView tv_detail_comment_count;
	private MostHeightListView xlv_detail_comment_infos;
	private EditText et_comment;
	private Button btn_send_comment;
	private TextView tv_comment_empty;
	/**
	 * Null until the first successful fetch, then replaced by each refetch; publishComment refuses
	 * to send while it is null.
	 */
	private YunYouDetaiRequest detaiInfo;
	private YunYouDetailCommentAdapter yunYouDetailCommentAdapter;
	private ImageButton imgBtnRight;
	/**
	 * Recomputed on every fetch; it is passed to ExitView and decides whether the menu item
	 * deletes the post or reports it.
	 */
	private boolean isMain=true;
	private ExitView mExitView;
	private HorizontalListView hlv_head;
	private DeatailMarkAdapter deatailMarkAdapter;
	private ImageView imgMark;
	private ScrollView scroll_yunyou_detail;
	/**
	 * Filled from the "contentId" argument (default "-1") in getDetailInfoFromNet and reused by
	 * the post-mark refetch, the delete request and the report screen.
	 */
	private String contentId;
	
	@Override
	protected int getResourseLayoutId() {
		return R.layout.fragment_yunyou_detail;
	}

	@Override
	protected void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	protected void initView(final View view) {
		super.initView(view);
		initCommonHeadView(view);
		// The title comes from the "userName" argument and falls back to "详情" when it is absent.
		String titleName = getArguments().getString("userName", "详情");
		setCommonHeadTitle(titleName);
		setCommonHeadRightVisiable(true);

		iv_detail_people_img = (CircleImageView) view
				.findViewById(R.id.iv_detail_people_img);
		tv_text_name = (TextView) view.findViewById(R.id.tv_text_name);
		tv_text_time = (TextView) view.findViewById(R.id.tv_text_time);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
		gv_img = (GridView) view.findViewById(R.id.gv_img);
		tv_text_content = (TextView) view.findViewById(R.id.tv_text_content);
		imgBtnRight = (ImageButton) view.findViewById(R.id.ib_common_head_right);
		tv_detail_comment_count = (TextView) view
				.findViewById(R.id.tv_detail_comment_count);
		xlv_detail_comment_infos = (MostHeightListView) view
				.findViewById(R.id.xlv_detail_comment_infos);
		yunYouDetailCommentAdapter = new YunYouDetailCommentAdapter(
				getActivity());
		xlv_detail_comment_infos.setAdapter(yunYouDetailCommentAdapter);
		
		et_comment = (EditText)view.findViewById(R.id.et_comment);
		// The watcher is registered before btn_send_comment is assigned below, which is fine
		// because it only runs on later text edits.
		et_comment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Any non-empty text gives the send button the normal style, e.g. typing "a";
				// clearing the box after a send switches back to the null style.
				int fragContentNum = et_comment.getText().toString().length();
				if(fragContentNum > 0){
					btn_send_comment.setBackgroundResource(R.drawable.btn_send_normal_shape);
					btn_send_comment.setTextColor(getResources().getColor(R.color.btn_send_normal));
				}else{
					btn_send_comment.setBackgroundResource(R.drawable.btn_send_null_shape);
					btn_send_comment.setTextColor(getResources().getColor(R.color.btn_send_null));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		btn_send_comment = (Button)view.findViewById(R.id.btn_send_comment);
		imgBtnRight.setBackgroundResource(R.drawable.icon_common_nav_more);
		btn_send_comment.setOnClickListener(this);
		
		tv_comment_empty = (TextView) view.findViewById(R.id.tv_comment_empty);
		// The list shows tv_comment_empty whenever the adapter has no comments.
		xlv_detail_comment_infos.setEmptyView(tv_comment_empty);
		//标记数
		hlv_head = (HorizontalListView)view.findViewById(R.id.hlv_head);
		deatailMarkAdapter = new DeatailMarkAdapter(getActivity());
		hlv_head.setAdapter(deatailMarkAdapter);
		// The position indexes detaiInfo.getMarkList(), the same list handed to
		// deatailMarkAdapter, so rows and users line up.
		hlv_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
				intent.putExtra("userId", detaiInfo.getMarkList().get(position).userId);
				intent.putExtra("type", "yunyou");
				startActivity(intent);
			}
		});

		// The image URLs come from the host activity's "imagelist" extra, not from the fetched
		// detail, and the same list is passed on to the pager.
		final ArrayList<String> imageList = getActivity().getIntent().getStringArrayListExtra("imagelist");
		// An adapter already attached to the grid is reused and refreshed; otherwise a new one is
		// created and attached.
		ImageAdapter imgadapter = (ImageAdapter) gv_img.getAdapter();
		if (imgadapter == null) {
			imgadapter = new ImageAdapter(getActivity());
			imgadapter.setImgList(imageList);
			gv_img.setAdapter(imgadapter);
		} else {
			imgadapter.setImgList(imageList);
			imgadapter.notifyDataSetChanged();
		}

		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid stops taking taps while the pager starts, so a quick second tap cannot
				// open another pager.
				gv_img.setClickable(false);
				gv_img.setPressed(false);
				gv_img.setEnabled(false);
				imageBrower(position, imageList);
			}
		});
		imgMark = (ImageView) view.findViewById(R.id.iv_mark_state);
		scroll_yunyou_detail = (ScrollView)  view.findViewById(R.id.scroll_yunyou_detail);
		scroll_yunyou_detail.smoothScrollBy(0, 0);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// The grid that a tap disabled before the pager takes taps again on return.
		gv_img.setClickable(true);
		gv_img.setEnabled(true);
	}

	/**
	 * Passes the full URL list with the tapped index so ImagePagerActivity opens on that image.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {  
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);  
        intent.putExtra("image_urls", urls);   
        intent.putExtra("image_index", position);  
        getActivity().startActivity(intent);  
    } 
	
	@Override
	protected void afterInitView() {
		super.afterInitView();
		getDetailInfoFromNet();
		// With action 1 the comment box is focused and the soft keyboard toggled 400 ms later,
		// after the fetch has been started.
		int action = getArguments().getInt("action",0);
		if(action == 1){
			Log.i("action", action + "");
			et_comment.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					et_comment.setFocusable(true);
					et_comment.requestFocus();  
		            ((InputMethodManager)et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);			
				}
			}, 400);
			
		}
	}

	/**
	 * Reads the content and owner ids from the arguments, sets isMain, then requests the post
	 * detail; success goes to dealAfterSuccess.
	 */
	private void getDetailInfoFromNet() {
		contentId = getArguments().getString("contentId","-1");
		String userId = getArguments().getString("userid","-1");
		
		// isMain is true only when the signed-in user id equals the "userid" argument; a missing
		// argument gives "-1", which makes it false unless the stored id is also "-1".
		if (UserConfig.getInstance(DemoApplication.applicationContext).getUserId()
				.equals(userId)) {
			isMain = true;
		}else {
			isMain = false;
		}
		final YunYouDetailModel yunYouDetailModel = new YunYouDetailModel(
				contentId);
		HttpDataRequest.request(yunYouDetailModel, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				BaseModel baseM = null;
				// baseM stays null when msg.obj is not a BaseModel; in cases 1 and -1 any
				// exception while reading the message only prints its stack trace.
				if (msg.obj != null && msg.obj instanceof BaseModel) {
					baseM = (BaseModel) msg.obj;
				}
				switch (msg.what) {
				case 1:
					try {
						if (baseM.getMsg() != null) {
							ToastUtil.show(getActivity(), baseM.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 0:
					dealAfterSuccess(baseM);
					break;
				case -1:
					try {
						if(baseM.getOnFilemsg() != null){
							ToastUtil.show(getActivity(),baseM.getOnFilemsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				}
			}
		});
	}

	/**
	 * Acts only on a YunYouDetailModel reply; it fills the header, caches the names for the report
	 * screen, refreshes both adapters, sets the mark icon and installs the mark click listener,
	 * replacing the previous one on each refetch.
	 */
	protected void dealAfterSuccess(BaseModel baseM) {
		if (baseM != null && baseM instanceof YunYouDetailModel) {
			detaiInfo = (YunYouDetaiRequest) baseM.getResult();
			initBaseInfo(detaiInfo);
			strUserNick = detaiInfo.getUser().nickName;
			strUserBeizhu = detaiInfo.getUser().remarkName;
			// 评论
			yunYouDetailCommentAdapter.setCommentInfos(detaiInfo
					.getEvaluateList());
			yunYouDetailCommentAdapter.notifyDataSetChanged();
			//标签adapter
			deatailMarkAdapter.setMarkList(detaiInfo.getMarkList());
			
			deatailMarkAdapter.notifyDataSetChanged();
			//标签
			int markBool = detaiInfo.getShare().getMarkBool();
			// markBool 0 shows the unmarked icon and 1 the marked icon; any other value leaves the
			// icon as it was.
			if(markBool == 0){
				imgMark.setImageResource(R.drawable.nonew_mark);
			}else if (markBool == 1) {
				imgMark.setImageResource(R.drawable.donenew_mark);
			}
			imgMark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// MarkModel is given the current markBool (it sends the opposite), the content id and
					// the signed-in user's id.
					MarkModel markmodel = new MarkModel(""+detaiInfo.getShare().getContentId(), UserConfig.getInstance(getActivity()).getUserInfo().userId, ""+detaiInfo.getShare().getMarkBool());
					HttpDataRequest.request(markmodel, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							BaseModel baseM = null;
							if (msg.obj != null && msg.obj instanceof BaseModel) {
								baseM = (BaseModel) msg.obj;
							}
							switch (msg.what) {
							case 1:
								try {
									if (baseM.getMsg() != null) {
										ToastUtil.show(getActivity(), baseM.getMsg());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 0:
								// After a successful mark request the whole detail is fetched
								// again, so the icon and mark strip show the server's new state.
								YunYouDetailModel yunYouDetailModel = new YunYouDetailModel(contentId);
								HttpDataRequest.request(yunYouDetailModel, new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										BaseModel baseM = null;
										if (msg.obj != null && msg.obj instanceof BaseModel) {
											baseM = (BaseModel) msg.obj;
										}
										switch (msg.what) {
										case 0:
											dealAfterSuccess(baseM);
											break;
										case 1:
											try {
												if (baseM.getMsg() != null) {
													ToastUtil.show(getActivity(), baseM.getMsg());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
										case -1:
											try {
												if(baseM.getOnFilemsg() != null){
													ToastUtil.show(getActivity(),baseM.getOnFilemsg());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											
											
											break;
										}
									}
								});
								
								break;
							case -1:
								try {
									if(baseM.getOnFilemsg() != null){
										ToastUtil.show(getActivity(),baseM.getOnFilemsg());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Both names are copied from the fetched user on each success; the report intent sends the
	 * remark name unless it is the empty string, and the nick otherwise.
	 */
	private String strUserNick;
	private String strUserBeizhu;
	
	private void initBaseInfo(YunYouDetaiRequest detaiInfo) {
			tv_text_name.setText(detaiInfo.getUser().nickName);
			String content = detaiInfo.getShare().getContent();
			// A null or empty text hides the content view, so no blank gap is left.
			if (content != null && !content.equals("")) {
				tv_text_content.setText(content);
				tv_text_content.setVisibility(View.VISIBLE);
			} else {
				tv_text_content.setVisibility(View.GONE);
			}
		tv_text_time.setText(detaiInfo.getShare().getSendTime());

		ImgDisplayUtils.displayHeadImg(iv_detail_people_img, detaiInfo
				.getUser().headImage);
		String sex = detaiInfo.getUser().sex;
		// "0" shows the girl icon and "1" the boy icon; any other value leaves the image
		// unchanged.
		if ("0".equals(sex)) {
			iv_sex.setImageResource(R.drawable.icon_circle_gril);
		} else if ("1".equals(sex)) {
			iv_sex.setImageResource(R.drawable.icon_circle_boy);
		}
		
		// Only "0" hides the VIP badge; every other value shows it.
		if (detaiInfo.getUser().vip.equals("0")) {
			iv_vip.setVisibility(View.GONE);
		}else{
			iv_vip.setVisibility(View.VISIBLE);
		}
		
		// The label joins "评论" with the size, e.g. three comments give "评论3" and a null list gives
		// "评论0".
		ArrayList<CommentInfo> evaluateList = detaiInfo.getEvaluateList();
		if (evaluateList != null) {
			tv_detail_comment_count.setText("评论" + evaluateList.size());
		}else{
			tv_detail_comment_count.setText("评论" + 0);
		}
		// The avatar opens the profile for the "userid" argument rather than the fetched user's
		// id.
		iv_detail_people_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
				intent.putExtra("userId", getArguments().getString("userid","-1"));
				intent.putExtra("type", "yunyou");
				startActivity(intent);
			}
		});
		
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send_comment:
			// The keyboard is hidden before validation, so it closes even when the comment is
			// rejected.
			KeyboardUtil.hideKeyBoard(getActivity());
			publishComment();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty comment is rejected with a toast; more than 200 characters is rejected with the
	 * text kept, e.g. 201 fails and 200 passes; otherwise the box is cleared and the text sent.
	 */
	private void publishComment() {
		String comment = et_comment.getText().toString();
		if (TextUtils.isEmpty(comment)) {
			showToast("评论不允许为空！");
		} else {
			if(et_comment.getText().toString().length() > 200){
				ToastUtil.show(getActivity(), "评论字数不能超过200");
			}else{
				// The box is cleared before the request runs, so the text is gone even if the
				// server later rejects it.
				et_comment.setText("");
				publishComment(comment);
			}
		}
	}

	private void publishComment(String comment) {
		if (detaiInfo != null) {
			// The request carries the content id, the post author's user id and nickname from
			// detaiInfo.getUser(), and the comment text.
			PublishCommentModel publishCommentModel = new PublishCommentModel(
					detaiInfo.getShare().getContentId() + "", detaiInfo
							.getUser().userId, comment,detaiInfo.getUser().nickName);
			HttpDataRequest.request(publishCommentModel, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					BaseModel baseM = null;
					if (msg.obj != null && msg.obj instanceof BaseModel) {
						baseM = (BaseModel) msg.obj;
					}
					switch (msg.what) {
					case 1:
						try {
							if (baseM.getMsg() != null) {
								ToastUtil.show(getActivity(), baseM.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 0:
						dealAfterPublishSuccess(baseM);
						break;
					case -1:
						try {
							if(baseM.getOnFilemsg() != null){
								ToastUtil.show(getActivity(),baseM.getOnFilemsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						break;
					}
				}
			});

		} else {
			showToast("信息加载失败...");
		}
	}

	/**
	 * A successful publish re-runs the full detail fetch, which reloads the comment list, the
	 * count label and isMain.
	 */
	protected void dealAfterPublishSuccess(BaseModel baseM) {
		if (baseM != null && baseM instanceof PublishCommentModel) {
			getDetailInfoFromNet();
		}
	}

	@Override
	protected void onCommonHeadLeftClick() {
		super.onCommonHeadLeftClick();
		// The back button in the header closes the whole host activity, not just this fragment.
		getActivity().finish();
	}

	@Override
	protected void onCommonHeadRightClick() {
		super.onCommonHeadRightClick();
		// The menu is rebuilt on each tap with the current isMain and shown at the bottom centre
		// of min_layout.
		mExitView = new ExitView(getActivity(), jubaoitemsOnClick,isMain);
		mExitView.showAtLocation(getActivity().findViewById(R.id.min_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Handles the menu's only button: the owner's tap sends a delete and closes the activity on
	 * success; anyone else's opens RoportActivity and closes the menu.
	 */
	private View.OnClickListener jubaoitemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_jubao_a:
				if(isMain){
					DelectShareModel delectShareModel = new DelectShareModel(contentId);
					HttpDataRequest.request(delectShareModel, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							BaseModel baseM = null;
							if (msg.obj != null && msg.obj instanceof BaseModel) {
								baseM = (BaseModel) msg.obj;
							}
							switch (msg.what) {
							case 1:
								try {
									if (baseM.getMsg() != null) {
										ToastUtil.show(getActivity(), baseM.getMsg());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 0:
								// On a successful delete the host activity is finished with a
								// toast, without refreshing the detail.
								ToastUtil.show(getActivity(), "删除成功");
								getActivity().finish();
								break;
							case -1:
								try {
									if(baseM.getOnFilemsg() != null){
										ToastUtil.show(getActivity(),baseM.getOnFilemsg());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
					});
				}else{
				Intent intent = new Intent(getActivity(),
						RoportActivity.class);
				intent.putExtra("contentid",contentId);
				// The report screen gets the content id, type "0", the owner's id from the
				// arguments and a display name.
				intent.putExtra("type","0");
				intent.putExtra("friendId", getArguments().getString("userid","-1"));
				if(!"".equals(strUserBeizhu)){
					intent.putExtra("friendName", strUserBeizhu);
				}else {
					intent.putExtra("friendName", strUserNick);
				}
				startActivity(intent);
				// Only the report path closes the menu here; after a delete the popup stays open
				// until the activity finishes.
				if (mExitView.isShowing()) {
					mExitView.dismiss();
				}
				}
			// The report path has no break, so control falls into default, which only breaks.
			default:
				break;
			}
		}
	};
	

}

/*
 * Shows a paged list of entries fetched for the type given at construction, ten per request, and
 * opens a detail screen for a tapped row. onCreateView builds the list and adapter, then asks for
 * page 1. Replies come back through handleCallBack, which shows messages on codes 1 and -1 and
 * hands code 0 results to setToDoResult. Pull-to-refresh resets the page to 1 and replaces the
 * list, while load-more advances the page and appends. The request, result and failure paths all
 * share the page field, so it must move in step with each request.
 */
package com.easemob.applib.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.easemob.chatuidemo.video.util.PublicProgressDialog;
import com.obtatia.R;
import com.obtatia.activity.MainDetailActivity;
import com.obtatia.adapter.MainImgListAdapter;
import com.obtatia.base.BaseFrament;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.entitiy.EntityJson;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.AdListModel;
import com.obtatia.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint checks are silenced because this fragment is built through a constructor that takes
 * arguments.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class DocManagerFragment extends BaseFrament implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView xListView;
	private List<EntityJson> listEntities;
	private RelativeLayout relTopBar;
	private MainImgListAdapter toDoAdapter;
	// Page last requested; it starts at 1 to match the first request from onCreateView.
	private int page = 1;

	private String strType;
	private String strTaskName;

	private PublicProgressDialog publicProgressDialog;

	public DocManagerFragment(String type, String taskName) {
		strType = type;
		strTaskName = taskName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_imaglist, container, false);
		initViewAndListener(view);
		initAdapter();
		// Page 1 is requested only after the adapter is set, so the reply has a list and adapter
		// to fill.
		requestData(1);
		return view;
	}

	private void initViewAndListener(View view) {
		publicProgressDialog = new PublicProgressDialog();
		xListView = (XListView) view.findViewById(R.id.todo_list);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		// Load-more stays off until a result shows that more rows remain.
		xListView.setPullLoadEnable(false);
		listEntities = new ArrayList<EntityJson>();
	}

	private void initAdapter() {
		toDoAdapter = new MainImgListAdapter(getActivity(), listEntities);
		xListView.setAdapter(toDoAdapter);
	}

	private void requestData(int page) {
		// The argument, not the field, sets the page here; each request asks for up to ten rows.
		AdListModel docsListModel = new AdListModel(strType, page, "10");
		HttpDataRequest.request(docsListModel, handler);
	}

	/**
	 * 回调
	 */
	@Override
	public void handleCallBack(Message msg) {

		BaseModel baseModel = null;
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		// Code 0 is success; codes 1 and -1 only show the server or failure message.
		switch (msg.what) {
		case 1:
			try {
				if (baseModel.getMsg() != null) {
					ToastUtil.show(getActivity(), baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case -1:
			// A failed load-more steps the page back, so the next load-more asks for the same page.
			if (page > 1) {
				page--;
			}
			try {
				if (baseModel.getOnFilemsg() != null) {
					ToastUtil.show(getActivity(), baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), "连接超时，请重试");
				e.printStackTrace();
			}

			break;
		case 0:
			setToDoResult(baseModel);
			break;
		default:
			break;
		}
		// Runs for every code, so both the refresh and load-more indicators stop even when the
		// request fails.
		onLoad();
	}

	private void onLoad() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	private void setToDoResult(BaseModel baseModel) {
		if (baseModel instanceof AdListModel) {
			// A first-page result replaces the list; later pages append to it.
			if (page == 1) {
				listEntities.clear();
			}
			if (baseModel.getResult() != null) {
				@SuppressWarnings("unchecked")
				List<EntityJson> list = (List<EntityJson>) baseModel.getResult();
				if (list != null)
					listEntities.addAll(list);

				// Load-more turns on once at least ten rows are held and the count differs from
				// the total in getStringResult. With a total of 25, page 1 leaves 10 rows, so it
				// turns on; page 3 brings 25, so it turns off.
				if (listEntities.size() >= 10
						&& listEntities.size() != Integer.valueOf(baseModel.getStringResult())) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
				toDoAdapter.ChangeData(listEntities);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MainDetailActivity.class);
		// One is subtracted from the list position, so position 1 opens the first entity.
		intent.putExtra("adId", listEntities.get(position - 1).getAdId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestData(page);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; a failed reply steps it back.
		page++;
		requestData(page);
	}
}

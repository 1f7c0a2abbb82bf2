/*
 * Lists the current user's prize records page by page in an XListView with pull-to-refresh and
 * load-more. beforeInitView creates the adapter, initView attaches it and sets the refresh
 * callbacks, and afterInitView fetches the first page. getNetData sends a PrizeRecordModel request
 * for the current page. dealAfterSuccess then either replaces or appends the list, and turns
 * load-more on or off by comparing the list size with the server's total.
 */
package com.obtatia.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.adapter.PrizeRecordAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.PrizeRecordEntity;
import com.obtatia.entitiy.PrizeRecordRequest;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.PrizeRecordModel;
import com.obtatia.view.XListView;

import java.util.ArrayList;

public class PrizeRecordFragment extends SuperBaseFragment {
    private static final String TAG = PrizeRecordFragment.class.getSimpleName();

    private XListView lv_prize_record;
    private PrizeRecordAdapter prizeRecordAdapter;
    /**
     * page is 1-based and names the last page requested or, after a failed load-more, the last
     * page loaded.
     */
    private int page = 1;
    private int pageSize = 10;
    private String userid;
    /**
     * total is the record count reported in the latest successful response, compared with the list
     * size to decide whether more pages exist.
     */
    private int total;
    /**
     * Starts empty so the adapter has a list before the first response; a refresh replaces this
     * reference, so the adapter is handed the new list every time.
     */
    private ArrayList<PrizeRecordEntity> prizeRecordEntities = new ArrayList<PrizeRecordEntity>();

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        // The adapter is created here because initView attaches it to the list view.
        prizeRecordAdapter = new PrizeRecordAdapter(getActivity());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        userid = UserConfig.getInstance(DemoApplication.applicationContext).getUserId();

        lv_prize_record = (XListView) view.findViewById(R.id.lv_prize_record);
        lv_prize_record.setAdapter(prizeRecordAdapter);
        prizeRecordAdapter.setPrizeRecordEntities(prizeRecordEntities);
        lv_prize_record.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and, on success, replaces the whole list.
                page = 1;
                getNetData(false);
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request is sent; the result is appended, and a
                // failure steps it back.
                page++;
                getNetData(true);
            }
        });

    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // Initial load of page 1, treated as a refresh so the result replaces the empty list.
        getNetData(false);
    }


    private void getNetData(final boolean loadMore) {
        // Page and page size are sent as strings, together with the user id read in initView.
        PrizeRecordModel prizeRecordModel = new PrizeRecordModel(page + "", pageSize + "", userid);
        HttpDataRequest.request(prizeRecordModel, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both indicators are stopped on every result, since this Handler does not track
                // which gesture started the request.
                lv_prize_record.stopLoadMore();
                lv_prize_record.stopRefresh();
                BaseModel baseModel = null;
                if (msg.obj != null && msg.obj instanceof BaseModel) {
                    baseModel = (BaseModel) msg.obj;
                }
                Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
                // Example: load-more raised page from 2 to 3 and the request failed, so page
                // returns to 2 and the next load-more asks for 3 again; refresh failures leave
                // page at 1.
                if (loadMore && msg.what != 0) page--;
                switch (msg.what) {
                    // 判断成功！
                    case 0:
                        dealAfterSuccess(baseModel, loadMore);
                        break;
                    case 1:
                        try {
                            if (baseModel.getMsg() != null) ToastUtil.show(getActivity(), baseModel.getMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        try {
                            if (baseModel.getOnFilemsg() != null)
                                ToastUtil.show(getActivity(), baseModel.getOnFilemsg());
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
        if (baseModel != null && baseModel instanceof PrizeRecordModel) {
            PrizeRecordModel prizeRecordModel = ((PrizeRecordModel) baseModel);
            PrizeRecordRequest infos = (PrizeRecordRequest) prizeRecordModel.getResult();
            total = infos.getTotal();
            ArrayList<PrizeRecordEntity> list = infos.getList();
            // Load-more appends the new page to the existing list; a null page adds nothing.
            if (loadMore) {
                if (prizeRecordEntities == null) {
                    prizeRecordEntities = new ArrayList<PrizeRecordEntity>();
                }
                if (list != null) prizeRecordEntities.addAll(list);

            } else {
                // A refresh replaces the list with the server's page, which may be null and is
                // turned into an empty list below.
                prizeRecordEntities = list;
            }

            if (prizeRecordEntities == null) {
                prizeRecordEntities = new ArrayList<PrizeRecordEntity>();
            }

            // Example with total 25 and page size 10: after pages 1 and 2 the list holds 20, so
            // load-more stays on; after page 3 it holds 25 and load-more is switched off.
            if (prizeRecordEntities.size() >= total) {
                lv_prize_record.setPullLoadEnable(false);
            } else {
                lv_prize_record.setPullLoadEnable(true);
            }

            // The adapter is given the list again because a refresh may have replaced the
            // reference it held.
            prizeRecordAdapter.setPrizeRecordEntities(prizeRecordEntities);
            prizeRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getResourseLayoutId() {
        return R.layout.fragment_prize_record;
    }


}

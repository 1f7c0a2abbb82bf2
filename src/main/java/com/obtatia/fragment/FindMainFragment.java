/*
 * Shows the discovery menu. Entries stored locally as FindEntity rows are loaded through SqlImpl
 * in initView and handed to a FindMainAdapter, which afterInitView attaches to the list. A tap on
 * the first row opens YunYouActivity. A tap on any other row opens its URL in H5Activity when the
 * URL starts with "http", and otherwise shows a toast saying the feature is still being developed.
 */
package com.obtatia.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.activity.H5Activity;
import com.obtatia.activity.YunYouActivity;
import com.obtatia.adapter.FindMainAdapter;
import com.obtatia.commonutil.SqlImpl;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.entitiy.FindEntity;

import java.util.List;

public class FindMainFragment extends SuperBaseFragment{
    private FindMainAdapter findMainAdapter;

    private ListView lv_find_main;
    private SqlImpl si;
    private List<FindEntity> lisEntities;
    private DemoApplication app;

    @Override
    protected void initView(View view) {
        super.initView(view);
        
        app = (DemoApplication) getActivity().getApplication();
        si = new SqlImpl(app);
        // Every stored FindEntity row is read; the cast is unchecked, so the list's element type
        // rests on what findAll returns for this class.
        lisEntities = (List<FindEntity>) si.findAll(FindEntity.class);

        lv_find_main = (ListView) view.findViewById(R.id.lv_find_main);

        buildMenus();
    }

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
    }

    private void buildMenus() {
        findMainAdapter = new FindMainAdapter(getActivity());
        findMainAdapter.setMenus(lisEntities);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The adapter and list view used here are created in initView, so this must run after it.
        lv_find_main.setAdapter(findMainAdapter);
        lv_find_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens YunYouActivity without looking at the adapter's first item, so
                // whatever entity sits there is not used for navigation.
                if(position == 0){
                    Intent intent = new Intent(getActivity(), YunYouActivity.class);
                    startActivity(intent);
                }else{

                    FindEntity findEntity = findMainAdapter.getItem(position);
                    String url = findEntity != null ? findEntity.getUrl() : null;
                    if(findEntity != null && !TextUtils.isEmpty(url)){
                        // The prefix test also accepts https URLs; any other non-empty URL gets
                        // the same toast as a missing one.
                        if((url.startsWith("http"))){
                            H5Activity.goToWebPage(getActivity(),url , findEntity.getTitle());
                        }else{
                            ToastUtil.show(getActivity(),"功能正在开发！敬请期待！");
                        }
                    }else{
                        ToastUtil.show(getActivity(),"功能正在开发！敬请期待！");
                    }
                }
            }
        });
    }

    @Override
    protected int getResourseLayoutId() {
        return R.layout.fragment_find_main;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}

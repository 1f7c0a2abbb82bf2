/*
 * Shows one advertisement's detail screen and lets VIP users claim a red envelope from it.
 * onCreate reads the ad id, binds views, sends the detail request and then builds the image
 * display options. Both the detail request and the claim request are answered in handleCallBack,
 * which picks its branch by the model type carried in the message. A detail result fills the views
 * through SetData, and a claim result shows the amount won in a toast.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.EntityJson;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.AdDetailModel;
import com.obtatia.model.PickUpModel;

/**
 * 广告详情页
 */
public class MainDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views are bound in initViewAndListener, and strAdid is read from the launching intent in
     * initData.
     */
    private ImageView imgReturn;// 广告详情界面返回按钮
    private ImageView imgPick;//领取红包
    private ImageView imgViewPic;// 详情图片视图
    private TextView txtAdName;// 广告名称
    private TextView txtAdContent;// 广告内容
    private TextView txtBuinessName;// 商家名称
    private TextView txtAdIntroduce;// 广告介绍
    private TextView txtBuinessTel;// 商家联系电话
    private TextView txtBuinessAddress;// 商家地址

    /**
     * getStringExtra returns null when the intent has no "adId" extra; the same id is sent with
     * the detail request and with the claim request.
     */
    private String strAdid;// 广告id
    private EntityJson entityJson;// 广告详情数据实体
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        initData();
        initViewAndListener();
        requestData();
        initConfig();
    }

    /**
     * Initialises the shared ImageLoader with its default configuration and builds the options
     * SetData uses. An empty or failing image falls back to the default avatar, and images are
     * cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
     */
    private void initConfig() {
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    /**
     * 获取广告详情页的数据
     */
    private void initData() {
        intent = getIntent();
        strAdid = intent.getStringExtra("adId");
    }

    /**
     * 初始化视图
     */
    private void initViewAndListener() {
        imgViewPic = (ImageView) findViewById(R.id.detail_image);
        txtAdName = (TextView) findViewById(R.id.txt_adname);
        txtAdContent = (TextView) findViewById(R.id.txt_adcontent);
        txtBuinessName = (TextView) findViewById(R.id.business_name);
        txtAdIntroduce = (TextView) findViewById(R.id.txt_indoc);
        txtBuinessTel = (TextView) findViewById(R.id.buiness_tel);
        txtBuinessAddress = (TextView) findViewById(R.id.buiness_address);
        imgPick = (ImageView) findViewById(R.id.pick_bug);
        imgReturn = (ImageView) findViewById(R.id.iv_return_detail);
        imgPick.setOnClickListener(this);
        imgReturn.setOnClickListener(this);
    }

    /**
     * 根据广告id请求界面数据
     */
    private void requestData() {
        // The answer arrives in handleCallBack as an AdDetailModel.
        AdDetailModel adDetailModel = new AdDetailModel(strAdid);
        HttpDataRequest.request(adDetailModel, handler);
    }

    /**
     * 接口回调
     * @param msg
     */
    @Override
    public void handleCallBack(Message msg) {
        // baseModel stays null when msg.obj is missing or is not a BaseModel, and the branches
        // below depend on that.
        BaseModel baseModel = null;
        if (msg.obj != null && msg.obj instanceof BaseModel) {
            baseModel = (BaseModel) msg.obj;
        }
        switch (msg.what) {
            // A null baseModel matches neither instanceof test, so code 0 without a model changes
            // nothing.
            case 0:
                if (baseModel instanceof AdDetailModel) {
                    // The result is cast to EntityJson, so the detail model must carry that type
                    // or the cast throws.
                    entityJson = (EntityJson) baseModel.getResult();
                    SetData(entityJson);
                } else if (baseModel instanceof PickUpModel) {
                    EntityJson pickUpResult = (EntityJson) baseModel.getResult();
                    String money = pickUpResult.getMoney();
                    ToastUtil.show(this, "恭喜您获得" + money + "元红包！");
                }
                break;
            case -1:
                // With a null baseModel this call throws NullPointerException, so the catch shows
                // the connection-timeout toast instead of a server message.
                try {
                    if (baseModel.getOnFilemsg() != null) {
                        ToastUtil.show(this, baseModel.getOnFilemsg());
                    }
                } catch (Exception e) {
                    ToastUtil.show(this, "连接超时，请重试");
                    e.printStackTrace();
                }
                break;
            case 1:
                // Here a null baseModel only prints the stack trace, and no toast is shown.
                try {
                    if (baseModel.getMsg() != null) {
                        ToastUtil.show(this, baseModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 数据填充视图
     * @param entityJson
     */
    private void SetData(EntityJson entityJson) {
        txtAdName.setText(entityJson.getAdName());
        txtAdContent.setText(entityJson.getAdContent());
        txtBuinessName.setText(entityJson.getBusinessName());
        txtAdIntroduce.setText(entityJson.getAdIntroduce());
        txtBuinessTel.setText(entityJson.getBusinessPhone());
        txtBuinessAddress.setText(entityJson.getBusinessAddress());
        // The image path from the server is appended to the FinalContent.BASE_IMAGE prefix, and
        // options supplies the fallback image for an empty or failing address.
        imageLoader.displayImage(FinalContent.BASE_IMAGE + entityJson.getAdImage(), imgViewPic, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return_detail:
                finish();
                break;
            case R.id.pick_bug:
                Log.e("", "vip-- = " + UserConfig.getInstance(this).getUserInfo().vip);
                // Only a vip value of exactly "1" sends the claim, and any other value shows the
                // upgrade tip. Both the stored user info and its vip field must be non-null here.
                if (UserConfig.getInstance(this).getUserInfo().vip.equals("1")) {
                    // The claim carries the ad id and the logged-in user's id, and its answer
                    // comes back in handleCallBack as a PickUpModel.
                    PickUpModel pickUpModel = new PickUpModel(strAdid, UserConfig.getInstance(this).getUserId());
                    HttpDataRequest.request(pickUpModel, handler);
                }else {
                    ToastUtil.show(this, "升级VIP后，可点击广告领取红包！");
                }
                break;
        }
    }
}

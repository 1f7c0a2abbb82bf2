/*
 * Shows a feed of YunYouInfoEntity posts. Each row has the author's avatar, sex and vip markers,
 * name, text, send time, mark state and count, and a nested grid of images. The caller sets the
 * list with setDynamicList and a YunYouClickListene for comment and mark taps. Tapping the avatar
 * opens SearchFriendActivity, and tapping a grid image opens ImagePagerActivity at that index.
 * Rows are recycled through a Viewholder tag, and each row reuses its grid's ImageAdapter by
 * swapping in the new image list.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.obtatia.R;
import com.obtatia.activity.ImagePagerActivity;
import com.obtatia.activity.SearchFriendActivity;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.entitiy.User;
import com.obtatia.entitiy.YunYouInfo;
import com.obtatia.entitiy.YunYouInfoEntity;
import com.obtatia.view.MostHeightGridView;

import java.util.ArrayList;

public class YunYouAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();// 图片缓存加载器
    private DisplayImageOptions options;// 图片显示配置项
    /**
     * Null until setDynamicList is called; the setter does not notify, so the caller must call
     * notifyDataSetChanged.
     */
    private ArrayList<YunYouInfoEntity> dynamicList;
    /**
     * May be null; every click handler checks it before calling, so a tap with no listener does
     * nothing.
     */
    private YunYouClickListene yunYouClickListene;
    private boolean rowOpensComment;
    /**
     * rowOpensComment is fixed for the adapter's lifetime. When true, tapping anywhere in a row's ll_all
     * also calls onComment.
     */
    public YunYouAdapter(Context context, boolean rowOpensComment) {
        this.context = context;
        this.rowOpensComment = rowOpensComment;
        initConfig();
    }

    public YunYouClickListene getYunYouClickListene() {
        return yunYouClickListene;
    }

    public void setYunYouClickListene(YunYouClickListene yunYouClickListene) {
        this.yunYouClickListene = yunYouClickListene;
    }



    public ArrayList<YunYouInfoEntity> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(ArrayList<YunYouInfoEntity> dynamicList) {
        this.dynamicList = dynamicList;
    }

    /**
     * Options give a default image for empty or failed URIs, disk and memory caching, RGB_565
     * decoding, EXIF orientation, a 100 ms load delay and a display with no animation; the nested
     * ImageAdapter uses the same options.
     */
    private void initConfig() {
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));// 初始化图片加载器

        // 图片显示控件的配置选项
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_common_imagedefault)
                .showImageOnFail(R.drawable.icon_common_imagedefault)
                .cacheOnDisk(true)// 是否开启硬盘缓存
                .cacheInMemory(true)// 是否开启内存缓存
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        return dynamicList == null ? 0 : dynamicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0, so entities must be read from getDynamicList
        // rather than through the AdapterView item API.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Viewholder viewholder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_yunyou_list,null);
            viewholder = new Viewholder();
            viewholder.gv_img = (MostHeightGridView) convertView.findViewById(R.id.gv_img);
            viewholder.iv_people_img = (ImageView) convertView.findViewById(R.id.iv_people_img);
            viewholder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewholder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            viewholder.ll_all = (LinearLayout) convertView.findViewById(R.id.lin_all);
            viewholder.tv_mark_count = (TextView) convertView.findViewById(R.id.tv_mark_count);
            viewholder.tv_text_content = (TextView) convertView.findViewById(R.id.tv_text_content);
            viewholder.tv_text_name = (TextView) convertView.findViewById(R.id.tv_text_name);
            viewholder.tv_text_time = (TextView) convertView.findViewById(R.id.tv_text_time);
            viewholder.iv_mark_state = (ImageView) convertView.findViewById(R.id.iv_mark_state);
            viewholder.ll_mark = (LinearLayout) convertView.findViewById(R.id.ll_mark);
            viewholder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            convertView.setTag(viewholder);
        }else{
            viewholder = (Viewholder) convertView.getTag();
        }
        // The entity, user and share are final so the click listeners below capture the values of
        // this binding.
        final YunYouInfoEntity yunYouInfoEntity = dynamicList.get(position);
        final User user = yunYouInfoEntity.getUser();
        // The avatar URL is BASE_IMAGE, then the user's headImage, then the literal suffix
        // !UserIcon.
        imageLoader.displayImage(FinalContent.BASE_IMAGE + user.headImage+ "!UserIcon", viewholder.iv_people_img, options);

        // sex "0" shows the girl icon and "1" shows the boy icon; any other value leaves the icon
        // the recycled row had.
        if ("0".equals(user.sex)) {
            viewholder.iv_sex.setImageResource(R.drawable.icon_circle_gril);
        } else if ("1".equals(user.sex)) {
            viewholder.iv_sex.setImageResource(R.drawable.icon_circle_boy);
        }
        // vip must be non-null; only "0" hides the marker.
        if(user.vip.equals("0")){
            viewholder.iv_vip.setVisibility(View.GONE);
        }else{
            viewholder.iv_vip.setVisibility(View.VISIBLE);
        }
        viewholder.tv_text_name.setText(user.nickName);
        final YunYouInfo yunYouInfo = yunYouInfoEntity.getShare();
        // A listener is set on every bind, so a recycled row always reports its current position.
        viewholder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(yunYouClickListene != null){
                    yunYouClickListene.onComment(position);
                }
            }
        });
        // Because rowOpensComment is constant, either every row gets this listener or none does, so
        // recycling cannot mix the two.
        if(rowOpensComment){
            viewholder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(yunYouClickListene != null){
                        yunYouClickListene.onComment(position);
                    }
                }
            });
        }

        viewholder.ll_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(yunYouClickListene != null){
                    // Appending "" turns userId into a String whatever its declared type.
                    yunYouClickListene.onMark(yunYouInfo,user.userId+"",position);
                }
            }
        });

        String content = yunYouInfo.getContent();
        // TextUtils.isEmpty treats null and "" alike, and both hide the text view.
        if(TextUtils.isEmpty(content)){
            viewholder.tv_text_content.setVisibility(View.GONE);
        }else{
            viewholder.tv_text_content.setVisibility(View.VISIBLE);
            viewholder.tv_text_content.setText(content);
        }
        viewholder.tv_text_time.setText(yunYouInfo.getSendTime());
        int markBool = yunYouInfo.getMarkBool();
        // Only 0 and 1 set a mark icon; other values keep the recycled row's icon.
        if(markBool == 0){
            viewholder.iv_mark_state.setImageResource(R.drawable.nonew_mark);
        }else if(markBool == 1){
            viewholder.iv_mark_state.setImageResource(R.drawable.donenew_mark);
        }
        String strMark = String.valueOf(yunYouInfo.getMarkCount());
        viewholder.tv_mark_count.setText(strMark);
        final ArrayList<String> imageList = yunYouInfo.getImageList();
        // The grid keeps its ImageAdapter across recycling, so a new one is built only the first
        // time the row is inflated, and later binds swap the list and notify.
        ImageAdapter imgadapter = (ImageAdapter) viewholder.gv_img.getAdapter();
        if(imgadapter  == null) {
            imgadapter = new ImageAdapter(context);
            imgadapter.setImgList(imageList);
            viewholder.gv_img.setAdapter(imgadapter);
        }else{
            imgadapter.setImgList(imageList);
            imgadapter.notifyDataSetChanged();
        }
        // A tap disables the grid; only binding the row again enables it.
        viewholder.gv_img.setClickable(true);
        viewholder.gv_img.setEnabled(true);
        viewholder.gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes imageList, the list captured when this row was bound.
                viewholder.gv_img.setClickable(false);
                viewholder.gv_img.setPressed(false);
                viewholder.gv_img.setEnabled(false);
                imageBrower(i,imageList);
            }
        });

        //点击头像跳转到SearchFriendActivity
        viewholder.iv_people_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the post's contentId, the author's userId and nickname, plus the type and
                // jump tags, to SearchFriendActivity.
                Intent intent = new Intent( context,SearchFriendActivity.class);
                intent.putExtra("type", "yunyou");
                intent.putExtra("jump", "yunyouqun");
                intent.putExtra("contentId", yunYouInfoEntity.getShare().getContentId());
                intent.putExtra("userId", yunYouInfoEntity.getUser().userId);
                intent.putExtra("friendname",yunYouInfoEntity.getUser().nickName);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Sends the whole URL list and the tapped index, so the pager opens on that image.
     */
    private void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Callbacks for a row's comment and mark areas. onComment can also fire from a tap anywhere in
     * the row when rowOpensComment is true.
     */
    public interface YunYouClickListene{
        void onComment(int position);
        void onMark(YunYouInfo yunYouInfo, String userId, int position);
    }
    class Viewholder{
        private MostHeightGridView gv_img;
        private ImageView iv_people_img;
        private ImageView iv_sex;
        private TextView tv_mark_count;
        private TextView tv_text_content;
        private TextView tv_text_name;
        private TextView tv_text_time;
        private ImageView iv_mark_state;
        private LinearLayout ll_mark;
        private LinearLayout ll_comment;
        private LinearLayout ll_all;
        private ImageView iv_vip;
    }

    /**
     * An inner class, so it shares the outer adapter's imageLoader and options.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> imgList;

        public ArrayList<String> getImgList() {
            return imgList;
        }

        public void setImgList(ArrayList<String> imgList) {
            this.imgList = imgList;
        }

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null image list shows an empty grid.
            return imgList == null ? 0 : imgList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ChildViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(context, R.layout.item_yun_you_img_item, null);
                viewHolder = new ChildViewHolder();
                viewHolder.iv_img_item = (ImageView) view.findViewById(R.id.iv_img_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) view.getTag();
            }
            String imgUrl = imgList.get(i);
            // A null or empty URL skips loading, so a recycled cell keeps its previous image.
            if (!TextUtils.isEmpty(imgUrl)) {
                imageLoader.displayImage(FinalContent.BASE_IMAGE + imgUrl, viewHolder.iv_img_item, options);
            }
            return view;
        }

    }

    /**
     * Holds the single image view of a grid cell.
     */
    class ChildViewHolder {
        private ImageView iv_img_item;
    }
}

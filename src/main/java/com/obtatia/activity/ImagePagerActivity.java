/*
 * Full-screen pager over the images named in the "image_urls" extra, opening at "image_index" (0
 * by default). Each page builds an ImageView, loads FinalContent.BASE_IMAGE plus the path into it,
 * and closes the screen when tapped.
 */
package com.obtatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatia.R;
import com.obtatia.commonutil.FinalContent;

import java.util.ArrayList;

/**
 * 全屏浏览网络图片，路径不带 BASE_IMAGE 前缀
 */
public class ImagePagerActivity extends Activity {

	private ArrayList<String> urls;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayListExtra("image_urls");
		// Both an empty uri and a failed load show default_image. Memory and disk caching let a
		// page rebuilt after being destroyed reuse the loaded image.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true).build();
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so a page's key object and its view
			// are the same.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			String path = urls.get(position);
			ImageLoader.getInstance().displayImage(FinalContent.BASE_IMAGE + path, imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The pager destroys pages far from the current one; removing the view here pairs with
			// the addView in instantiateItem.
			container.removeView((View) object);
		}
	}

}

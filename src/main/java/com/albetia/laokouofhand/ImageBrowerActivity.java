/*
 * Shows a swipeable pager of images whose paths arrive as intent extras, with one indicator dot
 * per image and a "current of total" title, and can save the visible page's image as a JPEG.
 * initValues reads the lists and the starting index, picks a local or a network adapter, and syncs
 * the dots, the pager and the title to that index. initListeners keeps the dots and the title in
 * step with swipes, and turns the header's extra text button into the save action. Both methods
 * use the views that initView finds, so they rely on it having run first.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.albetia.laokouofhand.adapter.ImageBrowerAdapter;
import com.albetia.laokouofhand.adapter.ImageBrowerLocalAdapter;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.albetia.zhangshanglaokou.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片浏览界面 可以从本地加载，也可以从网络加载
 *
 */
public class ImageBrowerActivity extends BaseActivity {
	/**
	 * Indicator dots over the pager; they stay invisible unless initValues finds at least one
	 * image.
	 */
	private SelectCircleView circleView;
	/**
	 * 显示图片的列表
	 */
	private ViewPager viewPager;

	/**
	 * 点击的位置
	 */
	private int position = -1;

    /**
     * Page count comes from smallList; bigList reaches the adapter only when it has exactly the
     * same size, otherwise null is passed.
     */
    private	List<String> smallList;
	private List<String> bigList;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_image_brower, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		circleView = (SelectCircleView) view.findViewById(R.id.scv_view_posi);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		circleView.setVisibility(View.INVISIBLE);
		// The base header's extra text button is reused as the save button wired in initListeners.
		moreBaseTextView.setText(R.string.save);
	}

	@Override
	protected void initValues() {

		// 获取当前点击的位置
		position = getIntent().getIntExtra("posi", 0);
		smallList = getIntent().getStringArrayListExtra("small");
		bigList = getIntent().getStringArrayListExtra("big");
		// With no images the title reads 0 of 0 and no adapter is set, so the pager stays empty
		// and a save click finds no page.
		if (null == smallList || smallList.size() == 0) {
			String title = String.format(getString(R.string.image_brower), 0,0);
			titleBaseTextView.setText(title);
			return;
		} 
		
		// A big list that is missing or whose size differs from the small list is dropped, so
		// pages never index past it.
		if (null == bigList || bigList.size() != smallList.size()) {
			bigList = null;
		}
		
		// An index past the last image falls back to the first, e.g. posi 5 with 3 images becomes
		// 0.
		if (position > smallList.size() - 1) {
			position = 0;
		}
		//是否是本地的图片列表
		boolean isLocal = getIntent().getBooleanExtra("islocal", false);

		// The "islocal" flag only chooses the adapter class; both adapters receive the same two
		// lists.
		if(isLocal){
			viewPager.setAdapter(new ImageBrowerLocalAdapter(ImageBrowerActivity.this,
					smallList, bigList));
		}else {
			viewPager.setAdapter(new ImageBrowerAdapter(ImageBrowerActivity.this,
					smallList, bigList));
		}

		if (smallList.size() != 0) {
			circleView.setVisibility(View.VISIBLE);
			// One dot per image, so dot indices line up with page indices.
			circleView.addRadioButtons(smallList.size());
		}
		// Dots are anchored bottom-centre, 10dp above the edge, and each dot is 10dp wide.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = DensityUtils.dip2px(context, 10);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		circleView.setLayoutParams(params);
		circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
		// Dot, page and title are all set from the same index so they agree on first display.
		circleView.setSelected(position);
		viewPager.setCurrentItem(position);
		Log.i("anan", "position===" + position);
		// The title is 1-based: with position 2 and 5 images, 3 and 5 go into the format string.
		String title = String.format(getString(R.string.image_brower),
				position + 1, smallList.size());
		titleBaseTextView.setText(title);
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int posi) {
				circleView.setSelected(posi);
				String title = String.format(
						getString(R.string.image_brower), posi + 1,
						smallList.size());
				titleBaseTextView.setText(title);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }

			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});

		moreBaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Locates the visible page by a view tag equal to its index, so the adapter
					// must tag each ScaleImageView with its position.
					ScaleImageView imageView = (ScaleImageView) viewPager
							.findViewWithTag(viewPager.getCurrentItem());
					BitmapDrawable drawable = imageView == null ? null : (BitmapDrawable) imageView.getDrawable();
					// With no page, or a page whose image has not loaded yet, there is no drawable, so
					// nothing is written and the user is told instead.
					if (drawable != null) {
						File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
						if(!file.exists()){
							file.mkdirs();
						}
						// The millisecond timestamp makes each save a new file; the name is
						// appended straight to IMAGE_SAVE_CACHE, so that path must end with a
						// separator.
						File imageFile = new File(ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg");
						FileOutputStream out = new FileOutputStream(imageFile);    
				        // JPEG at quality 100, the highest the compressor accepts.
				        drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);    
				        out.close(); 
				        // 最后通知图库更新    
				        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				        Uri uri = Uri.fromFile(imageFile);  
				        scanIntent.setData(uri);    
				        context.sendBroadcast(scanIntent);    
				        String tip = String.format(getString(R.string.save_tip), imageFile.getAbsoluteFile());
				        TipUtils.showToast(context,tip);
					} else {
						TipUtils.showToast(context, R.string.image_not_load);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
	}
}

/*
 * Builds a horizontally scrolling row of equal-width title cells and marks one as selected by
 * recoloring its text and showing a colored bar under it. addChildViews rebuilds every cell from
 * scratch. A click on a cell reports its position to the listener, then calls resetTitlePosition,
 * which moves the highlight and scrolls the chosen cell into view. Colors and padding are read
 * when cells are built, so their setters must run before addChildViews to affect them.
 */
package com.albetia.laokouofhand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tab strip. Each title is a vertical LinearLayout holding a title TextView and an
 * underline TextView, and titleTextViews, underlineTextViews and layouts stay index-aligned with each
 * layout's tag.
 */
public class ScrollTypeView extends HorizontalScrollView implements
		View.OnClickListener{
	private LinearLayout container;
	private List<LinearLayout> layouts;
	private List<TextView> titleTextViews;
	private List<TextView> underlineTextViews;
	private Context context;
	private static final int DEFAULT_NUM = 4;
	/**
	 * Pixel width of every cell, also used by resetTitlePosition as the scroll step.
	 */
	private int width = 0;// 每一个的宽度
	/**
	 * resetTitlePosition scrolls only when there are more titles than this. addChildViews resets
	 * it to 0 through removeAllChildView, so setShowTitleCount must be called after addChildViews
	 * for the limit to apply.
	 */
	private int titlesCount = 0;// 显示标题的数量
	private OnTitleClickListener onTitleClickListener;
	private int selectorColor;
	private int defultColor;
	private int padding;
	public void setTextColor(int defultColor,int select){
		this.defultColor = defultColor;
		this.selectorColor = select;
	}
	/**
	 * Sets the top and bottom padding of the title text; only cells built by a later addChildViews
	 * use it.
	 */
	public void setPadding(int padding){
		this.padding = padding;
	}
	public ScrollTypeView(Context context) {
		super(context);
		init(context);
	}
	public ScrollTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ScrollTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context c) {
		
		titleTextViews = new ArrayList<TextView>();
		underlineTextViews = new ArrayList<TextView>();
		layouts = new ArrayList<LinearLayout>();
		this.context = c;
		this.setHorizontalScrollBarEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		
		container = new LinearLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
		
		selectorColor = getResources().getColor(R.color.main_base_top);
		defultColor =getResources().getColor(R.color.black_text);
	}

	public void setOnTitleClickListener(OnTitleClickListener otl) {
		// A null listener is ignored, so once a listener is set this method cannot clear it.
		if(otl!=null){
			this.onTitleClickListener = otl;
		}
	}

	public void setShowTitleCount(int count) {
		Log.i("9","coun=="+String.valueOf(count));
		// Caps the value at DEFAULT_NUM, so 6 becomes 4.
		if (count > DEFAULT_NUM) {
			this.titlesCount = DEFAULT_NUM;
		}else{
			this.titlesCount = count;
		}
	}
	public  void removeAllChildView(){
		container.removeAllViews();
		underlineTextViews.clear();
		titleTextViews.clear();
		layouts.clear();
		titlesCount = 0;
	}
	/**
	 * ids must hold a drawable resource id, or 0 for none, for every index of strs, because
	 * ids.get(i) is read for each title.
	 */
	public void addChildViews(List<String> strs,int count,List<Integer> ids) {
		if(strs==null||strs.size()==0){
			return;
		}
		if (count > DEFAULT_NUM) {
			count = DEFAULT_NUM;
		}
		this.removeAllChildView();
		// Cell width is the screen width divided by count, rounded up: 1080 pixels over 4 gives
		// 270 and 1081 gives 271. A count of 0 or less falls back to 4 cells per screen.
		DisplayMetrics dis = getResources().getDisplayMetrics();
		width = dis.widthPixels;
		if(count>0){
			width = width%count==0?width/count:width/count+1;
		}else{
			count = DEFAULT_NUM;
			width = width%count==0?width/DEFAULT_NUM:width/DEFAULT_NUM+1;
		}
		for (int i = 0; i < strs.size(); i++) {
			String title = strs.get(i);
			LinearLayout ll = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(params);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			
			TextView tv = new TextView(context);
			tv.setCompoundDrawablesWithIntrinsicBounds(ids.get(i), 0, 0, 0);
			tv.setText(title);
			tv.setTextSize(13);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(defultColor);
			tv.setPadding(15, padding, 15, padding);
			ll.addView(tv);
			titleTextViews.add(tv);
			
			TextView underlineTextView = new TextView(context);
			underlineTextView.setWidth(width);
			underlineTextView.setHeight(DensityUtils.dip2px(context, 2));
			underlineTextView.setPadding(7, 0, 7, 0);
			underlineTextView.setBackgroundColor(selectorColor);
			underlineTextView.setVisibility(View.INVISIBLE);
			ll.addView(underlineTextView);
			underlineTextViews.add(underlineTextView);
			
			// The tag carries the index back to onClick, where it matches titleTextViews and
			// underlineTextViews.
			ll.setTag(i);
			ll.setOnClickListener(this);
			layouts.add(ll);
			container.addView(ll);
		}
		// strs was checked to be non-empty above, so the first cell exists and starts out
		// selected.
		TextView tv = titleTextViews.get(0);
		tv.setTextColor(selectorColor);
		underlineTextViews.get(0).setVisibility(View.VISIBLE);
		
	}
	public void resetTitlePosition(int index) {
		// Clears every highlight first, so at most one cell stays highlighted. An index at or past
		// the end leaves none selected, and a negative index throws.
		for (int i = 0; i < layouts.size(); i++) {
			TextView tv = titleTextViews.get(i);
			tv.setTextColor(defultColor);
			underlineTextViews.get(i).setVisibility(View.INVISIBLE);
		}
		if(index<titleTextViews.size()){
			TextView tv = titleTextViews.get(index);
			tv.setTextColor(selectorColor);
			underlineTextViews.get(index).setVisibility(View.VISIBLE);
		}
		// With 6 titles, width 270 and index 5, the index exceeds 3, so the strip scrolls to 810
		// and the last three cells stay in view. Index 2 scrolls to 270, leaving one cell to the
		// left of the chosen one.
		if(titleTextViews.size()>titlesCount){
			if (index > titleTextViews.size() - 3) {
				this.smoothScrollTo(width * (titleTextViews.size() - 
						3), this.getScrollY());
			} else {
				this.smoothScrollTo(width * (index - 1), this.getScrollY());
			}
		}
		
	}
	public interface OnTitleClickListener {
		public void onTitleClicked(int position);
	}
	@Override
	public void onClick(View v) {
		// The listener receives the position before the highlight moves.
		int position = (Integer)v.getTag();
		if(onTitleClickListener!=null){
			onTitleClickListener.onTitleClicked(position);
		}
		this.resetTitlePosition(position);
	}
}

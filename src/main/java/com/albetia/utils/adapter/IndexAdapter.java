/*
 * Lists Indexable items with a letter header above the first item of each run of equal index
 * strings. It also maps each index string to the position of its first occurrence, so a caller can
 * jump to a section. Layout and view ids are looked up by resource name at runtime. The map is
 * built once in the constructor, so it reflects the list as it was then.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.SystemUtils;

import java.util.HashMap;
import java.util.List;

public class IndexAdapter  extends SimpleBaseAdapter<Indexable>{

	private int layoutID = 0;
	private int textID = 0;
	private int indexID  = 0;
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	public IndexAdapter(Context context, List<Indexable> list) {
		super(context, list);
		init();
	}
	
	private void init(){
		this.layoutID = SystemUtils
				.getResourceID(context, "item_index", "layout");
		this.textID = SystemUtils
				.getResourceID(context, "tv_index_name", "id");
		this.indexID = SystemUtils
				.getResourceID(context, "tv_index_letter", "id");
		for (int i = 0; i < list.size(); i++) {
			Indexable indexable = list.get(i);
			// Only the first position is kept, so for indexes A, A, B the map holds A to 0 and B
			// to 2.
			if(!map.containsKey(indexable.getIndex())){
				map.put(indexable.getIndex(), i);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 每次都重新创建item视图
		if( 0 == 0){
			holder = new ViewHolder();
			convertView = View.inflate(context, layoutID, null);
			holder.indexNameTextView = (TextView)convertView.findViewById(textID);
			holder.indexTextView = (TextView)convertView.findViewById(indexID);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		Log.i("test", "name is==="+list.get(position).getIndex());
		holder.indexTextView.setText(list.get(position).getIndex());
		if(isShowNextType(position)){
			holder.indexTextView.setVisibility(View.VISIBLE);
		}else {
			holder.indexTextView.setVisibility(View.GONE);
		}
		holder.indexNameTextView.setText(list.get(position).getIndexName());
		return convertView;
	}
	
	protected boolean isShowNextType(int position){
		
		// A header shows at position 0 and wherever the index differs from the previous item's, so
		// items must be grouped by index for each header to appear only once.
		if(position == 0){
			return true;
		}
		int posi = position - 1;
		if (!list.get(position).getIndex().equals(list.get(posi).getIndex())) {
			return true;
		} 
		return false;
		
	}
	
	public int getSelectItem(String str) {
		if (map.containsKey(str)) {
			int position = map.get(str);
			if (position >= 0 && position <= list.size()) {
				return position;
			}
		}
		// Returns -1 when the string has no entry in the map.
		return -1;
	}
	
	private class  ViewHolder{
		TextView indexTextView;
		TextView indexNameTextView;
	}
}

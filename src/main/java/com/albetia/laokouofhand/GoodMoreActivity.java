/*
 * Shows a paged list of goods for the class id and mark passed in the intent. Each page is loaded
 * through UserDataManager.getGoodMore and parsed directly into GoodsModel rows. Tapping a row
 * opens GoodDetailActivity with that item's image, id and name.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.laokouofhand.adapter.GoodsListAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.GoodsModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 商品列表页面
 * 
 */
public class GoodMoreActivity extends BaseSwipeListViewActivity<GoodsModel> {
	private String class_id = "0", mark = "0";

	@Override
	protected void initValues() {
		super.initValues();
		// 获取传递过来的数据
		Intent intent = getIntent();
		class_id = intent.getStringExtra("class_id");
		mark = intent.getStringExtra("mark");
		// Mark "1" uses the fixed groom title instead of the title passed in the intent.
		if (mark.equals("1")) {
			titleBaseTextView.setText(R.string.groom);
		} else {
			titleBaseTextView.setText(intent.getStringExtra("title"));
		}
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header at position 0 and the footer at size+1 are skipped, and the other
				// positions shift down by one to index list.
				if (position == 0 || position == (list.size() + 1)) {
					return;
				} else {
					Intent intent = new Intent(context, GoodDetailActivity.class);
					intent.putExtra("image", list.get(position-1).getGoods_image());
					intent.putExtra("id", list.get(position-1).getGoods_id());
					intent.putExtra("title", list.get(position-1).getGoods_name());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected List<GoodsModel> getDataList(int pageIndex) {
		String json = UserDataManager.getGoodMore("0", pageIndex + "", class_id, mark);
		Log.i("easy","ddd--"+json);
		// code is stored for the base class, but the list is parsed whatever its value.
		code=JsonParse.getResponceCode(json);
		return ModelUtils.getModelList("code", "result", GoodsModel.class, json, true);
	}

	@Override
	protected SimpleBaseAdapter<GoodsModel> instanceAdapter(List<GoodsModel> list) {
		return new GoodsListAdapter(context, list);
	}
}

/*
 * Step-by-step region picker. It lists first-level regions, then the children of the picked one,
 * then a third level, and returns the picked ids and the joined names to the caller. layer_id is
 * the level shown and pid is the parent id sent with it; both are changed before each fetch.
 * Picking at level 1 or 2 stores that level's id and name and fetches the next level. Picking at
 * level 3, or getting an empty next level with code 101, ends the screen. The back button walks up
 * using lists cached as each level loaded.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.laokouofhand.adapter.AddressListAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.RegionModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 省市选择
 */
public class AddressListActivity extends BaseListViewActivity<RegionModel>
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * A non-empty province_id marks that a first-level region was picked.
	 */
	private String city_id = "", province_id = "";
	/**
	 * The first fetch asks with pid "1" and layer_id "1".
	 */
	private String layer_id = "1", pid = "1";
	/**
	 * These lists are filled from level 1 and level 2 loads, so the back button can refill the
	 * list without a request.
	 */
	private List<RegionModel> provinceBaseList, cityBaseList;

	protected void initValues() {
		layer_id = "1";
		titleBaseTextView.setText(R.string.please_choose_city);
		// 获得数据
		getDataListInThread();
	};

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		//点击返回
		backBaseTextView.setOnClickListener(this);
	};

	@Override
	protected List<RegionModel> getDataList(int pageindex) {
		String regionlist = UserDataManager.regionlist(pid, layer_id);
		List<RegionModel> adddressList = ModelUtils.getModelList("code",
				"result", RegionModel.class, regionlist, true);
		int result = JsonParse.getResponceCode(regionlist);
		// Runs on the worker thread. An empty result with code 101 after a province was picked
		// means there is no further level. The picker then returns at once with district_id "0"
		// and no district name; the view is changed on the main thread.
		if(adddressList==null||adddressList.size()==0){
			if(!TextUtils.isEmpty(province_id)&&result==101){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						errorImageView.setVisibility(View.GONE);
					}
				});
				Intent intent = new Intent();
				intent.putExtra("province_id", province_id);
				intent.putExtra("district_id", "0");
				intent.putExtra("city_id", city_id);
				intent.putExtra("address_name", province_name + city_name);
				// The caller checks RESULT_OK before reading the extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		}else {
			// Only non-empty results are cached, so a failed load keeps the earlier cache.
			if (layer_id.equals("1")) {
				provinceBaseList = adddressList;
			}
			// 如果等于2是市的数据
			else if (layer_id.equals("2")) {
				cityBaseList = adddressList;
			}
		}
		return adddressList;
	}

	@Override
	protected SimpleBaseAdapter<RegionModel> instanceAdapter(
			List<RegionModel> list) {
		return new AddressListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored, and other positions are shifted down by one to index list; for
		// example, position 3 reads list item 2.
		if (position != 0) {
			position--;
			int layer = Integer.valueOf(layer_id);
			switch (layer) {
			case 1:
			case 2:
				pid = list.get(position).getRegion_id();
				if (layer == 1) {
					province_id = pid;
					province_name = list.get(position).getRegion_name();
				} else {
					city_id = pid;
					city_name = list.get(position).getRegion_name();
				}
				// The level advances before the fetch. For example, picking region 5 at level 1
				// makes getDataList ask for pid "5" and layer_id "2".
				layer++;
				layer_id = layer + "";
				showProgressDialog();
				// 再次获取数据
				getDataListInThread();
				// 清空原来list的数据
				list.clear();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				district_name = list.get(position).getRegion_name();
				Intent intent = new Intent();
				intent.putExtra("province_id", province_id);
				intent.putExtra("district_id", list.get(position).getRegion_id());
				intent.putExtra("city_id", city_id);
				intent.putExtra("address_name", province_name + city_name + district_name);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_back:
			// Back from level 2 or 3 clears that level's choices and refills from the cache. At
			// level 1 the screen closes with no result set.
			if (layer_id.equals("2")) {
				layer_id = "1";
				list.clear();
				province_id = "";
				province_name = "";
				city_name = "";
				city_id = "";
				list.addAll(provinceBaseList);
				adapter.notifyDataSetChanged();
			} else if (layer_id.equals("3")) {
				layer_id = "2";
				list.clear();
				city_id = "";
				city_name = "";
				list.addAll(cityBaseList);
				adapter.notifyDataSetChanged();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private  String city_name = "", district_name = "", province_name = "";

}

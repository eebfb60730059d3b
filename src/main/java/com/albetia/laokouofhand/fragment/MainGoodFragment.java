/*
 * Lists the goods for one home category, chosen by the mark argument, which is sent with each page
 * request and also passed to the adapter.
 */
package com.albetia.laokouofhand.fragment;

import com.albetia.laokouofhand.adapter.MainGoodAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.MainDataModel;
import com.albetia.laokouofhand.model.RecommentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页各分类商品列表页面
 */
public class MainGoodFragment extends BaseListViewFragment<RecommentListModel> {
	private String mark = "";

	private MainDataModel model;

	@Override
	protected void initValues() {
		super.initValues();
		// mark must be read before getDataListInThread, since getDataList sends it; the arguments
		// must have been set by the creator, as MainFragment does.
		mark = getArguments().getString("mark");
		listView.setDivider(null);
		getDataListInThread();
	}

	@Override
	protected List<RecommentListModel> getDataList(int pageIndex) {
		String json = UserDataManager.getMain(pageIndex + "", mark);
		code = JsonParse.getResponceCode(json);
		List<RecommentListModel> models;
		// Any code other than 100 yields an empty list rather than null.
		if (code == 100) {
			MainDataModel main = ModelUtils.getModel("code", "result",
					MainDataModel.class, json, true);
			this.model = main;
			models = main.getRecomment_list();
		} else {
			models = new ArrayList<RecommentListModel>();
		}
		return models;
	}

	@Override
	protected SimpleBaseAdapter<RecommentListModel> instanceAdapter(
			List<RecommentListModel> models) {
		// The same mark that selected the data is handed to the adapter.
		return new MainGoodAdapter(context, models, mark);
	}
}

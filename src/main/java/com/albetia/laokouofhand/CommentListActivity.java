/*
 * Shows the comments for the item named by the "id" extra, page by page, using the paging of
 * BaseSwipeListViewActivity. Each fetch records the response code for the base handler, then
 * parses the "result" field into CommentListModel rows, which CommentAdapter displays.
 */
package com.albetia.laokouofhand;

import android.util.Log;

import com.albetia.laokouofhand.adapter.CommentAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.CommentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class CommentListActivity extends BaseSwipeListViewActivity<CommentListModel> {

	@Override
	protected List<CommentListModel> getDataList(int pageindex) {
		// The page number is sent as a string, together with the "id" extra.
		String json = UserDataManager.getComment(pageindex+"",getIntent().getStringExtra("id"));
		Log.i("easy", "dddd--"+json);
		// code must be set here, before returning, because the base handler branches on it.
		code = JsonParse.getResponceCode(json);
		return ModelUtils.getModelList("code", "result", CommentListModel.class, json, true);
	}

	@Override
	protected SimpleBaseAdapter<CommentListModel> instanceAdapter(List<CommentListModel> list) {
		return new CommentAdapter(context, list);
	}

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.sppj);
		// The first load starts here, after super.initValues has read the "menu" and "next"
		// extras. If another load is asked for while this one runs, the loading flag defers it.
		getDataListInThread();
	}
}

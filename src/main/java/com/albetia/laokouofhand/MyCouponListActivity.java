/*
 * Lists the user's coupons page by page through BaseSwipeListViewActivity, which calls getDataList
 * for each page index and wraps the rows using instanceAdapter.
 */
package com.albetia.laokouofhand;

import com.albetia.laokouofhand.adapter.MyCouponAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.MyCouponListModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 我的优惠卷页面
 *
 */
public class MyCouponListActivity extends BaseSwipeListViewActivity<MyCouponListModel> {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.my_coupon);
		listView.setDivider(null);
		// Starts the first page load only after the base setup in super.initValues has run.
		getDataListInThread();
	}

	@Override
	protected List<MyCouponListModel> getDataList(int pageIndex) {
		String userId = UserInfoUtils.getUserInfo(context, "user_id");
		String result = UserDataManager.getCouponList("1",userId,pageIndex);
		// The response code is stored in the inherited code field, separately from the model list
		// parsed from the same result string.
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", MyCouponListModel.class, result,true);
	}

	@Override
	protected SimpleBaseAdapter<MyCouponListModel> instanceAdapter(List<MyCouponListModel> list) {
		// The choose_coupon extra is passed to MyCouponAdapter, and it reads as false when the
		// extra is absent.
		return new MyCouponAdapter(context, list,getIntent().getBooleanExtra("choose_coupon", false));
	}
}

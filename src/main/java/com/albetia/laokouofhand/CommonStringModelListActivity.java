/*
 * A picker screen that lists the CommonStringModel entries passed in the "list" extra, under an
 * optional title from "title". Tapping a data row returns that row's name and id to the caller
 * with RESULT_OK and closes the screen. Nothing is fetched here; onLoad only delegates to the base
 * class.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.laokouofhand.adapter.CommonStringModelAdapter;
import com.albetia.laokouofhand.model.CommonStringModel;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class CommonStringModelListActivity extends BaseDataActivity implements AdapterView.OnItemClickListener {
	private CommonStringModelAdapter adapter;
    private List<CommonStringModel> list;
	private ListView listView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_common_string, null);
		listView = getView(view, R.id.lv_acs);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
			titleBaseTextView.setText(getIntent().getStringExtra("title"));
		}
		// Unchecked cast: the caller must put a serializable List of CommonStringModel under
		// "list".
		list = (List<CommonStringModel>) getIntent().getSerializableExtra("list");
		// For a missing or empty list, no adapter is set and onFirstLoadSuccess is not called.
		if (list != null && list.size() != 0) {
			onFirstLoadSuccess();
			adapter = new CommonStringModelAdapter(context, list);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position includes any header rows, so only positions that map onto list entries are
		// accepted. For example, with 1 header and 5 entries, positions 1 to 5 pass and become
		// indices 0 to 4.
		if(position>=listView.getHeaderViewsCount()&&position<=list.size()-1+listView.getHeaderViewsCount()){
			int posi=position-listView.getHeaderViewsCount();
			Intent intent = new Intent();
			intent.putExtra("name", list.get(posi).getName());
			intent.putExtra("id", list.get(posi).getId());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	}
}

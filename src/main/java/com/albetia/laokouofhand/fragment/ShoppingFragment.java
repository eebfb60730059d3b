/*
 * Shows product categories as a left-hand list and the selected category's subcategories as a
 * grid. getData fetches and parses the category list on a worker thread, then posts a GET_DATA
 * message whose arg1 is the response code; the handler runs on the main thread and, on success,
 * selects the first category, fills the grid and binds the left list. Tapping a left row moves the
 * selection and swaps the grid contents. Tapping a grid cell opens GoodListActivity for that
 * category and subcategory. The current category name is kept in title and pushed to the owning
 * MainActivity through refresh.
 */
package com.albetia.laokouofhand.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.albetia.laokouofhand.GoodListActivity;
import com.albetia.laokouofhand.MainActivity;
import com.albetia.laokouofhand.adapter.GoodTypeAdapter;
import com.albetia.laokouofhand.adapter.ShoppingLeftAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.ClassListModel;
import com.albetia.laokouofhand.model.ShoppingListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class ShoppingFragment extends HHBaseDataFragment {


    private ListView leftListView;
    private GridView gridView;
    //数据适配器
    private ShoppingLeftAdapter adapter;
    private List<ShoppingListModel> list;
    private List<ClassListModel> child_class_list;
    private GoodTypeAdapter typeAdapter;
    //商品大类ID
    private String class_id = "1";
    private String title = "";
    //小类标识符
    private String key_id = "";
    private final int GET_DATA = 1;
    private MainActivity activity;
    /**
     * The owning activity is kept so onResume and category selection can call refresh(title) on
     * it.
     */
    public ShoppingFragment(MainActivity activity){
        this.activity = activity;
    }

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_shopping,null);
        leftListView = getView(view,R.id.lv_shopping_left);
        gridView = getView(view,R.id.gv_shopping);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        topHeaderLayout.setVisibility(View.GONE);
        //加载数据
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sends the heading each time this fragment resumes; before the first successful load
        // title is still "", so refresh receives an empty string.
        activity.refresh(title);
    }

    @Override
    protected void initListeners() {
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row's flag before setting the tapped one, so exactly one row is
                // marked selected when the adapter redraws.
                for (int i = 0;i<list.size();i++){
                    list.get(i).setSelectIgnore(false);
                }
                list.get(position).setSelectIgnore(true);
                adapter.notifyDataSetChanged();
                class_id = list.get(position).getClass_id();
                title = list.get(position).getClass_name();
                activity.refresh(title);
                child_class_list = list.get(position).getChild_class_list();
                // A new GoodTypeAdapter is built for each selection rather than refilling the old
                // one, and child_class_list is updated first so the grid click handler reads the
                // same list the grid shows.
                typeAdapter = new GoodTypeAdapter(context,child_class_list);
                gridView.setAdapter(typeAdapter);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // key_id comes from the tapped subcategory, while class_id is the parent category
                // last selected in the left list; both are passed to GoodListActivity.
                key_id = child_class_list.get(position).getClass_id();
                Log.i("lao", "key==" + key_id + "--size--" + child_class_list.size());
                Intent intent = new Intent(context, GoodListActivity.class);
                intent.putExtra("class_id",class_id);
                intent.putExtra("key_id",key_id);
                intent.putExtra("next",true);
                startActivity(intent);
            }
        });
    }
    //自定义Handler
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            //数据加载结束关闭转圈
            dismissProgressDialog();
            // getData only ever sends what = GET_DATA, with the parsed response code in arg1.
            switch (msg.what) {
                case GET_DATA:
                    // arg1 holds the code that getData parsed from the server reply.
                    int code = msg.arg1;
                    switch (code) {
                        case 100:
                            //网络加载成功的处理
                            onFirstLoadSuccess();
                            //默认选中第一个大类
                            if (list.size()>0){
                                list.get(0).setSelectIgnore(true);
                                title = list.get(0).getClass_name();
                                class_id = list.get(0).getClass_id();
                                child_class_list = list.get(0).getChild_class_list();
                                typeAdapter = new GoodTypeAdapter(context,child_class_list);
                                gridView.setAdapter(typeAdapter);
                            }
                            activity.refresh(title);
                            //初始化数据适配器
                            adapter = new ShoppingLeftAdapter(context,list);
                            leftListView.setAdapter(adapter);
                            break;
                        // Code 101 shows the no-data state; any other code, including a failed
                        // parse, shows the load-failed state.
                        case 101:
                            onFirstLoadNoData();
                            break;
                        default:
                            onFirstLoadDataFailed();
                            break;
                    }
                    break;
            }
        };
    };

    /**
     * 获取服务器端数据
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; list is replaced only when the code is 100, so on any
                // other code it keeps its previous contents.
                String result = UserDataManager.getBrandList();
                int code = JsonParse.getResponceCode(result);
                Log.i("easy", "rrr-" + result);
                if (code == 100) {
                    list = ModelUtils.getModelList("code","result", ShoppingListModel.class, result,true);
                }
                // The handler is created on the main thread as a field, so sending this message
                // moves the UI update back to the main thread.
                Message msg = new Message();
                msg.arg1 = code;
                msg.what = GET_DATA;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onReloadData() {
        getData();
    }
}

/*
 * Screen for creating a delivery address. When an "id" extra is given, it instead shows that
 * address and lets the user edit it after pressing the top-right button. The area comes back from
 * AddressListActivity through onActivityResult into pid, cid and did, which are sent along with
 * the typed fields. Each server call runs on its own worker thread and posts its response code to
 * handler. handler then closes the progress dialog and shows a toast, fills the form from model,
 * or closes the screen. Adding and updating run the same checks in the same order before any
 * request is sent.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.AddressModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.utils.WJHFormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

public class AddDeliveryAddressActivity extends BaseActivity implements
View.OnClickListener {
	/**
	 * These are the message what values. handler switches on them and reads the response code from
	 * arg1.
	 */
	private final int ADD_ADDRESS = 1, GET_ADDRESS_INFO = 2, UPDATE_ADDRESS = 3;
	private TextView areaTextView, saveTextView;
	private EditText detailText, nameEditText, phoneEditText;
	private CheckBox defaultBox;
	private AddressModel model;
	/**
	 * An empty address_id means add mode. pid, cid and did carry the chosen region ids, and an
	 * empty pid is read as no area chosen.
	 */
	private String address_id = "", pid = "", cid = "", did = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every request shows a progress dialog before its thread starts, so each reply closes
			// it first.
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_ADDRESS:
				switch (msg.arg1) {
				// -1 shows net_error, and 100 shows the success text and finishes. Codes 104 and
				// 103 get their own texts, and any other code gets the generic failure text.
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.add_su);
					finish();
					break;
				case 104:
					showToast(R.string.address_num_more);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				default:
					showToast(R.string.add_fa);
					break;
				}
				break;
			case GET_ADDRESS_INFO:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					// model was assigned on the worker thread before this message was sent, so it
					// is set when code 100 arrives.
					setValueByModel();
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case UPDATE_ADDRESS:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.update_su);
					finish();
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_add_delivery_address, null);
		areaTextView = getView(view, R.id.tv_area);
		nameEditText = getView(view, R.id.et_delivery_name);
		phoneEditText = getView(view, R.id.et_delivery_phone);
		detailText = getView(view, R.id.et_area_detail);
		defaultBox = getView(view, R.id.cb_default_address);
		saveTextView = getView(view, R.id.tv_save);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		address_id = getIntent().getStringExtra("id");
		// With no id the form starts editable. With an id it stays read-only until the top-right
		// button is pressed, and the stored address is fetched.
		if (TextUtils.isEmpty(address_id)) {
			setEditable(true);
			titleBaseTextView.setText(R.string.add_address);
		} else {
			setEditable(false);
			titleBaseTextView.setText(R.string.update_address);
			getAddressInfo();
		}
		moreBaseTextView.setText(R.string.update);
	}

	@Override
	protected void initListeners() {
		saveTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择地区
		case R.id.tv_area:
			// This is reachable only while editable, because setEditable removes the area listener
			// in view mode.
			Intent areaIntent = new Intent(context, AddressListActivity.class);
			startActivityForResult(areaIntent, 1);
			break;
		// 保存地址
		case R.id.tv_save:
			// Which request to send is decided only by whether an id was passed in.
			if (TextUtils.isEmpty(address_id)) {
				addAddress();
			} else {
				updateAddress();
			}
			break;
		case R.id.tv_base_top_more:
			setEditable(true);
			moreBaseTextView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/** 设置是否可编辑 **/
	private void setEditable(boolean editable) {
		nameEditText.setEnabled(editable);
		phoneEditText.setEnabled(editable);
		detailText.setEnabled(editable);
		defaultBox.setEnabled(editable);
		// In view mode the area text also loses its click listener, so the region picker cannot
		// open.
		if (editable) {
			moreBaseTextView.setVisibility(View.GONE);
			areaTextView.setOnClickListener(this);
			saveTextView.setVisibility(View.VISIBLE);
		} else {
			areaTextView.setOnClickListener(null);
			moreBaseTextView.setVisibility(View.VISIBLE);
			saveTextView.setVisibility(View.GONE);
		}
	}

	/** 修改地址 **/
	private void updateAddress() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String address = detailText.getText().toString().trim();
		final String name = nameEditText.getText().toString().trim();
		final String phone = phoneEditText.getText().toString().trim();
		// The default flag is sent as the string "1" or "0".
		final String is_default = defaultBox.isChecked() ? "1" : "0";
		// Checks run in this order and stop at the first failure, each with its own toast. pid
		// alone stands for the whole area, so cid and did are not checked.
		if (TextUtils.isEmpty(pid)) {
			showToast(R.string.input_area);
		} else if (TextUtils.isEmpty(address)) {
			showToast(R.string.input_area_detail);
		} else if (TextUtils.isEmpty(name)) {
			showToast(R.string.input_delivery_name);
		} else if (TextUtils.isEmpty(phone)) {
			showToast(R.string.input_delivery_phone);
		} else if(!WJHFormatUtils.isTel(phone)){
			showToast(R.string.phone_format);
		} else {
			showProgressDialog(R.string.updating);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Besides the final locals, the worker reads the pid, cid, did and address_id
					// fields as they are when it runs.
					String deliveryAddress = UserDataManager.updateDeliveryAddress(is_default, cid, pid, did, address, phone, name, user_id,address_id);
					int  result = JsonParse.getResponceCode(deliveryAddress);
					Log.i("chh", "update result ==" + deliveryAddress);
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_ADDRESS;
					msg.arg1 = result;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	public void setValueByModel() {
		// The three names are joined with no separator, so names A, B and C show as ABC.
		areaTextView.setText(model.getProvince_name() + model.getCity_name() + model.getDistrict_name());
		detailText.setText(model.getAddress());
		nameEditText.setText(model.getConsignee());
		phoneEditText.setText(model.getTel_phone());
		String is_default = model.getIs_default();
		pid = model.getProvince_id();
		cid  = model.getCity_id();
		did = model.getDistrict_id();
		// Any is_default other than "0" checks the box.
		if(is_default.equals("0")){
			defaultBox.setChecked(false);
		}else {
			defaultBox.setChecked(true);
		}
	}

	/** 获取地址详情 **/
	public void getAddressInfo() {
		showProgressDialog(R.string.geting_info);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String addressInfo = UserDataManager.getAddressInfo(address_id);
				// handler reads model only when the code is 100.
				model = ModelUtils.getModel("code", "result", AddressModel.class, addressInfo, true);
				int result = JsonParse.getResponceCode(addressInfo);
				Log.i("chh", "get result ===" + addressInfo);
				Message msg = handler.obtainMessage();
				msg.what = GET_ADDRESS_INFO;
				msg.arg1 = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 添加收货地址 **/
	private void addAddress() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String address = detailText.getText().toString().trim();
		final String name = nameEditText.getText().toString().trim();
		final String phone = phoneEditText.getText().toString().trim();
		final String is_default = defaultBox.isChecked() ? "1" : "0";
		if (TextUtils.isEmpty(pid)) {
			showToast(R.string.input_area);
		}else if(TextUtils.isEmpty(address)){
			showToast(R.string.input_area_detail);
		}else if(TextUtils.isEmpty(name)){
			showToast(R.string.input_delivery_name);
		}else if(TextUtils.isEmpty(phone)){
			showToast(R.string.input_delivery_phone);
		}else if(!WJHFormatUtils.isTel(phone)){
			showToast(R.string.phone_format);
		}else {
			showProgressDialog(R.string.adding);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String addDeliveryAddress = UserDataManager.addDeliveryAddress(is_default, cid, pid, did, address, phone, name, user_id);
					int result= JsonParse.getResponceCode(addDeliveryAddress);
					Message msg= handler.obtainMessage();
					msg.what = ADD_ADDRESS;
					msg.arg1 = result;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 1 from the picker updates the area. A cancelled picker
		// leaves pid, cid and did as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String address = data.getStringExtra("address_name");
				areaTextView.setText(address);
				// The picker sets all three ids. district_id is "0" when the second level has no
				// children.
				pid = data.getStringExtra("province_id");
				did = data.getStringExtra("district_id");
				cid = data.getStringExtra("city_id");
			}
		}
	}

}

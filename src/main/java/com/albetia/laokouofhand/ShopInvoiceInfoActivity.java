/*
 * Edits the invoice details of an order and hands them back to the caller. Title, content
 * category, type and content text arrive as intent extras, are shown in the views, and are
 * returned with RESULT_OK when confirmed. The type is picked by launching
 * CommonStringModelListActivity with a single option and reading back its "id" and "name". The
 * category follows the radio group through onCheckedChanged, and the title is read from the two
 * radio buttons at confirm time. A type of "0" blocks confirmation.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.model.CommonStringModel;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopInvoiceInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Request code for the type picker; onActivityResult matches on it.
	 */
	private static final int GET_INVOICE_TYPE=0;
	private TextView typeTextView,sureTextView;
	private RadioGroup infoRadioGroup;
	private RadioButton unitRadioButton,personRadioButton;
	private EditText nameEditText;
	/**
	 * These defaults are overwritten by the extras in initValues. The type and title extras must
	 * be non-null because equals is called on them.
	 */
	private String invoice_content="";
	private String invoice_type_id="0";
	private String invoice_info_id="1";
	private String invoice_title_id="1";
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop_invoice_info,
				null);
		typeTextView = getView(view, R.id.tv_sii_invoice_type);
		infoRadioGroup = getView(view, R.id.rg_sii_invoice_info);
		unitRadioButton = getView(view, R.id.rb_ssi_unit);
		personRadioButton = getView(view, R.id.rb_ssi_person);
		nameEditText = getView(view, R.id.et_sii_name);
		sureTextView = getView(view, R.id.tv_sii_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.common_invoice_info);
		invoice_content =getIntent().getStringExtra("invoice_content");
		invoice_title_id = getIntent().getStringExtra("invoice_title");
		invoice_info_id =getIntent().getStringExtra("invoice_info");
		invoice_type_id = getIntent().getStringExtra("invoice_type");
		if(!TextUtils.isEmpty(invoice_content)){
			nameEditText.setText(invoice_content);
		}
		// Only type "1" has a label to show.
		if(invoice_type_id.equals("1")){
			typeTextView.setText(getString(R.string.general_invoice));
		}
		// Title "1" or "0" selects the unit button; any other value selects the person button.
		if(invoice_title_id.equals("1")||invoice_title_id.equals("0")){
			unitRadioButton.setChecked(true);
			personRadioButton.setChecked(false);
		}else{
			unitRadioButton.setChecked(false);
			personRadioButton.setChecked(true);
		}
		Log.i("wu", "invoice_info_id is =="+invoice_info_id);
		if(!TextUtils.isEmpty(invoice_info_id)&&!invoice_info_id.equals("0")){
			// The category id is a 1-based index into the group's children, so "3" checks child 2.
			// An empty value or "0" falls back to the first child.
			infoRadioGroup.check(infoRadioGroup.getChildAt(Integer.parseInt(invoice_info_id)-1).getId());
		}else{
			infoRadioGroup.check(infoRadioGroup.getChildAt(0).getId());
		}
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		typeTextView.setOnClickListener(this);
		infoRadioGroup.setOnCheckedChangeListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled picks leave the current type unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case GET_INVOICE_TYPE:
				invoice_type_id=intent.getStringExtra("id");
				typeTextView.setText(intent.getStringExtra("name"));
				break;
			default:
				break;
			}
		}
		
	}
	
	private void addInvoiceInfo(){
		// A type must be chosen first, then a name is required.
		if(invoice_type_id.equals("0")){
			showToast(R.string.choose_invoice_type);
		}else{
			String name=nameEditText.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				showToast(R.string.input_person_name);
				
			}else{
				// The title is "1" for unit and "2" for person.
				if(unitRadioButton.isChecked()){
					invoice_title_id="1";
				}else{
					invoice_title_id="2";
				}
				Intent intent =new Intent();
				intent.putExtra("invoice_title", invoice_title_id);
				intent.putExtra("invoice_info", invoice_info_id);
				intent.putExtra("invoice_type", invoice_type_id);
				intent.putExtra("invoice_content", name);
				setResult(RESULT_OK, intent);
				finish();
			}
		
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sii_invoice_type:
			// The picker is offered exactly one option, the general invoice with id "1".
			List<CommonStringModel> list=new ArrayList<CommonStringModel>();
			list.add(new CommonStringModel(getString(R.string.general_invoice), "1"));
			Intent intent=new Intent(context, CommonStringModelListActivity.class);
			intent.putExtra("list", (Serializable)list);
			intent.putExtra("title", getString(R.string.common_invoice_type));
			startActivityForResult(intent, GET_INVOICE_TYPE);
			break;
		case R.id.tv_sii_sure:
			addInvoiceInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button maps to a value from 1 to 4; unknown ids leave the value unchanged.
		switch (checkedId) {
		case R.id.rb_sii_details://明细
			invoice_info_id="1";
			break;
		case R.id.rb_sii_wine://酒
			invoice_info_id="2";
			break;
		case R.id.rb_sii_water://水
			invoice_info_id="3";
			break;
		case R.id.rb_sii_drink://饮料
			invoice_info_id="4";
			break;
		default:
			break;
		}
	}

}

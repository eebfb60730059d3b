// Stand-in for the UnionPay payment plugin (a billing service): the plugin screen. The payment is never
// made: it returns at once with pay_result "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayPluginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}

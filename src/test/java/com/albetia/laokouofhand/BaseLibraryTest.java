package com.albetia.laokouofhand;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.NoticeListModel;
import com.albetia.laokouofhand.model.RegionModel;
import com.albetia.laokouofhand.model.ShoppingListModel;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The base library's rules: the wire protocol, null vs empty list by code, the load states of a data screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

	@After
	public void close() {
		Screens.close();
	}

	private static String b64(String s, int flags) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), flags);
	}

	@Test
	public void protocolEncodesValuesInsideBase64AndDecodesTheAnswer() throws Exception {
		String longValue = "收货地址：河南省郑州市金水区经三路与纬五路交叉口东北角\"大厦\"8楼";
		Map<String, String> params = new HashMap<>();
		params.put("address", longValue);
		params.put("memo", "");
		params.put("coupon_id", null);
		String para = JsonParse.Enstry(params, 2);
		assertFalse(para.contains("\n"));
		// para = NO_WRAP Base64 of {"key":"value as Base64 flag 1", ...}; flag-1 values hold line breaks, no padding
		String inner = new String(Base64.decode(para, 0), StandardCharsets.UTF_8);
		String encoded = b64(longValue, 1);
		assertTrue(encoded.contains("\n") && !encoded.contains("="));
		assertTrue(inner, inner.contains("\"address\":\"" + encoded + "\""));
		assertTrue(inner.contains("\"memo\":\"\"") && inner.contains("\"coupon_id\":\"\""));
		JSONObject parsed = new JSONObject(inner.replace("\n", ""));
		assertEquals(longValue, new String(Base64.decode(parsed.getString("address"), 0), StandardCharsets.UTF_8));
		assertEquals("e30=", JsonParse.Enstry(new HashMap<String, String>(), 2));

		// the answer comes back decoded (flag 2) as the {"code":..,"result":..} text the callers parse
		Screens.server();
		Map<String, String> mark = new HashMap<>();
		mark.put("mark", "1");
		String answer = GetPostUtils.getDataByPostEnstry("http://api.mall-backend.example/userhelper", mark, 2);
		assertEquals(100, JsonParse.getResponceCode(answer));
		assertTrue(JsonParse.getResult(answer, "result", "url", 1).startsWith("http://"));
		// no such endpoint (HTTP 404): null, which the callers read as code -1 (net_error)
		String none = GetPostUtils.getDataByPostEnstry("http://api.mall-backend.example/nosuchcall", mark, 2);
		assertNull(none);
		assertEquals(-1, JsonParse.getResponceCode(none));
	}

	@Test
	public void modelUtilsGivesNullOnFailureAndAnEmptyListWhenNoData() {
		String region = "{\"region_id\":\"" + b64("410000", 2) + "\",\"region_name\":\"" + b64("河南省", 2) + "\"}";
		List<RegionModel> list = ModelUtils.getModelList("code", "result", RegionModel.class,
				"{\"code\":\"100\",\"result\":[" + region + "]}", true);
		assertEquals("河南省", list.get(0).getRegion_name());
		// 101 (no data / no more data): an empty list; no answer or an unreadable one: null (load failed)
		assertTrue(ModelUtils.getModelList("code", "result", RegionModel.class, "{\"code\":\"101\",\"result\":[]}", true).isEmpty());
		assertNull(ModelUtils.getModelList("code", "result", RegionModel.class, null, true));
		assertNull(ModelUtils.getModelList("code", "result", RegionModel.class, "<html>502</html>", true));
		// a list field the answer lacks spoils the whole answer
		assertNull(ModelUtils.getModelList("code", "result", ShoppingListModel.class,
				"{\"code\":\"100\",\"result\":[{\"class_id\":\"MQ\"}]}", true));
		// one model: only on code 100; the 4-argument form leaves the values encoded
		assertNull(ModelUtils.getModel("code", "result", RegionModel.class, "{\"code\":\"101\",\"result\":" + region + "}", true));
		String ok = "{\"code\":\"100\",\"result\":" + region + "}";
		assertEquals("410000", ModelUtils.getModel("code", "result", RegionModel.class, ok, true).getRegion_id());
		assertEquals(b64("410000", 2), ModelUtils.getModel("code", "result", RegionModel.class, ok).getRegion_id());
	}

	@Test
	public void dataScreenShowsNoDataOrFailureAndReloadsOnTap() {
		GoodDetailActivity goods = Screens.start(GoodDetailActivity.class, new Intent().putExtra("id", "999999"));
		String noData = goods.getString(R.string.no_data);
		Screens.waitFor(() -> Screens.text(goods.getWindow().getDecorView()).contains(noData));
		assertFalse(goods.findViewById(R.id.ll_loadding_error).isClickable());

		// a notice id one past the newest: the screen fails (100001) until that notice exists, then a tap reloads it
		String phone = Screens.newUser();
		List<NoticeListModel> notices = ModelUtils.getModelList("code", "result", NoticeListModel.class,
				UserDataManager.getNoticeList(userId(phone), 1), true);
		String nextId = String.valueOf(Integer.parseInt(notices.get(0).getSystem_id()) + 1);
		NoticeInfoActivity notice = Screens.start(NoticeInfoActivity.class, new Intent().putExtra("id", nextId));
		View root = notice.getWindow().getDecorView();
		String failed = notice.getString(R.string.loadding_error_tip);
		Screens.waitFor(() -> Screens.text(root).contains(failed));
		Screens.newUser(); // its welcome notice takes that id
		notice.findViewById(R.id.ll_loadding_error).performClick();
		assertTrue(notice.findViewById(R.id.ll_loadding).isShown());
		Screens.waitFor(() -> !notice.findViewById(R.id.ll_loadding).isShown());
		assertFalse(notice.findViewById(R.id.ll_loadding_error).isShown());
	}

	private static String userId(String phone) {
		return JsonParse.getResult(UserDataManager.login("0", "0", "t", Screens.PASSWORD, phone), "result", "user_id", 1);
	}
}

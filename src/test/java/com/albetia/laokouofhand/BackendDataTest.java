/*
 * Calls the app's data managers against the in-process back end and checks both their answer
 * codes, read with JsonParse, and that the answers parse into the models the screens use. Codes
 * seen here are 100 for success, 101 for a page past the end and 102 for a wrong name or password.
 * Each test creates a new user with Screens.newUser, and the `login` helper turns that phone into
 * a RegisterModel carrying its user id. Parsing goes through ModelUtils, or WJHModelUtils for a
 * nested field.
 */
package com.albetia.laokouofhand;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.DeliveryAdressListModel;
import com.albetia.laokouofhand.model.GoodDetailModel;
import com.albetia.laokouofhand.model.MainDataModel;
import com.albetia.laokouofhand.model.RegisterModel;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.laokouofhand.model.ShopOrderDetailsGoodsModel;
import com.albetia.laokouofhand.model.ShopOrderDetailsModel;
import com.albetia.laokouofhand.model.ShopOrderListModel;
import com.albetia.laokouofhand.model.ShoppingListModel;
import com.albetia.laokouofhand.model.UserInfoModel;
import com.albetia.laokouofhand.utils.WJHJsonPareseUtils;
import com.albetia.laokouofhand.utils.WJHModelUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The back end as the app's data managers reach it: codes, values, paging, and answers the callers can parse. */
@RunWith(RobolectricTestRunner.class)
public class BackendDataTest {

	@After
	public void close() {
		Screens.close();
	}

	@Test
	public void loginFailsWithItsCodeAndValuesComeBackAsSent() throws Exception {
		String phone = Screens.newUser();
		// Two failures: a known phone with the wrong password, and an unknown phone with the right
		// password. In the login call the password comes before the phone.
		for (String[] wrong : new String[][] {{phone, "654321"}, {"13100000009", Screens.PASSWORD}}) {
			String answer = UserDataManager.login("0", "0", "t", wrong[1], wrong[0]);
			assertEquals(102, JsonParse.getResponceCode(answer)); // LoginActivity: error_name_pwd
			// A failed login yields no model, not an empty one.
			assertNull(ModelUtils.getModel("code", "result", RegisterModel.class, answer, true));
		}
		String userId = login(phone).getUser_id();
		// Quotes, a backslash, characters such as +, /, = and &, and 20 Chinese characters test
		// escaping and length on the round trip.
		String nick = "老口\"酒友\" \\ +/= & 一二三四五六七八九十一二三四五六七八九十";
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.updateNickName(nick, userId)));
		UserInfoModel info = ModelUtils.getModel("code", "result", UserInfoModel.class, UserDataManager.getUserInfo(userId), true);
		assertEquals(nick, info.getNick_name());
		assertEquals(phone, info.getUser_tel());

		// an uploaded avatar gets a new address each time (images are cached by address), served by the back end
		File photo = File.createTempFile("avatar", ".jpg");
		// Seven bytes, matched by the seven-byte download below.
		Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
		String[] heads = new String[2];
		for (int i = 0; i < 2; i++) {
			// The updatePhoto answer is decoded with Base64Utils before its code is read.
			assertEquals(100, JsonParse.getResponceCode(Base64Utils.decode(UserDataManager.updatePhoto(photo.getPath(), userId), 2)));
			heads[i] = login(phone).getHead_img();
			// The new head address is fetched over HTTP and must return the uploaded bytes.
			HttpURLConnection get = (HttpURLConnection) new URL(heads[i]).openConnection();
			try (InputStream in = get.getInputStream()) {
				assertEquals(7, in.readAllBytes().length);
			}
		}
		assertNotEquals(heads[0], heads[1]);
	}

	@Test
	public void listPagingEndsWithAShortPageThenNoData() {
		String userId = login(Screens.newUser()).getUser_id();
		// Eleven addresses at 10 per page give pages of 10, 1 and 0. Pages 1 and 2 answer 100, and
		// the empty page 3 answers 101.
		for (int i = 0; i < 11; i++) {
			assertEquals(100, JsonParse.getResponceCode(UserDataManager.addDeliveryAddress("0", "410100", "410000", "410105",
					"经三路" + i + "号", "13800138000", "收货人" + i, userId)));
		}
		int[] sizes = new int[3];
		for (int page = 1; page <= 3; page++) {
			String answer = UserDataManager.getDeliveryAddressList(userId, page);
			sizes[page - 1] = ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class, answer, true).size();
			assertEquals(page < 3 ? 100 : 101, JsonParse.getResponceCode(answer));
		}
		assertEquals("10 1 0", sizes[0] + " " + sizes[1] + " " + sizes[2]);
	}

	@Test
	public void catalogueAnswersParseIntoTheCallersModels() {
		String home = UserDataManager.getMain("1", "1");
		MainDataModel main = ModelUtils.getModel("code", "result", MainDataModel.class, home, true);
		assertTrue(main.getAdvertlist().get(0).getSource_img().startsWith("http://"));
		assertTrue(main.getRecomment_list().get(0).getGoods_image().startsWith("http://"));
		assertTrue(main.getClass_list().get(0).getClass_name().length() > 0);
		// Reads key_words under result, then search_info, from the raw home answer.
		assertTrue(JsonParse.getResult(JsonParse.getParamInfo(home, "result"), "search_info", "key_words", 1).length() > 0);

		GoodDetailModel goods = ModelUtils.getModel("code", "result", GoodDetailModel.class, UserDataManager.getGoodDetail("103", "0"), true);
		assertEquals("1", goods.getGoodsphotolist().get(0).getType());
		assertTrue(goods.getGoodsphotolist().get(0).getSource_img().startsWith("http://"));
		// The second child value of the first specification is 礼盒装.
		assertEquals("礼盒装", goods.getGoods_specification_list().get(0).getChild_specification_list().get(1).getSpecification_value_name());
		assertEquals(4, goods.getGoods_stock_price_list().size());

		List<ShoppingListModel> classes = ModelUtils.getModelList("code", "result", ShoppingListModel.class, UserDataManager.getBrandList(), true);
		assertTrue(classes.get(0).getChild_class_list().get(0).getClass_img().startsWith("http://"));
	}

	@Test
	public void orderAnswersParseIntoTheCallersModels() {
		String userId = login(Screens.newUser()).getUser_id();
		// The cart id is taken from the add answer so the lines below can match it.
		String cartId = JsonParse.getResult(UserDataManager.addShopCar(userId, "103", "2", "1031", "1034"), "result", "shop_cart_id", 1);
		UserDataManager.addDeliveryAddress("1", "410100", "410000", "410105", "经三路1号", "13800138000", "张三", userId);
		ShopCarModel cart = ModelUtils.getModelList("code", "result", ShopCarModel.class, ShopDataManager.getShopCarList(userId), true).get(0);
		// The cart line must carry both specification pairs, the unit price and the buy count 2.
		assertEquals(cartId + " 款式:单瓶装 容量:375ml 68.00x2", cart.getShop_cart_id() + " " + cart.getSpecification_name() + ":"
				+ cart.getSpecification_value_name() + " " + cart.getOther_specification_name() + ":"
				+ cart.getOther_specification_value_name() + " " + cart.getGoods_price() + "x" + cart.getBuy_num());
		DeliveryAdressListModel address = ModelUtils.getModel("code", "result", DeliveryAdressListModel.class,
				ShopDataManager.getDefaultAddress(userId), true);

		// The order answer carries both order_id and order_no; the delivery time uses two spaces,
		// like the popup's format.
		String added = ShopDataManager.addOrder("", "0", "0", "0", "0", "2030-01-02  10:30", userId, "0", address.getAddress_id(), "", cartId);
		String orderId = WJHJsonPareseUtils.getResponseInfo(added, "result", "order_id", true);
		ShopOrderListModel row = ModelUtils.getModelList("code", "result", ShopOrderListModel.class,
				ShopDataManager.getOrderList("1", userId, 1), true).get(0);
		// A new order lists with state 1 in the list fetched with "1".
		assertEquals(orderId + " " + WJHJsonPareseUtils.getResponseInfo(added, "result", "order_no", true) + " 1 干红葡萄酒 2",
				row.getOrder_id() + " " + row.getOrder_no() + " " + row.getOrder_state() + " "
						+ row.getOrdergoodslist().get(0).getGoods_name() + " " + row.getOrdergoodslist().get(0).getBuy_num());

		// This getModel call passes no trailing flag, unlike the others here.
		ShopOrderDetailsModel details = ModelUtils.getModel("code", "result", ShopOrderDetailsModel.class, ShopDataManager.getOrderDetails(orderId));
		ShopOrderDetailsGoodsModel item = details.getOrdergoodslist().get(0);
		// 136.00 is the cart line's 68.00 times 2.
		assertEquals("136.00 1 0 103 375ml", details.getOrder_total_fees() + " " + details.getRe_fund_state() + " "
				+ item.getIs_comment() + " " + item.getGoods_id() + " " + item.getOther_specification_value_name());
		// addressinfo is a nested field and is parsed on its own into the address model.
		DeliveryAdressListModel sentTo = WJHModelUtils.getModel(DeliveryAdressListModel.class, details.getAddressinfo(), true);
		assertEquals("张三 金水区", sentTo.getConsignee() + " " + sentTo.getDistrict_name());
	}

	private static RegisterModel login(String phone) {
		// Logs in with Screens.PASSWORD and returns null when the login fails.
		return ModelUtils.getModel("code", "result", RegisterModel.class,
				UserDataManager.login("0", "0", "t", Screens.PASSWORD, phone), true);
	}
}

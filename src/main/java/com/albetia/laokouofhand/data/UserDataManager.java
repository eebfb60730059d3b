/*
 * Static wrappers for a shopping app's user, address, goods, cart and payment calls, each posting
 * one request to the backend and returning the raw response string for the caller to parse. Every
 * method except updatePhoto builds a fresh HashMap of string parameters, keyed with the server's
 * field names, and hands it to GetPostUtils.getDataByPostEnstry with mode 2 along with the
 * endpoint URL. The class has no fields, so calls share no state and may be made in any order.
 * Every password argument is MD5-hashed twice before it is sent. updatePhoto instead builds its
 * own multipart POST with Apache HttpClient, and returns any exception as a text result.
 */
package com.albetia.laokouofhand.data;

import android.util.Log;

import com.albetia.laokouofhand.utils.MD5;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 关于用户的数据管理类
 * 
 */
public class UserDataManager {

	/**
	 * 获取系统消息详情
	 * 
	 * @param system_id
	 * 
	 * @return
	 */
	public static String noticeInfo(String system_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/systeminfo";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Map keys must match the server's field names exactly, since the map is posted as is by
		// getDataByPostEnstry.
		map.put("system_id", system_id);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}


	/**
	 * 删除系统消息
	 * @param user_id
	 * @param system_id
	 * @return
	 */
	public static String delNotice(String user_id, String system_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/delsinglesystemuser";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Both the user and the message id are sent, so the server can delete the message for this
		// user.
		map.put("user_id", user_id);
		map.put("system_id", system_id);

		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取系统消息列表
	 * 
	 * @param user_id
	 * @param pageIndex
	 * @return
	 */
	public static String getNoticeList(String user_id, int pageIndex) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/systemlist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// pageIndex becomes text by concatenation, so 3 is sent as "3". page_size is the literal
		// "10" here and in the other list calls, so a different page size means editing each
		// literal.
		map.put("page", pageIndex + "");
		map.put("page_size", "10");
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 删除收藏商品
	 * 
	 * @param user_id
	 * @param goods_id
	 * @return
	 */
	public static String delCollect(String user_id, String goods_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/deletecollect";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// The goods id identifies which favourite to remove for this user.
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 添加购物车
	 * @param user_id
	 * @param goods_id
	 * @param count
	 * @param specification_value_id
	 * @param other_specification_value_id
	 * @return
	 */
	public static String addShopCar(String user_id, String goods_id,
			String count, String specification_value_id,
			String other_specification_value_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/addshopcart";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		// count and both specification ids arrive as strings and are put in the map unchanged,
		// with no parsing or range check here.
		map.put("count", count);
		map.put("specification_value_id", specification_value_id);
		map.put("other_specification_value_id", other_specification_value_id);
		// Logs the whole parameter map, including user_id, at info level under the tag "lao".
		Log.i("lao", "mapp---" + map);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param user_id
	 * @param pageIndex
	 * @return
	 */
	public static String getCollectList(String user_id, int pageIndex) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/getcollectgoodslist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// Same paging scheme as getNoticeList: an int page turned into text, with a fixed page
		// size of 10.
		map.put("page", pageIndex + "");
		map.put("page_size", "10");
		
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取优惠券列表
	 * 
	 * @param mark
	 * @param user_id
	 * @param pageIndex
	 * @return
	 */
	public static String getCouponList(String mark, String user_id, int pageIndex) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/getcouponlist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// mark is forwarded unchanged to the coupon list request.
		map.put("mark", mark);
		map.put("user_id", user_id);
		map.put("page_size", "10");
		map.put("page", pageIndex + "");
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 删除优惠券
	 * 
	 * @param coupon_id
	 * @param user_id
	 * @return
	 */
	public static String delCoupon(String coupon_id, String user_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/coupondel";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("coupon_id", coupon_id);
		map.put("user_id", user_id);

		// Logs the coupon id and user id before the request is made.
		Log.i("lao", "map=" + map);

		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 关于我们
	 * 
	 * @param mark
	 * @return
	 */
	public static String aboutUs(String mark) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/userhelper";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// The help page request carries only mark, so mark alone selects which content the server
		// returns.
		map.put("mark", mark);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 忘记密码
	 * 
	 * @param new_pwd
	 * @param verify_code
	 * @param user_tel
	 * @return
	 */
	public static String forgetPwd(String new_pwd, String verify_code,
			String user_tel) {
		// 1.获取链接
		String url = "https://api.mall-backend.example/updatepwd";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("verify_code", verify_code);
		// The new password is hashed twice: MD5 of the MD5 result string. forgetPwd, updatePwd,
		// register and login all apply this same double hash, so changing it in one place only
		// would make that call's value differ from the others'.
		map.put("new_pwd", MD5.getMD5(MD5.getMD5(new_pwd)));
		map.put("user_tel", user_tel);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 设置密码
	 * 
	 * @param new_pwd
	 * @param old_pwd
	 * @param user_id
	 * @return
	 */
	public static String updatePwd(String new_pwd, String old_pwd,
			String user_id) {
		// 1.获取链接
		String url = "https://api.mall-backend.example/updateoldpwd";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Both the new and the old password get the same double MD5, so the old value can be
		// compared in the same form it was registered with.
		map.put("new_pwd", MD5.getMD5(MD5.getMD5(new_pwd)));
		map.put("old_pwd", MD5.getMD5(MD5.getMD5(old_pwd)));
		map.put("user_id", user_id);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 设置修改手机
	 * 
	 * @param verify_code
	 * @param user_tel
	 * @param user_id
	 * @return
	 */
	public static String updatePhone(String verify_code, String user_tel,
			String user_id) {
		// 1.获取链接
		String url = "https://api.mall-backend.example/updateloginname";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// The verify code goes along with the new number, so the phone change is tied to a code
		// obtained through getVerifyCode.
		map.put("verify_code", verify_code);
		map.put("user_tel", user_tel);
		map.put("user_id", user_id);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 设置确认安全验证码
	 * 
	 * @param verify_code
	 * @param user_tel
	 * @return
	 */
	public static String safetyVerify(String verify_code, String user_tel) {
		// 1.获取链接
		String url = "https://api.mall-backend.example/confirmverifycode";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Only the code and the phone number are sent; no user id is part of this check.
		map.put("verify_code", verify_code);
		map.put("user_tel", user_tel);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 设置修改昵称接口
	 * 
	 * @param nick_name
	 * @param user_id
	 * @return
	 */
	public static String updateNickName(String nick_name, String user_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/updatenickname";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// The nickname string is passed unchanged; any length or character rules are left to the
		// server.
		map.put("user_id", user_id);
		map.put("nick_name", nick_name);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 修改头像接口
	 * 
	 * @param path
	 * @param user_id
	 * @return
	 */
	public static String updatePhoto(String path, String user_id) {
		// result is assigned on both the success path and in the catch block, so it is always set
		// by the time it is returned.
		String result;
		// Each call creates its own client rather than reusing one, and the finally block shuts it
		// down again.
		HttpClient httpclient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// 1.获取链接
		HttpPost httpPost = new HttpPost(
				"http://api.mall-backend.example/updateuserimg");
		try {
			// The entity is given a listener whose transferred method has an empty body, so the
			// byte counts reported during upload are discarded.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
						}
					});
			// The file at path is attached under the field name "user_photo". Any exception thrown
			// while building or sending the request, for example for an unreadable path, is caught
			// below.
			multipartContent.addPart("user_photo", new FileBody(new File(path)));

			// 2.获取数据
			String property = "{\"user_id\":\""
					+ Base64Utils.encode(user_id, 1) + "\"}";
			property = Base64Utils.encode(property, 2);
			// The doubly encoded parameter text travels as a normal form part named "para", next
			// to the file part.
			StringBody stringBody = new StringBody(property);
			multipartContent.addPart("para", stringBody);
			httpPost.setEntity(multipartContent);

			// The shared localContext is passed so that the request runs in this call's own
			// context.
			HttpResponse response = httpclient
					.execute(httpPost, localContext);
			// The whole response body is read into a string and returned as is, whatever the HTTP
			// status code.
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the caller receives text instead of an exception, for example
			// "error===<message>==class java.io.FileNotFoundException", because concatenating
			// getClass() prints "class " followed by the class name.
			result = "error===" + e.getMessage() + "==" + e.getClass();
		} finally {
			// Shutting down in finally releases the client's connections whether the upload
			// succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param user_id
	 * @return
	 */
	public static String getUserInfo(String user_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/userinfo";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// The user id is the only parameter sent.
		map.put("user_id", user_id);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 意见反馈
	 * 
	 * @param content
	 * @param user_id
	 * @return
	 */
	public static String feedBack(String content, String user_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/userfeedback";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// The feedback text is sent unchanged, with no trimming or empty check here.
		map.put("content", content);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 修改收货地址接口
	 * 
	 * @param is_default
	 * @param city_id
	 * @param province_id
	 * @param district_id
	 * @param address
	 * @param tel_phone
	 * @param consignee
	 * @param user_id
	 * @param address_id
	 * @return
	 */
	public static String updateDeliveryAddress(String is_default,
			String city_id, String province_id, String district_id,
			String address, String tel_phone, String consignee,
			String user_id, String address_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/updateaddress";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("is_default", is_default);
		map.put("district_id", district_id);
		map.put("city_id", city_id);
		map.put("province_id", province_id);
		// country_id is always the literal "1" here and in addDeliveryAddress; only province, city
		// and district come from the caller.
		map.put("country_id", "1");
		map.put("address", address);
		map.put("tel_phone", tel_phone);
		map.put("consignee", consignee);
		map.put("user_id", user_id);
		// address_id is the only key this map has that addDeliveryAddress's map lacks; it selects
		// the record to update.
		map.put("address_id", address_id);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取收货地址详情
	 * 
	 * @param address_id
	 * @return
	 */
	public static String getAddressInfo(String address_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/getaddressdetail";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// The address id alone identifies the record, with no user id.
		map.put("address_id", address_id);

		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取地区列表
	 * 
	 * @param pid
	 * @param layer_id
	 * @return
	 */
	public static String regionlist(String pid, String layer_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/regionlist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// pid and layer_id are forwarded unchanged, letting the caller request a region's children
		// level by level.
		map.put("pid", pid);
		map.put("layer_id", layer_id);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 新建收货地址接口
	 * 
	 * @param is_default
	 * @param city_id
	 * @param province_id
	 * @param district_id
	 * @param address
	 * @param tel_phone
	 * @param consignee
	 * @param user_id
	 * @return
	 */
	public static String addDeliveryAddress(String is_default, String city_id,
			String province_id, String district_id, String address,
			String tel_phone, String consignee, String user_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/addaddress";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Same fields as updateDeliveryAddress minus address_id, so the server creates a new
		// record instead of changing one.
		map.put("is_default", is_default);
		map.put("district_id", district_id);
		map.put("city_id", city_id);
		map.put("province_id", province_id);
		map.put("country_id", "1");
		map.put("address", address);
		map.put("tel_phone", tel_phone);
		map.put("consignee", consignee);
		map.put("user_id", user_id);

		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 删除收货地址接口
	 * 
	 * @param address_id
	 * @return
	 */
	public static String delDeliveryAddress(String address_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/addressdel";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Deletion is keyed by address_id alone; no user id is sent.
		map.put("address_id", address_id);

		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取收货列表
	 * 
	 * @param user_id
	 * @param pageIndex
	 * @return
	 */
	public static String getDeliveryAddressList(String user_id, int pageIndex) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/getaddresslist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// Paged the same way as the other list calls: the int page is turned into text and the
		// page size is fixed at 10.
		map.put("page", pageIndex + "");
		map.put("page_size", "10");
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取验证码接口
	 * 
	 * @param user_tel
	 * @return
	 */
	public static String getVerifyCode(String user_tel) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/getverifycode";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Only the phone number is sent to request a verification code.
		map.put("user_tel", user_tel);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 注册接口
	 * 
	 * @param la
	 * @param lo
	 * @param device_token
	 * @param verify_code
	 * @param login_pwd
	 * @param login_name
	 * @return
	 */
	public static String register(String la, String lo, String device_token,
			String verify_code, String login_pwd, String login_name) {

		// 1.获取链接
		String url = "https://api.mall-backend.example/regist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// la and lo are sent under the full names latitude and longitude, exactly as passed, with
		// no number check.
		map.put("latitude", la);
		map.put("longitude", lo);
		map.put("device_token", device_token);
		// device_type is the fixed literal "0" here and in login.
		map.put("device_type", "0");
		map.put("verify_code", verify_code);
		// The login password is hashed twice with MD5, the same way as in login, so the value
		// stored at registration matches the value sent at login.
		map.put("login_pwd", MD5.getMD5(MD5.getMD5(login_pwd)));
		map.put("login_name", login_name);

		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 登陆接口
	 * 
	 * @param la
	 * @param lo
	 * @param device_token
	 * @param login_pwd
	 * @param login_name
	 * @return
	 */
	public static String login(String la, String lo, String device_token,
			String login_pwd, String login_name) {
		// 1.获取链接
		String url = "https://api.mall-backend.example/login";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Location and device token are sent with each login, in the same form as in register.
		map.put("latitude", la);
		map.put("longitude", lo);
		map.put("device_token", device_token);
		map.put("device_type", "0");
		// The double MD5 must stay the same as in register, or the server would receive a value
		// different from the one produced at sign-up.
		map.put("login_pwd", MD5.getMD5(MD5.getMD5(login_pwd)));
		map.put("login_name", login_name);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 软件更新接口
	 * 
	 * @param version_id
	 * @return
	 */
	public static String versinUpdate(String version_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/checksoftversion";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// The caller's version id is forwarded unchanged.
		map.put("version_id", version_id);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取城市列表接口
	 * 
	 * @return
	 */
	public static String getCityList() {
		// 1.获取链接
		String url = "http://api.mall-backend.example/getcitylist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();

		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取品牌列表
	 * 
	 * @return
	 */
	public static String getBrandList() {
		// 1.获取链接
		String url = "http://api.mall-backend.example/goodsclasslist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();

		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}
	
	/**
	 * 获取商品详情
	 * @param goods_id
	 * @param user_id
	 * @return
	 */
	public static String getGoodDetail(String goods_id,String user_id) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/getgoodsdetail";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// user_id goes along with the goods id, which lets the server tailor the detail to this
		// user.
		map.put("goods_id", goods_id);
		map.put("user_id", user_id);
		// Logs the goods and user ids under the tag "easy".
		Log.i("easy", "ma==" + map);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}
	
	/**
	 * 获取购物车数量接口
	 * @param user_id
	 * @return
	 */
	public static String getShopCarNum(String user_id){
		// 1.获取链接
        String url = "http://api.mall-backend.example/getshopcartnum";
        // 2.获取数据
        Map<String, String> map = new HashMap<String, String>();
        // The cart count request carries only the user id.
        map.put("user_id", user_id);

        // 3.解析数据
        return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 获取门店列表信息
	 * @param city_id
	 * @param key_word
	 * @param latitude
	 * @param longitude
	 * @param pageIndex
	 * @return
	 */
	public static String getStore(String city_id, String key_word,
			String latitude, String longitude, int pageIndex) {
		// 1.获取链接
		String url = "http://api.mall-backend.example/getshoplist";
		// 2.获取数据
		Map<String, String> map = new HashMap<String, String>();
		// All six values go into the map as given. HashMap accepts null values, so a null key_word
		// or coordinate is stored as a null entry.
		map.put("city_id", city_id);
		map.put("key_word", key_word);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("page", pageIndex + "");
		// Fixed page size, as in the other list calls.
		map.put("page_size", "10");
		Log.i("easy", "ma==" + map);
		// 3.解析数据
		return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 添加或删除商品收藏接口
	 * @param goods_id
	 * @param user_id
	 * @return
	 */
	public static String getCollect(String goods_id, String user_id) {
		// 1.获取链接
        String url = "http://api.mall-backend.example/addorcancelcollect";
        // 2.获取数据
        Map<String, String> map = new HashMap<String, String>();
        // A single endpoint both adds and removes a favourite, so calling twice with the same ids
        // sends the same request both times.
        map.put("goods_id", goods_id);
        map.put("user_id", user_id);
        
        // 3.解析数据
        return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 *获取商品评价列表接口
	 * @param page
	 * @param id
	 * @return
	 */
	public static String getComment(String page, String id) {
		// 1.获取链接
        String url = "http://api.mall-backend.example/goodscommentlist";
        // 2.获取数据
        Map<String, String> map = new HashMap<String, String>();
        // page is a String here rather than an int, so the caller supplies the text form, and it
        // is put in the map unchanged.
        map.put("page_size", "10");
        map.put("goods_id", id);
        map.put("page", page);
        Log.i("easy", "mmm-" + map);
        // 3.解析数据
        return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}
	
	/**
	 * 获取首页列表接口
	 * @param page
	 * @param mark
	 * @return
	 */
	public static String getMain(String page,String mark){
		// 1.获取链接
        String url = "http://api.mall-backend.example/gethomelist";
        // 2.获取数据
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        map.put("mark", mark);
        // city_id is the fixed literal "0" for the home list; only page and mark vary.
        map.put("city_id", "0");
        map.put("page_size", "10");
        Log.i("lao", "" + map);
        // 3.解析数据
        return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}
	

	/**
	 * 获取商品分类列表
	 */
	public static String getGoodCategory(String cid, String page,
			String class_id, String order_type, String key_word,
			String min_price, String max_price, String order_mark) {
		// 1.获取链接
        String url = "http://api.mall-backend.example/goodscategorylist";
        // 2.获取数据
        Map<String, String> map = new HashMap<String, String>();
        // cid is sent under the key city_id. The remaining seven filter and sort values are
        // forwarded unchanged, and any of them may be null in the map.
        map.put("city_id", cid);
        map.put("page", page);
        map.put("page_size", "10");
        map.put("class_id", class_id);
        map.put("order_type", order_type);
        map.put("key_word", key_word);
        map.put("min_price", min_price);
        map.put("max_price", max_price);
        map.put("order_mark", order_mark);
        Log.i("lao", "" + map);
        // 3.解析数据
        return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}
	

	/**
	 * 获取更多商品接口
	 * @param cid
	 * @param page
	 * @param class_id
	 * @param mark
	 * @return
	 */
	public static String getGoodMore(String cid, String page,
			String class_id,String mark) {
		// 1.获取链接
        String url = "http://api.mall-backend.example/goodsinfomore";
        // 2.获取数据
        Map<String, String> map = new HashMap<String, String>();
        // Same city_id and fixed page-size handling as getGoodCategory, with mark added.
        map.put("city_id", cid);
        map.put("page", page);
        map.put("page_size", "10");
        map.put("class_id", class_id);
        map.put("mark", mark);
        Log.i("easy", "" + map);
        // 3.解析数据
        return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 订单支付接口
	 * @param order_id
	 * @return
	 */
	public static String orderPay(String order_id) {
		// 1.获取链接
        String url = "http://api.mall-backend.example/orderpay";
        // 2.获取数据
        Map<String, String> map = new HashMap<String, String>();
        // pay_ment_type is the fixed literal "1"; only the order id varies.
        map.put("order_id", order_id);
        map.put("pay_ment_type", "1");
        Log.i("lao", "" + map);
        // 3.解析数据
        return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}

	/**
	 * 银联支付
	 * @param order_sn
	 * @return
	 */
	public static String unionPay(String order_sn) {
		// 1.获取链接
        String url = "http://admin.mall-backend.example/aunionpay/demo/utf8/Form_6_2_AppConsume.aspx";
        // 2.获取数据
        Map<String, String> map = new HashMap<String, String>();
        // This call goes to a different host from the other methods, and sends order_sn instead of
        // order_id, with the same fixed pay_ment_type "1".
        map.put("order_sn", order_sn);
        map.put("pay_ment_type", "1");
        Log.i("lao", "" + map);
        // 3.解析数据
        return GetPostUtils.getDataByPostEnstry(url, map, 2);
	}
	
	

}

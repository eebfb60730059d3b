/*
 * Wraps each shop server endpoint in a static call. Each call gathers its arguments into a string
 * map, passes it to GetPostUtils.getDataByPostEnstry with type 2, logs the reply and returns the
 * raw text for the caller to parse. addGoodsComment builds its multipart request itself: each
 * image path becomes a file part, and the text fields are encoded into one "para" part. That part
 * uses the same two-layer scheme as JsonParse.Enstry: each value is encoded with type 1, then the
 * whole JSON text with type 2. No state is shared; every call stands alone.
 */
package com.albetia.laokouofhand.data;

import android.util.Log;

import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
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

public class ShopDataManager {
	/**
	 * Log tag shared by every method here.
	 */
	private static final String TAG = "wu";
	
	
   /**
    * 取购物车列表
    * 
    * @param user_id 用户id
    * @return
    */
   public static String getShopCarList(String user_id){
	   Map<String, String> params = new HashMap<String, String>();
	   // The map keys are the field names the endpoint reads. A HashMap accepts null values, so a
	   // null argument is still put under its key.
	   params.put("user_id", user_id);
	  
	   // Every call in this class passes type 2, the same outer encoding type that addGoodsComment
	   // applies to its para text.
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/getshopcartlist", params, 2);
	   Log.i(TAG, "get_shop_car_list is =="+result);
	   return result;
    } 
   
   /**
    * 删除购物车中一个或者多个商品
    * 
    * @param user_id 用户Id
    * @param shop_cart_id 购物车Id
    * @return
    */
   public static String delShopCar(String user_id, String shop_cart_id){
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("user_id", user_id);
	   params.put("shop_cart_id", shop_cart_id);
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/delshopcart", params, 2);
	   Log.i(TAG, "del_shop_car is =="+result);
	   return result;
    } 
   
   /**
    * 更新购物车商品数量
    * 
    * @param shop_cart_id 购物车ID
    * @param buy_num 购买的数量
    * @return
    */
   public static String updateShopCarCount(String shop_cart_id, String buy_num){
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("shop_cart_id", shop_cart_id);
	   // buy_num is sent as text; nothing here checks that it is a number.
	   params.put("buy_num", buy_num);
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/updateshopcartcount", params, 2);
	   Log.i(TAG, "update_shop_car_count is =="+result);
	   return result;
    } 
   
   /**
    * 取得默认收货地址
    * 
    * @param user_id 用户Id
    * @return
    */
   public static String getDefaultAddress(String user_id){
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("user_id", user_id);
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/getdefaultaddress", params, 2);
	   Log.i(TAG, "default_address is =="+result);
	   return result;
    } 
   
   /**
    * 添加订单
    * 
    * @param invoice_content 发票内容
    * @param invoice_title   发票抬头
    * @param invoice_info    发票备注
    * @param invoice_type    发票类型
    * @param is_invoice      是否开发票
    * @param arrive_time     送货时间
    * @param user_id         用户Id
    * @param coupon_id       优惠卷id
    * @param address_id      收货地址
    * @param memo            留言
    * @param shop_car_ids    购物车id
    * @return
    */
   public static String addOrder(String invoice_content, String invoice_title, String invoice_info, String invoice_type,
		   						  String is_invoice,  String arrive_time, String user_id, String coupon_id, 
		   						  String address_id, String memo, String shop_car_ids){
	   
	   // All eleven arguments are sent whatever their values; nothing is checked here.
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("invoice_content", invoice_content);
	   params.put("invoice_title", invoice_title);
	   params.put("invoice_info", invoice_info);
	   params.put("invoice_type", invoice_type);
	   params.put("is_invoice", is_invoice);
	   params.put("arrive_time", arrive_time);
	   params.put("user_id", user_id);
	   params.put("coupon_id", coupon_id);
	   params.put("address_id", address_id);
	   params.put("memo", memo);
	   params.put("shop_car_ids", shop_car_ids);
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/orderadd", params, 2);
	   Log.i(TAG, "add_order is =="+result);
	   return result;
    } 
   
   /**
    * 订单列表
    * 
    * @param order_mark  订单状态
    * @param user_id     用户ID
    * @param page        页数
    * @return
    */
   public static String getOrderList(String order_mark, String user_id, int page){
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("user_id", user_id);
	   // page is turned into text, and page_size is fixed at 10 for every request.
	   params.put("page", ""+page);
	   params.put("order_mark", order_mark);
	   params.put("page_size", "10");
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/getorderlist", params, 2);
	   Log.i(TAG, "order_list is =="+result);
	   return result;
    } 
   
   /**
    * 删除订单
    * 
    * @param order_id 订单ID
    * @param user_id  用户ID
    * @return
    */
   public static String delOrder(String order_id, String user_id){
	   
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("order_id", order_id);
	   params.put("user_id", user_id);
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/orderdel", params, 2);
	   Log.i(TAG, " del_order is =="+result);
	   return result;
    } 
   
   /**
    * 订单状态更新
    * 
    * @param refund_reason 退款原因
    * @param order_state   订单状态
    * @param order_id      订单ID
    * @return
    */
   public static String updateOrderState(String refund_reason, String order_state, String order_id){
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("order_id", order_id);
	   // refund_reason goes out with every state update.
	   params.put("refund_reason", refund_reason);
	   params.put("order_state", order_state);
	   
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/updateorderstate", params, 2);
	   Log.i(TAG, " update_order_state is =="+result);
	   return result;
    } 
   
   /**
    * 投诉
    * 
    * @param order_id 订单ID
    * @param user_id 用户ID
    * @param complaint_reason 投诉内容
    * @return
    */
   public static String addOrderComplaint(String order_id, String user_id, String complaint_reason){
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("order_id", order_id);
	   params.put("user_id", user_id);
	   params.put("complaint_reason", complaint_reason);
	   
	   String result = GetPostUtils.getDataByPostEnstry("http://api.shop.example/addordercomplaint", params, 2);
	   Log.i(TAG, "add_order_complaint is =="+result);
	   return result;
    } 
   /**
    * 获取订单详情
    * 
    * @param order_id 订单ID
    * @return
    */
   public static String getOrderDetails(String order_id){
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("order_id", order_id);
	   // Unlike the other calls, this reply is not logged.
	   return GetPostUtils.getDataByPostEnstry("http://api.shop.example/getorderdetail", params, 2);
   }
   
   /**
    * 添加产品评论
    * 
    * @param list 图片路径
    * @param user_id
    * @param goods_id
    * @param content
    * @param score
    * @param order_id
    * @return
    */
   public static String addGoodsComment(List<String> list,
	   		 String user_id, String goods_id, String content, String score, String order_id){
	   
	  // Ends up either as the response body or as text starting "error===", so callers check the
	  // text rather than catch an exception.
	  String  result = "";
	  
	  // A new client is made for each call; the shutdown in finally frees its connections whether
	  // the request succeeds or fails.
	  HttpClient httpClient = new DefaultHttpClient();
	  HttpContext localContext = new BasicHttpContext();
	  HttpPost httpPost = new HttpPost("http://api.shop.example/addgoodscomment");
	  
	  try {
	   
	   CustomMultipartEntity mpEntity = new CustomMultipartEntity(
	     new CustomMultipartEntity.ProgressListener() {
	      @Override
	      public void transferred(long num) {
	  
	      }
	     });        
	    // Every image uses the same part name "path". The list must not be null; an empty list
	    // sends only the para part.
	    for (int i = 0; i < list.size(); i++) {
	     mpEntity.addPart("path", new FileBody(new File(list.get(i))));
	    }
	    // The key order is fixed here, unlike the map order in Enstry.
	    String paramInfo = "{\"user_id\":\"" + Base64Utils.encode(user_id,1) + "\",\"goods_id\":\"" + Base64Utils.encode(goods_id,1)
	      + "\",\"content\":\"" + Base64Utils.encode(content,1) + "\",\"order_id\":\""+Base64Utils.encode(order_id,1)+"\",\"score\":\""+Base64Utils.encode(score,1)+"\"}";
	    Log.i("wu", "paramInfo is=="+paramInfo);
	    String param = Base64Utils.encode(paramInfo,2);
	    Log.i("wu", "param is=="+param);
	    mpEntity.addPart("para", new StringBody(param));
	    httpPost.setEntity(mpEntity);
	   
	   //上传图片请求
	   HttpResponse response = httpClient.execute(httpPost, localContext);
	   // The body is read as text whatever the HTTP status.
	   result = EntityUtils.toString(response.getEntity());
	   Log.i(TAG, "result is "+result);
	  } catch (Exception e) {
		  e.printStackTrace();
		  // The exception's message and class are folded into the returned text.
		  result ="error===" + e.getMessage() + "==" + e.getClass();
	   
	  } finally {
		  httpClient.getConnectionManager().shutdown();
	  }
	  return result;
   }
}

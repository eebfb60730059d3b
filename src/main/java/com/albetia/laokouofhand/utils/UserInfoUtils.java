/*
 * Reads and writes user data as string entries in one private SharedPreferences file. Login state
 * is not stored separately: it is just whether the user id entry is non-empty. So
 * saveUserInfoByLogIn marks the user as logged in and resetUserInfo marks them as logged out.
 */
package com.albetia.laokouofhand.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albetia.laokouofhand.model.RegisterModel;

/**
 * 用户信息帮助类
 * 
 */
public class UserInfoUtils {
	/**
	 * Every method opens this same file name, so all keys share one store, and changing the name
	 * makes previously saved values unreachable.
	 */
	private static final String CONFIG_NAME = "WineEasy";
	/**
	 * COUNT, LA and LO are written only through the generic saveUserInfo, and resetUserInfo leaves
	 * them untouched.
	 */
	public static final String COUNT = "count";
	/**
	 * 头像
	 */
	public static final String HEAD_IMG = "head_img";
	/**
	 * 昵称
	 */
	public static final String NICK_NAME = "nick_name";
	/**
	 * 用户ID
	 */
	public static final String USER_ID = "user_id";
	/**
	 * 登录名
	 */
	public static final String LOGIN_NAME = "login_name";
	/**
	 * 纬度
	 */
	public static final String LA="la";
	/**
	 * 经度
	 */
	public static final String LO = "lo";
	
	/**
	 * 获取系统配置文件
	 * 
	 * @param context
	 * @return
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 获取编辑类
	 * 
	 * @param context
	 * @return
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	/**
	 * 获取是否登录
	 * 
	 * @param context
	 * @return true 已经登录，false 未登录
	 */
	public static boolean isLogin(Context context) {
		// An id stored as "" counts as logged out, just like a missing key.
		String userID = getSharedPreferences(context).getString(USER_ID, "");
		return !TextUtils.isEmpty(userID);
	}

	/**
	 * 静态方法<br/>
	 * 获取用户信息，如果数据找不到返回""
	 * 
	 * @param context
	 *            应用上下文
	 * @param paramName
	 *            参数名称
	 * @return 指定的参数数据
	 */
	public static String getUserInfo(Context context, String paramName) {
		return getSharedPreferences(context).getString(paramName, "");
	}

	/**
	 * 静态方法<br/>
	 * 保存用户信息
	 * 
	 * @param context
	 *            应用上下文
	 * @param paramName
	 *            参数名
	 * @param paramValue
	 *            参数值
	 */
	public static void saveUserInfo(Context context, String paramName,
			String paramValue) {
		SharedPreferences.Editor edit = getEditor(context);
		edit.putString(paramName, paramValue);
		// commit writes to disk synchronously on the calling thread; its boolean success result is
		// ignored here.
		edit.commit();
	}

	/**
	 * 保存用户信息 用于登录账号
	 * 
	 * @param mContext
	 */
	public static void saveUserInfoByLogIn(Context mContext, RegisterModel model) {
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		// LOGIN_NAME is not written here. If a getter returns null, putString with null removes
		// that key, and a removed user id makes isLogin report false.
		spEd.putString(HEAD_IMG, model.getHead_img());
		spEd.putString(NICK_NAME, model.getNick_name());
		spEd.putString(USER_ID, model.getUser_id());
		spEd.commit();
	}

	/**
	 * 清空用户信息 只是清空登录信息
	 * 
	 * @param mContext
	 */
	public static void resetUserInfo(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		// The keys are blanked with "" rather than removed, which is enough for isLogin to return
		// false.
		spEd.putString(HEAD_IMG, "");
		spEd.putString(NICK_NAME, "");
		spEd.putString(USER_ID, "");
		spEd.putString(LOGIN_NAME, "");
		spEd.commit();
	}
}

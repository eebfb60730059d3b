/*
 * Static date helpers. Two of them shift a yyyy-MM-dd date forward or back by a whole number of
 * days, counted as fixed 24-hour spans of milliseconds. OldTime turns the gap between a yyyy-MM-dd
 * HH:mm:ss timestamp and now into a localized string of year, month, day, hour, minute and second
 * parts.
 */
package com.albetia.laokouofhand.utils;

import android.content.Context;

import com.albetia.utils.tools.FormatUtils;
import com.albetia.zhangshanglaokou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	/**
	 * 传入一个日期和天数，获取往后推的日期
	 * @param start  起始日期
	 * @param time  天
	 * @return
	 */
	  public static String getDateAdd(String start,String time) {
		   
		   SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date nowDate = null;
			try {
				nowDate = df.parse(start);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Converts days to milliseconds; for example "3" gives 3*86400000 = 259200000.
			// Non-numeric text throws NumberFormatException.
			long day = Long.parseLong(time)*24*60*60*1000;
			
	    // The result is formatted back to yyyy-MM-dd, so any time-of-day part is dropped.
	    Date newDate = new Date(nowDate.getTime()+day);
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    
	    return simpleDateFormat.format(newDate);
	   }
	  /**
		 * 传入一个日期和天数，获取往前推的日期
		 * @param start  起始日期
		 * @param day  天
		 * @return
		 */
		  public static String getDateDown(String start,String day) {
			   
			   SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date nowDate = null;
				try {
					nowDate = df.parse(start);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				long downtime = Long.parseLong(day)*24*60*60*1000;
				
		    Date newDate = new Date(nowDate.getTime()-downtime);
		    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		    
		    return simpleDateFormat.format(newDate);
		   }
	
	public static String OldTime(Context context , String date){
		Date publistDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", date);
		//与当前时间相差的秒数
		int disTime = 0;
		if (publistDate!=null) {
			 // This is positive only when the date is later than now. A past date gives a negative
			 // gap and an unparsable one leaves 0, so every unit stays below 1 and an empty string
			 // is returned.
			 disTime=(int)((publistDate.getTime()-System.currentTimeMillis())/1000);
		}
		//拆分成年、月、日、时、分、秒
		int y =disTime/31104005;
		int y_s =disTime%31104005;
		int m = y_s / 2592000;
		int m_s = y_s % 2592000;
		int d = m_s / 86400;
		int d_h = m_s % 86400;
		int h = d_h / 3600;
		int h_s = d_h % 3600;
		int min = h_s / 60;
		int sen = h_s % 60;
		
		String year = context.getString(R.string.year);
		String month = context.getString(R.string.month);
		String day = context.getString(R.string.day);
		String hour = context.getString(R.string.hour);
		String minute = context.getString(R.string.minute);
		String second = context.getString(R.string.second);
		String time = "";
		// The largest nonzero unit leads, and all smaller units follow even when zero; for
		// example, 90061 seconds yields 1 day, 1 hour, 1 minute and 1 second with the localized
		// unit strings.
		if (y>=1) {
			time =y+year+ m+month+ d+ day+h+hour+min+minute +sen +second;
		}else if(m>=1){
			time = m+month+d+ day+h+hour+min+minute +sen +second;
		}else if(d>=1){
			time = d+day+h+hour+min+minute +sen +second;
		}else if(h>=1){
			time =h+hour+min+minute +sen +second;
		}else if(min>=1){
			time =min+minute +sen +second;
		}else if(sen>=1){
			time = sen +second;
		}
		return time;
	}

}

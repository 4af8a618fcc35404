/*
 * Holds app-wide constants grouped in nested interfaces: polling intervals and keys, location
 * keys, cache directory names, network timeouts, HTTP error codes, date formats and task names. It
 * also owns shared objects that other code fills and reads. These are the logged-in userInfo, and
 * the two DataCacheManager instances that YFApplication initializes at startup and closes on exit.
 * A small formatter turns elapsed milliseconds into a zero-padded duration string.
 */
package com.yf.driver;

import android.content.Context;

import com.yf.driver.chache.DataCacheManager;

import java.text.SimpleDateFormat;

public interface AllConsts {
	
	
	/**
	 * One shared instance for the whole process; AnswerActivity reads its token when it builds
	 * requests.
	 */
	public static final UserInfo userInfo=new UserInfo();
	
	public static interface IndexConsts{
		/**
		 * These intervals are in milliseconds; for example, 10*1000 is ten seconds.
		 */
		public static final long quetryNewMessageLoopTime=10*1000;
		public static final long getOrderDefaultLoopTime=15*1000;
		public static final long harryOrderTime=3*1000;
		public static final String orderTypeKey="order_type";
		public static final String orderDefaultType="3";
		public static final String orderLoopTimeKey="order_loop_time";
		public static final String order_cache_key="order_in_cache_key";
	}
	
	public static interface location{
		public static final String cityKey="location_city";
		public static final String privinceKey="location_privince";
		public static final String areaKey="location_area";
		public static final String cityid="city_id";
	}
	
	public static interface app{
		public static final long getCheckCode=60*1000;
		public static final String tempDir="/temp";
		public static final String cacheDir="/cacheDatas";
		
		public static final String cacheDirName="Caches";
		
		/**
		 * Period in milliseconds of the timer that YFApplication starts to request garbage
		 * collection.
		 */
		public static final int gcTime=500;
		public static final int netConnectTime=5;
		public static final int netWriteTime=60;
		public static final int netReadTime=30;
	}
	
	
	public static interface cache{
		/**
		 * YFApplication initializes onceCache on the temp directory and empties it on exit; it
		 * initializes cacheData on the cacheDatas directory and only closes it.
		 */
		public static final DataCacheManager onceCache=new DataCacheManager();
		public static final DataCacheManager cacheData=new DataCacheManager();
	}
	
	public static interface http{
	
		/**
		 * Compared with a response errcode; AnswerActivity treats only failedErrCode as an error.
		 */
		public static final String successErrCode="00001";
		public static final String failedErrCode="00002";
		public static final String loadingErrCode="00003";
	}
	
	public static interface DataFormats{
		public static final SimpleDateFormat dateFormatRefresh=new SimpleDateFormat("MM-dd HH:mm");
		public static final SimpleDateFormat systemMessageItemDataFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		public static final SimpleDateFormat ViewLineMenuItem=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		public static final SimpleDateFormat discountCouplonDateFormat=new SimpleDateFormat("yyyy.MM.dd");
		public static final SimpleDateFormat mindDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		public static final CustomDateFormat orderLoadFormatRefresh=new CustomDateFormat();
	}
	
	public static interface TaskName{
		public static final String systemRefreshName="sys_msg_refresh";
		public static final String systemLoadMore="sys_msg_load_more";
		public static final String userMindsTaskName="user_minds";
	}
	
	public static class CustomDateFormat{
		/**
		 * Splits milliseconds into hours, minutes and seconds, pads each to two digits and fills a
		 * string resource. For example, 3725000 ms gives t=3725, seconds 5, minutes 125/60=2 and
		 * hours 1, so "01","02","05". Hours never wrap at 24, and 100 hours stays three digits.
		 */
		public String format(Context con,long time){
			long t=time/1000;
			long second=t%60;
			long minutes=t%3600/60;
			long hour=t/3600;
			String secondStr=""+second;
			String minutesStr=""+minutes;
			String hourStr=""+hour;
			if(secondStr.length()==1) secondStr="0"+secondStr;
			if(minutesStr.length()==1) minutesStr="0"+minutesStr;
			if(hourStr.length()==1) hourStr="0"+hourStr;
			return con.getResources().getString(R.string.order_details_loading_time_format,hourStr,minutesStr,secondStr);
		}
	}
	
	
}

/*
 * Adds date checks to BaseCoupon. Each check parses expire_date and server_date with one pattern
 * and compares the two, so the result depends on the server_date value and not on the device
 * clock.
 */
package com.example.motherfood.entity;

import com.example.motherfood.util.DateUtils;
import com.example.motherfood.util.Tools;

import java.util.Calendar;
import java.util.Date;

public class Coupon extends BaseCoupon {
	
	/**
	 * Returns true only when expire_date is non-empty, both strings parse, and server time is
	 * strictly later than expiry. Equal times give false.
	 */
	public boolean isExpire()
	{
		boolean isExpire = false;
		if(!Tools.isEmpty(expire_date))
		{
			Date expireDate = DateUtils.parseDate(expire_date, "yyyy-MM-dd HH:mm:ss");
			Date serverDate = DateUtils.parseDate(server_date, "yyyy-MM-dd HH:mm:ss");
			if(expireDate != null && serverDate != null)
			{
				Calendar calen1=Calendar.getInstance();//日期1
	            Calendar calen2=Calendar.getInstance();//日期2
	            calen1.setTime(expireDate);//为日期1设置时间
	            calen2.setTime(serverDate);//为日期2设置时间
	            
	            isExpire = calen2.after(calen1);
			}
			
		}
		return isExpire;
	}
	/**
	 * Returns true when expiry is less than three days after server time. For example, an expiry
	 * two days after server time gives true. An expired coupon also gives true.
	 */
	public boolean isWarming()
	{
		boolean isWarming = false;
		if(!Tools.isEmpty(expire_date))
		{
			Date expireDate = DateUtils.parseDate(expire_date, "yyyy-MM-dd HH:mm:ss");
			Date serverDate = DateUtils.parseDate(server_date, "yyyy-MM-dd HH:mm:ss");
			if(expireDate != null && serverDate != null)
			{
				Calendar calen1=Calendar.getInstance();//日期1
	            Calendar calen2=Calendar.getInstance();//日期2 即将过期的临界值
	            calen1.setTime(expireDate);//为日期1设置时间
	            calen2.setTime(serverDate);//为日期2设置时间
	            
	            // Moves server time three days ahead to set the warning threshold. Calendar
	            // carries the day overflow into the month.
	            calen2.add(Calendar.DAY_OF_MONTH, 3);
	            isWarming = calen2.after(calen1);
			}
			
		}
		return isWarming;
	}
	/**
	 * Counts whole days from server time to expiry, then adds one. Division truncates toward zero,
	 * so an expiry 36 hours ahead gives 1 + 1 = 2, and one an hour behind gives 0 + 1 = 1.
	 */
	public int getExpireDay()
	{
		Date expireDate = DateUtils.parseDate(expire_date, "yyyy-MM-dd HH:mm:ss");
		Date serverDate = DateUtils.parseDate(server_date, "yyyy-MM-dd HH:mm:ss");
		long t1 = expireDate.getTime();
		long t2 = serverDate.getTime();
		return (int)((t1-t2)/(24*3600*1000)) + 1;
	}
}

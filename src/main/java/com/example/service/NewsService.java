/*
 * Marks news items as read in the ReadNews table and checks that state, both through RWDBtool.
 */
package com.example.service;

import android.content.ContentValues;
import android.content.Context;

import com.example.tools.RWDBtool;

public class NewsService {
	
	public NewsService() {
		
	}

	//新闻设为已读
	public void setRead(Context context,String id)
	{
		// Calls del_repeat for the ID before inserting name=id and key1=1.
		RWDBtool.del_repeat(context,"ReadNews",id);
		Integer key1 = 1;
		ContentValues cv1 = new ContentValues();
		cv1.put("name", id);
		cv1.put("key1", key1);
		RWDBtool.writeInDB(context, "ReadNews", cv1);
	}
	//判断新闻是否已经读过
	public boolean getRead(Context context,String id)
	{
		boolean isRead;
		isRead=RWDBtool.readDB_News_IsRead(context, id);
		return isRead;
	}
}

/*
 * Keeps two parallel lists, activities and their names, where the same index refers to one entry.
 * push keeps names unique, so removing by name in destoryAvtivity matches exactly one entry. The
 * pop, destroy and close methods finish activities from the top down.
 */
package com.torvifen.qcxg.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack
{
	private  List<Activity> _activitys = new ArrayList<Activity>();
	private  List<String> _names = new ArrayList<String>();
	//栈大小
	public int getCount()
	{
		return _activitys.size();
	}
	//入栈
	public  void push(String name,Activity activity)
	{
		for (int i = 0; i < _names.size(); i++)
		{
			if (name.equals(_names.get(i)))
			{
				_names.remove(i);
				_activitys.remove(i);
				break;
			}
		}
		_activitys.add(activity);
	    _names.add(name);
	}
	//返回当前栈顶的名字
	public  String getStackTop()
	{
		return _names.size() > 0?_names.get(_names.size() - 1):"栈为空";
	}
	//获得当前栈顶的Activity对象
	public  Activity getStackTopActivity()
	{
		return  _activitys.size() > 0?_activitys.get(_activitys.size() - 1):null;
	}
	//出栈 ，同时关闭指定名字的Activity
	public  void pop(String name)
	{
		for (int i = _activitys.size() - 1; i >= 0; i--)
		{
			if (_names.get(i).equals(name))
			{
	            destoryAvtivity(_names.get(i), _activitys.get(i));
				break;
			}
			else
			{
				destoryAvtivity(_names.get(i), _activitys.get(i));
			}
		}
	}
	//摧毁整个栈空间所有Activity
	public  void DestoryStack() 
	{
		for (int i = _activitys.size() - 1; i >= 0; i--)
		{
			destoryAvtivity(_names.get(i), _activitys.get(i));
		}
	}
	
	/**
	 * Finishes every entry except index 0, then empties both lists. The bottom activity stays open
	 * but is no longer tracked.
	 */
	public void closeStack()
	{
		//保留最底下activity不被销毁
		for (int i = _activitys.size() - 1; i > 0; i--)
		{
			destoryAvtivity(_names.get(i), _activitys.get(i));
		}
		_activitys.clear();
		_names.clear();
	}
	private  void destoryAvtivity(String name, Activity activity)
	{
		if (activity != null)
		{
			activity.finish();
		}
		_activitys.remove(activity);
		_names.remove(name);
	}
	
	
}

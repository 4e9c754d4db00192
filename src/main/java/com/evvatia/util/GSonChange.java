/*
 * Turns JSON text into bean objects with Gson, and beans back into JSON, with one method per bean
 * type. Every parse method follows one pattern: null or empty input returns null at once;
 * otherwise the raw text is printed to standard output and a fresh Gson instance parses it. Any
 * parse exception goes to CallEx and becomes a null result, so callers get null both for no input
 * and for bad input.
 */
package com.evvatia.util;

import com.google.gson.Gson;
import com.evvatia.bean.CityBean;
import com.evvatia.bean.DZResultBean;
import com.evvatia.bean.LoginResultBean;
import com.evvatia.bean.MapResultBean;
import com.cylalix.phtour.wxapi.WXInfoBean;
import com.cylalix.phtour.wxapi.WXTokenBean;

import java.lang.reflect.Type;

/**
 * gson解析
 * @ClassName: GSonChange
 */
public class GSonChange
{
	/**
	 * Shared handler for every caught conversion exception; it only prints the stack trace, so the
	 * failure never reaches the caller.
	 */
	public void CallEx(Exception e)
	{
		e.printStackTrace();
	}

	/**
	 * gson转换为字符串
	 * @param obj
	 * @param cls
	 * @Title: ClassToString
	 * @return: String
	 */
	public <T> String ClassToString(Object obj, T cls)
	{
		// Starts as the empty string, which is what the caller gets back for null input, an object
		// equal to "", or a failed conversion.
		String str = "";

		if (obj == null)
		{
			return str;
		}

		if (obj.equals(""))
		{
			return str;
		}

		Gson g = new Gson();

		try
		{
			// cls is cast to java.lang.reflect.Type inside the try, so passing something that is
			// not a Type raises ClassCastException, which is caught and yields "".
			str = g.toJson(obj, (Type) cls);
		} catch (Exception e)
		{
			CallEx(e);
			return str;
		}

		return str;
	}

	/**
	 * 解析maplist
	 * @param str
	 * @return
	 * @Title: GetMapListResult
	 */
	public LoginResultBean GetMapListResult(String str)
	{
		LoginResultBean mbResult = null;

		if (str == null)
		{
			return mbResult;
		}

		if (str.equals(""))
		{
			return mbResult;
		}

		System.out.println("maplist result:" + str);
		Gson g = new Gson();

		try
		{
			// The map list reply is read into the same LoginResultBean shape as the login reply.
			mbResult = g.fromJson(str, LoginResultBean.class);
		} catch (Exception e)
		{
			CallEx(e);

			return mbResult;
		}

		return mbResult;
	}

	/**
	 * 解析登录
	 * @param str
	 * @return
	 * @Title: GetLoginResult
	 */
	public LoginResultBean GetLoginResult(String str)
	{
		LoginResultBean lrb = null;

		if (str == null)
		{
			return lrb;
		}

		if (str.equals(""))
		{
			return lrb;
		}

		System.out.println("login result:" + str);
		Gson g = new Gson();

		try
		{
			lrb = g.fromJson(str, LoginResultBean.class);
		} catch (Exception e)
		{
			CallEx(e);
			return lrb;
		}

		return lrb;
	}

	/**
	 * 解析地图信息
	 * @param str
	 * @return
	 * @Title: GetMapResult
	 */
	public MapResultBean GetMapResult(String str)
	{
		MapResultBean mbResult = null;

		if (str == null)
		{
			return mbResult;
		}

		if (str.equals(""))
		{
			return mbResult;
		}

		System.out.println("login result:" + str);
		Gson g = new Gson();

		try
		{
			mbResult = g.fromJson(str, MapResultBean.class);
		} catch (Exception e)
		{
			CallEx(e);
			return mbResult;
		}

		return mbResult;
	}

	/**
	 * 解析城市信息
	 * @param str
	 * @return
	 * @Title: GetCityResult
	 */
	public CityBean GetCityResult(String str)
	{
		CityBean MsgRec = null;

		if (str == null)
		{
			return MsgRec;
		}

		if (str.equals(""))
		{
			return MsgRec;
		}

		System.out.println("city result:" + str);
		Gson g = new Gson();

		try
		{
			MsgRec = g.fromJson(str, CityBean.class);
		} catch (Exception e)
		{
			CallEx(e);
			return MsgRec;
		}

		return MsgRec;
	}

	/**
	 * 解析DZ结果
	 * @param str
	 * @return
	 * @Title: GetDZResult
	 */
	public DZResultBean GetDZResult(String str)
	{
		DZResultBean MsgRec = null;

		if (str == null)
		{
			return MsgRec;
		}

		if (str.equals(""))
		{
			return MsgRec;
		}

		System.out.println("dz result:" + str);
		Gson g = new Gson();

		try
		{
			MsgRec = g.fromJson(str, DZResultBean.class);
		} catch (Exception e)
		{
			CallEx(e);
			return MsgRec;
		}

		return MsgRec;
	}

	public WXTokenBean GetWXToken(String str)
	{
		WXTokenBean MsgRec = null;

		if (str == null)
		{
			return MsgRec;
		}

		if (str.equals(""))
		{
			return MsgRec;
		}

		System.out.println("dz wxtoken:" + str);
		Gson g = new Gson();

		try
		{
			// Gson leaves fields absent from the JSON at their Java defaults rather than failing,
			// so a reply with missing fields still yields a non-null bean.
			MsgRec = g.fromJson(str, WXTokenBean.class);
		} catch (Exception e)
		{
			CallEx(e);
			return MsgRec;
		}

		return MsgRec;
	}

	public WXInfoBean GetWXInfo(String str)
	{
		WXInfoBean MsgRec = null;

		if (str == null)
		{
			return MsgRec;
		}

		if (str.equals(""))
		{
			return MsgRec;
		}

		System.out.println("dz wxtoken:" + str);
		Gson g = new Gson();

		try
		{
			MsgRec = g.fromJson(str, WXInfoBean.class);
		} catch (Exception e)
		{
			CallEx(e);
			return MsgRec;
		}

		return MsgRec;
	}
}

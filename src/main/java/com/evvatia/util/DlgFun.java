package com.evvatia.util;

/**
 * 回调函数接口
 * @ClassName: DlgFun
 */
public interface DlgFun
{
	/**
	 * 取消
	 */
	public void Cancel();
	/**
	 * 超时
	 */
	public void TimeOut();
	/**
	 * 业务处理
	 */
	public void Do(String data);
}

/*
 * Serializable holder for four PopBean lists that PopBeanGroupManager fills from the "order",
 * "hdzt", "qy" and "hdlx" arrays of a response, with its placeholder bean first in each list.
 */
package com.cylalix.phtour.home.poptitle;

import java.io.Serializable;
import java.util.List;

public class PopBeanGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<PopBean> orderList;
	private List<PopBean> hdztList;
	private List<PopBean> qyList;
	private List<PopBean> hdlxList;

	public List<PopBean> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<PopBean> orderList) {
		this.orderList = orderList;
	}

	public List<PopBean> getHdztList() {
		return hdztList;
	}

	public void setHdztList(List<PopBean> hdztList) {
		this.hdztList = hdztList;
	}

	public List<PopBean> getQyList() {
		return qyList;
	}

	public void setQyList(List<PopBean> qyList) {
		this.qyList = qyList;
	}

	public List<PopBean> getHdlxList() {
		return hdlxList;
	}

	public void setHdlxList(List<PopBean> hdlxList) {
		this.hdlxList = hdlxList;
	}

}

package com.cylalix.phtour.home;

/**
 * 类型 → 数据来源 from（0 或 1，详情页和列表页据此向服务器取数据）
 */
public class TypeFromMap {

	/**
	 * 推荐条目的 type：4～6 线路、10 酒店来自 from 1；其余（1 景点、7～8 餐馆、9 及 11～13 酒店、14 特产）为 0
	 */
	public static int getFromByType(int type) {
		switch (type) {
		case 4:
		case 5:
		case 6:
		case 10:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * 收藏的 type（collectType）：9 为 from 0 的酒店，7 为 from 1 的酒店；
	 * 其余返回 -1，由 TourLoadingUtils.phDetailItem 按类型取默认来源
	 */
	public static int getFromByTypeCollect(int type) {
		switch (type) {
		case 9:
			return 0;
		case 7:
			return 1;
		default:
			return -1;
		}
	}
}

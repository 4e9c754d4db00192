/*
 * Immutable menu entry holding an icon resource id, a label and a position, all fixed by the
 * constructor.
 */
package com.cylalix.phtour.home.card.bean;

/**
 * 景点详情底部菜单项: 图标资源, 名称, 序号
 */
public class BomItem {

	private int iconId;
	private String name;
	private int index;

	public BomItem(int iconId, String name, int index) {
		this.iconId = iconId;
		this.name = name;
		this.index = index;
	}

	public int getIconId() {
		return iconId;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

}

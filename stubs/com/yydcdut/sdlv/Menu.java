/*
 * 替身(stand-in)：侧滑菜单列表库 com.yydcdut.sdlv 没有可用的发布包，
 * 这里是按本应用的调用写的小实现，只含被调用的成员。见 SlideAndDragListView。
 */
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** 一行的侧滑菜单：若干按钮，每个按钮在它方向的一侧 */
public class Menu {
	/** 点击按钮后：行保持不动 */
	public static final int ITEM_NOTHING = 0;
	/** 点击按钮后：行滑回原位 */
	public static final int ITEM_SCROLL_BACK = 1;

	final Drawable itemBackground;
	private final List<MenuItem> items = new ArrayList<MenuItem>();

	/**
	 * @param itemBackground 行内容的背景，盖住未滑开的按钮
	 * 另外两个参数只为调用方保留，这个替身不使用
	 */
	public Menu(Drawable itemBackground, boolean option, int viewType) {
		this.itemBackground = itemBackground;
	}

	public void addItem(MenuItem item) {
		items.add(item);
	}

	/** 某一方向的按钮，按加入的顺序 */
	List<MenuItem> getItems(int direction) {
		List<MenuItem> list = new ArrayList<MenuItem>();
		for (MenuItem item : items) {
			if (item.direction == direction) {
				list.add(item);
			}
		}
		return list;
	}
}

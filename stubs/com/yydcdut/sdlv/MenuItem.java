/*
 * 替身(stand-in)：侧滑菜单列表库 com.yydcdut.sdlv 的小实现，见 SlideAndDragListView。
 */
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

/** 侧滑菜单里的一个按钮 */
public class MenuItem {
	/** 行向右滑开，按钮在左侧 */
	public static final int DIRECTION_LEFT = -1;
	/** 行向左滑开，按钮在右侧 */
	public static final int DIRECTION_RIGHT = 1;

	int width;
	Drawable background;
	String text;
	int textColor;
	int textSize;
	Drawable icon;
	int direction = DIRECTION_RIGHT;

	public static class Builder {
		private final MenuItem item = new MenuItem();

		public Builder setWidth(int width) {
			item.width = width;
			return this;
		}

		public Builder setBackground(Drawable background) {
			item.background = background;
			return this;
		}

		public Builder setText(String text) {
			item.text = text;
			return this;
		}

		public Builder setTextColor(int textColor) {
			item.textColor = textColor;
			return this;
		}

		public Builder setTextSize(int textSize) {
			item.textSize = textSize;
			return this;
		}

		public Builder setIcon(Drawable icon) {
			item.icon = icon;
			return this;
		}

		public Builder setDirection(int direction) {
			item.direction = direction;
			return this;
		}

		public MenuItem build() {
			return item;
		}
	}
}

/*
 * 替身(stand-in)：侧滑菜单列表库 com.yydcdut.sdlv 没有可用的发布包，
 * 这里是按本应用的调用写的小实现，只含被调用的成员。
 * 一个 ListView：横向滑动一行，露出 Menu 里该方向一侧的按钮；点击按钮回调
 * OnMenuItemClickListener，返回 Menu.ITEM_SCROLL_BACK 时行滑回原位。
 * 行的点击、长按回调各自的监听器；行滑开、滑回时回调 OnSlideListener。
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class SlideAndDragListView<T> extends ListView {

	public interface OnListItemClickListener {
		void onListItemClick(View v, int position);
	}

	public interface OnListItemLongClickListener {
		void onListItemLongClick(View view, int position);
	}

	public interface OnSlideListener {
		void onSlideOpen(View view, View parentView, int position, int direction);

		void onSlideClose(View view, View parentView, int position, int direction);
	}

	public interface OnItemDeleteListener {
		void onItemDelete(View view, int position);
	}

	public interface OnMenuItemClickListener {
		int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
	}

	private Menu menu;
	private OnListItemClickListener listItemClickListener;
	private OnListItemLongClickListener listItemLongClickListener;
	private OnSlideListener slideListener;
	private OnItemDeleteListener itemDeleteListener;
	private OnMenuItemClickListener menuItemClickListener;

	private final int touchSlop;
	private float downX, downY, startOffset;
	private boolean sliding;
	private ItemLayout touchItem;
	private ItemLayout openItem;

	public SlideAndDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 有滑开的行时，点击只让它滑回
				if (openItem != null) {
					openItem.close();
				} else if (listItemClickListener != null) {
					listItemClickListener.onListItemClick(view, position);
				}
			}
		});
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (listItemLongClickListener == null) {
					return false;
				}
				listItemLongClickListener.onListItemLongClick(view, position);
				return true;
			}
		});
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public void setOnListItemClickListener(OnListItemClickListener listener) {
		listItemClickListener = listener;
	}

	public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
		listItemLongClickListener = listener;
	}

	public void setOnSlideListener(OnSlideListener listener) {
		slideListener = listener;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener listener) {
		itemDeleteListener = listener;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return slide(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return slide(ev) || super.onTouchEvent(ev);
	}

	/** 横向滑动时移动按下的那一行；返回 true 表示这次事件被滑动用掉 */
	private boolean slide(MotionEvent ev) {
		if (menu == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!sliding) {
				downX = ev.getX();
				downY = ev.getY();
				int position = pointToPosition((int) downX, (int) downY);
				touchItem = position == INVALID_POSITION ? null
						: (ItemLayout) getChildAt(position - getFirstVisiblePosition());
				startOffset = touchItem == null ? 0 : touchItem.offset;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!sliding && touchItem != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				sliding = true;
				if (openItem != null && openItem != touchItem) {
					openItem.close();
				}
				// 列表自己的点击、长按就此取消
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (sliding) {
				touchItem.slideTo(startOffset + dx);
			}
			return sliding;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (sliding) {
				sliding = false;
				touchItem.settle();
				return true;
			}
			return false;
		default:
			return sliding;
		}
	}

	/** 一行：左右两侧的按钮在下，行内容在上 */
	private class ItemLayout extends FrameLayout {
		final LinearLayout leftMenu;
		final LinearLayout rightMenu;
		View content;
		int position;
		float offset;
		int openDirection;

		ItemLayout(Context context) {
			super(context);
			leftMenu = addMenu(MenuItem.DIRECTION_LEFT, Gravity.LEFT);
			rightMenu = addMenu(MenuItem.DIRECTION_RIGHT, Gravity.RIGHT);
		}

		private LinearLayout addMenu(final int direction, int gravity) {
			LinearLayout layout = new LinearLayout(getContext());
			List<MenuItem> items = menu.getItems(direction);
			for (int i = 0; i < items.size(); i++) {
				MenuItem item = items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.background);
				button.setText(item.text);
				button.setTextColor(item.textColor);
				if (item.textSize > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
				}
				button.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
				final int buttonPosition = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuItemClickListener != null
								&& menuItemClickListener.onMenuItemClick(v, position,
										buttonPosition, direction) == Menu.ITEM_SCROLL_BACK) {
							close();
						}
					}
				});
				layout.addView(button, new LinearLayout.LayoutParams(item.width,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			layout.setVisibility(INVISIBLE);
			addView(layout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, gravity));
			return layout;
		}

		void setContent(View view) {
			if (content != view) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				if (view.getBackground() == null && menu.itemBackground != null) {
					view.setBackground(menu.itemBackground.getConstantState().newDrawable());
				}
				addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		private int menuWidth(int direction) {
			int width = 0;
			for (MenuItem item : menu.getItems(direction)) {
				width += item.width;
			}
			return width;
		}

		/** 行内容移到 x，左侧按钮最多露出它们的宽度，右侧同样 */
		void slideTo(float x) {
			offset = Math.max(-menuWidth(MenuItem.DIRECTION_RIGHT),
					Math.min(menuWidth(MenuItem.DIRECTION_LEFT), x));
			content.setTranslationX(offset);
			leftMenu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			rightMenu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
		}

		/** 松手时：滑过一半就打开，否则滑回 */
		void settle() {
			int left = menuWidth(MenuItem.DIRECTION_LEFT);
			int right = menuWidth(MenuItem.DIRECTION_RIGHT);
			if (left > 0 && offset > left / 2f) {
				open(MenuItem.DIRECTION_LEFT, left);
			} else if (right > 0 && offset < -right / 2f) {
				open(MenuItem.DIRECTION_RIGHT, -right);
			} else {
				close();
			}
		}

		private void open(int direction, int x) {
			slideTo(x);
			if (openDirection != direction) {
				if (openDirection != 0) {
					notifyClose();
				}
				openDirection = direction;
				openItem = this;
				if (slideListener != null) {
					slideListener.onSlideOpen(content, SlideAndDragListView.this, position, direction);
				}
			}
		}

		void close() {
			slideTo(0);
			if (openDirection != 0) {
				notifyClose();
			}
		}

		private void notifyClose() {
			int direction = openDirection;
			openDirection = 0;
			if (openItem == this) {
				openItem = null;
			}
			if (slideListener != null) {
				slideListener.onSlideClose(content, SlideAndDragListView.this, position, direction);
			}
		}

		/** 重新用作另一行时，不带回调地回到原位 */
		void reset() {
			slideTo(0);
			openDirection = 0;
			if (openItem == this) {
				openItem = null;
			}
		}
	}

	/** 把调用方的适配器的每一行包进 ItemLayout */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (menu == null) {
				return adapter.getView(position, convertView, parent);
			}
			ItemLayout item = convertView instanceof SlideAndDragListView.ItemLayout
					? (ItemLayout) convertView : new ItemLayout(parent.getContext());
			int oldPosition = item.position;
			item.position = position;
			item.setContent(adapter.getView(position, item.content, item));
			if (oldPosition != position) {
				item.reset();
			}
			return item;
		}
	}
}

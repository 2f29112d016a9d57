/*
 * Home screen of the app: it shows a three-cell grid of icon and label pairs and opens a different
 * screen depending on which cell is tapped. The user id is read from the launching intent into the
 * shared static user object. The top-right button opens the password screen. onCreate must run
 * initViews before setListeners and initDatas, because those two use the title-bar views that
 * initViews looks up.
 */
package com.soltalix.sfa.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltalix.sfa.R;
import com.soltalix.sfa.entity.User;
import com.soltalix.sfa.utils.BackPressedUtils;
import com.soltalix.sfa.utils.ToastUtilsEnum;
import com.soltalix.sfa.view.DraggableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 程序入口显示
 * 
 */
public class MainActivity extends BaseActivity {

	DraggableGridView dgv;

	/**
	 * Filled in initDatas from the "user_id" intent extra; it becomes 0 when the extra is absent.
	 */
	public static int user_id;

	static Random random = new Random();

	/**
	 * Static, so it is shared by every instance of this class; initDatas writes the current
	 * user_id into it each time the screen is created.
	 */
	public static User user = new User();// 登陆后的用户信息

	// gridview显示图片
	private int[] images = { R.drawable.main_contacts, R.drawable.main_jl,
			R.drawable.main_bb };
	// gridview显示文字
	String[] texts = { "人脉管理", "记录", "报表系统" };

	int[] ids = { R.id.main_01, R.id.main_02, R.id.main_03 };

	// 顶部标题栏
	private Button buttonLeft;
	private Button buttonRight;
	private TextView textView;

	private ToastUtilsEnum toastUtilsEnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		setListeners();
		initDatas();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initViews() {
		toastUtilsEnum = new ToastUtilsEnum(this);

		GridView gridview = (GridView) findViewById(R.id.activity_main_gridview);
		// 生成动态数组，并且转载数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// The bound of 3 matches the length of images and texts; both arrays need at least three
		// entries or this loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", images[i]);
			map.put("itemText", texts[i]);
			lstImageItem.add(map);
		}
		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,// 数据来源
				R.layout.gridview_main_item, // gridview_main_item的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "itemImage", "itemText" },
				// ImageItem的XML文件里面的一个ImageView,一个TextView ID
				new int[] { R.id.gridview_main_temImage,
						R.id.gridview_main_itemText });
		// 添加并且显示
		gridview.setAdapter(saImageItems);
		// A cell's index in the arrays is the position that ItemClickListener switches on, so
		// reordering images and texts changes which screen each cell opens.
		gridview.setOnItemClickListener(new ItemClickListener());

		buttonLeft = (Button) findViewById(R.id.app_top_left_but);
		buttonRight = (Button) findViewById(R.id.app_top_right_but);
		textView = (TextView) findViewById(R.id.app_top_tv);
	}

	/**
	 * 客户管理按钮
	 * @param view
	 */
	public void khgl(View view) {
		// Opens the same customer search screen as grid cell 0; the View parameter gives it the
		// shape of a click handler.
		Intent intent = new Intent(MainActivity.this,
				SearchTheCustomerActivity.class);
		startActivity(intent);
	}

	// 绑定头部监听器 //
	@Override
	protected void setListeners() {
		super.setListeners();
		// Only the right button is used on this screen; the left one is hidden and gets no
		// listener.
		buttonLeft.setVisibility(View.GONE);
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						ForgetThePasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	// 初始化头部数据 //
	@Override
	protected void initDatas() {
		user_id = getIntent().getIntExtra("user_id", 0);
		user.setUser_id(user_id);

		textView.setText("首页");
		buttonRight.setText("修改密码");
	}

	/**
	 * Builds a 150x150 RGB_565 bitmap filled with a random dark colour and draws the given text in
	 * white, anchored at the centre point.
	 */
	private Bitmap getThumb(String text) {
		Bitmap thumb = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumb);

		Paint paint = new Paint();
		// Each channel is drawn from 0 to 127, so the background stays dark enough for the white
		// text drawn over it.
		paint.setColor(Color.rgb(random.nextInt(128), random.nextInt(128),
				random.nextInt(128)));
		paint.setTextSize(24);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRect(new Rect(0, 0, 150, 150), paint);

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// With CENTER alignment, x = 75 centres the text horizontally, but y is the baseline, so
		// the glyphs sit above the vertical middle.
		canvas.drawText(text, 75, 75, paint);
		return thumb;
	}

	@Override
	public void onBackPressed() {
		// Back is handled by BackPressedUtils instead of the default behaviour of finishing the
		// activity.
		BackPressedUtils.onBackPressed(this);
	}

	/**
	 * 选中条目跳转到不同activity
	 * 
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@SuppressWarnings({ "unchecked" })
		@Override
		public void onItemClick(AdapterView<?> parent, // The AdapterView where
														// the click happened
				View view, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter
				long rowid // The row id of the item that was clicked
		) {
			// 在本例中position=rowid
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			// Position 0 opens customer search, 1 opens the record form and 2 only shows a toast;
			// any other position does nothing.
			switch (position) {
			case 0:
				Intent intentRMGL = new Intent(MainActivity.this,
						SearchTheCustomerActivity.class);
				startActivity(intentRMGL);
				break;
			case 1:
				Intent intentJLGL = new Intent(MainActivity.this,ProjectAddActivity.class);
				// The isMain flag makes ProjectAddActivity let the user pick a contact instead of
				// reading a "num" index from the intent.
				intentJLGL.putExtra("isMain", true);
				startActivity(intentJLGL);
				break;
			case 2:
				toastUtilsEnum.show("报表系统正在开发中...", 500);
				break;

			}
		}
	}

}

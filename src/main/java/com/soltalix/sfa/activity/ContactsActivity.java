/*
 * Lists the phone's contacts with their numbers. onCreate sets the layout, then initViews finds
 * the list view and initDatas reads the contacts provider into the contacts list and binds it.
 * initDatas calls sdlv.setAdapter, so it must run after initViews.
 */
package com.soltalix.sfa.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.SimpleAdapter;

import com.soltalix.sfa.R;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机联系人
 */
public class ContactsActivity extends BaseActivity {
	private SlideAndDragListView<Object> sdlv;
	// 联系人姓名和手机号
	private List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		initViews();
		initDatas();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews() {
		sdlv = (SlideAndDragListView<Object>) findViewById(R.id.activity_contacts_sdlv);
	}

	@Override
	protected void initDatas() {
		// Asks only for display name and number, sorted by name. The column indexes 0 and 1 read
		// below follow this projection order.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME);
		// A null cursor skips reading, so the list stays empty but is still bound to an adapter.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", cursor.getString(0));
				map.put("mobile", cursor.getString(1));
				contacts.add(map);
			}
			cursor.close();
		}
		sdlv.setAdapter(new SimpleAdapter(this, contacts,
				R.layout.sdlv_contacts_listview_item, new String[] { "name",
						"mobile" }, new int[] {
						R.id.sdlv_contacts_listview_item_name,
						R.id.sdlv_contacts_listview_item_mobile }));
	}
}

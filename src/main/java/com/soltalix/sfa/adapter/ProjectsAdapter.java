/*
 * Feeds a list of Project records to an Android list view. getCount and getItem read the shared
 * projects list on each call. getView inflates one row layout for each new row, keeps its four
 * TextViews in a Viewholder stored as the view's tag, then fills them from the project at that
 * position. The list is kept as passed, not copied, so later edits to it are seen by the next
 * call.
 */
package com.soltalix.sfa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltalix.sfa.R;
import com.soltalix.sfa.entity.Project;

import java.util.List;

/**
 * 项目列表适配器
 *
 */
public class ProjectsAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Public and shared with callers; every list method reads it on each call, so it must not be
	 * null.
	 */
	public List<Project> projects;

	public ProjectsAdapter(List<Project> projects, Context context) {
		this.projects = projects;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and searched for its views; a recycled row already carries
		// its Viewholder as its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.sdlv_jl_listview_item, null);
			Viewholder viewholder = new Viewholder();
			viewholder.TvZs = (TextView) convertView
					.findViewById(R.id.sdlv_jl_listview_item_zs);
			viewholder.TvYs = (TextView) convertView
					.findViewById(R.id.sdlv_jl_listview_item_ys);
			viewholder.TvZx = (TextView) convertView
					.findViewById(R.id.sdlv_jl_listview_item_zx);
			viewholder.TvYx = (TextView) convertView
					.findViewById(R.id.sdlv_jl_listview_item_yx);
			convertView.setTag(viewholder);
		}
		Viewholder viewholder = (Viewholder) convertView.getTag();
		// The columns show entry time, activities, getProject_jindu and order date in TvZs, TvYs,
		// TvZx and TvYx, in that order.
		viewholder.TvZs.setText(projects.get(position).getEntry_time());
		viewholder.TvYs.setText(projects.get(position).getProject_activities());
		viewholder.TvZx.setText(projects.get(position).getProject_jindu());
		viewholder.TvYx.setText(projects.get(position).getProject_order_date());
		return convertView;
	}

	/**
	 * Holds the row's TextViews so each inflated row looks them up once.
	 */
	class Viewholder {
		TextView TvZs;
		TextView TvYs;
		TextView TvZx;
		TextView TvYx;
	}

}

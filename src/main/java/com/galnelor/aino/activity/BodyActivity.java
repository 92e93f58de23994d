/*
 * Lists the body parts held by ProjectConfig and opens a WikiListActivity for the tapped one.
 * onCreate reads the list once into bodyList. The adapter and the click listener both read that
 * same list, so row positions and click positions index the same entries, with the click position
 * offset by the header row.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.ProjectConfig;
import com.galnelor.aino.bean.WikiType;
import com.galnelor.aino.view.listview.MyListView;

import java.util.List;

/**
 * 人体部位（疾病百科），每个部位打开它的百科列表
 */
public class BodyActivity extends BaseSlidingActivity {

	/**
	 * This is the list object ProjectConfig returns, and nothing in this class copies or changes
	 * it. getCount reads its size each time the list lays out.
	 */
	private List<WikiType> bodyList;

	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, BodyActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body);
		((TextView) findViewById(R.id.title)).setText(R.string.body_title);
		// Loaded from the "bodylist" asset by ProjectConfig.init at start.
		bodyList = ProjectConfig.getBodyList();

		MyListView listview = (MyListView) findViewById(R.id.list);
		listview.setAdapter(new BodyAdapter());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's header takes position 0, so position 1 is the first part.
				if (position >= 1 && position <= bodyList.size()) {
					// With three parts, positions 1 to 3 pass the check and map to indices 0 to 2.
					// A tap on the header (0), or on any position past bodyList.size(), is
					// ignored.
					WikiListActivity.startActivity(BodyActivity.this, bodyList.get(position - 1));
				}
			}
		});
	}

	private class BodyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bodyList.size();
		}

		@Override
		public WikiType getItem(int position) {
			return bodyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: an inflated layout_wiki_item is reused and only its name text is
			// rewritten for the new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(BodyActivity.this).inflate(R.layout.layout_wiki_item, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).className);
			return convertView;
		}
	}
}

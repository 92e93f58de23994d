/*
 * Shows the entries of one WikiType, passed in the launching Intent, as a list sorted by name,
 * with the type's name as title and its introduction above the list. startActivity stores the type
 * under a private key that onCreate reads back. onCreate sorts comitem in place before the adapter
 * reads it, and tapping a row opens WikiDetailActivity with that entry's wikiId.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.bean.WikiType;
import com.galnelor.aino.bean.WikiTypeComitem;
import com.galnelor.aino.view.listview.MyListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class WikiListActivity extends BaseSlidingActivity {
	private static final String wikiTypeTAG = "wikiTypeTAG";

	public static final void startActivity(Context fatherActivity, WikiType wikiType) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, WikiListActivity.class);
		intent.putExtra(wikiTypeTAG, wikiType);
		fatherActivity.startActivity(intent);
	}

	private MyAdapter adapter;
	private MyListView pull_scrollview;
	private WikiType mWikiType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wiki_list);
		// Read back under the same key startActivity wrote; no null check follows, so the activity
		// depends on being started through startActivity.
		mWikiType = getIntent().getParcelableExtra(wikiTypeTAG);
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(mWikiType.className);
		TextView introduce = (TextView) findViewById(R.id.introduce);
		// A null list is replaced by an empty one so the sort, getCount and the click check can
		// all use comitem without null checks.
		if (mWikiType.comitem == null) {
			mWikiType.comitem = new ArrayList<WikiTypeComitem>();
		}
		if (TextUtils.isEmpty(mWikiType.introduce)) {
			// With no introduction the view is removed from the layout rather than left blank.
			introduce.setVisibility(View.GONE);
		} else {
			introduce.setText(mWikiType.introduce);
		}

		/**
		 * 对获取的数据进行排序。从a-z排序。
		 */
		Collections.sort(mWikiType.comitem, pinyinComparator);

		adapter = new MyAdapter();
		adapter.notifyDataSetChanged();

		pull_scrollview = (MyListView) findViewById(R.id.pull_scrollview);
		pull_scrollview.setAdapter(adapter);
		pull_scrollview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one more than the item index, so the third row, position
				// 3, opens the entry at index 2; the size check keeps position - 1 below size().
				if (mWikiType.comitem.size() >= position)
					WikiDetailActivity.startActivity(WikiListActivity.this, mWikiType.comitem.get(position - 1).wikiId);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows map straight onto the sorted comitem list, so row i shows comitem[i].
			return mWikiType.comitem.size();
		}

		@Override
		public WikiTypeComitem getItem(int position) {
			return mWikiType.comitem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A row is inflated only when there is none to recycle, and its TextView is cached in
			// the tag so later calls skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(WikiListActivity.this).inflate(R.layout.layout_wiki_item, null);
				vh.title = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			WikiTypeComitem comitem = getItem(position);
			vh.title.setText(comitem.wikiName);
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}
	}

	/**
	 * Collator for the Chinese locale, so names are ordered by that locale's collation rules
	 * rather than by raw char codes.
	 */
	private Collator cmp = Collator.getInstance(java.util.Locale.CHINA);
    /**
	 * 作用：实现从a~z，A~Z以及中文，从先后的排序
	 */
	private Comparator<WikiTypeComitem> pinyinComparator = new Comparator<WikiTypeComitem>() {
		@Override
		public int compare(WikiTypeComitem o1, WikiTypeComitem o2) {
			// If either name is null the pair is reported equal, so no order is imposed on entries
			// without a name.
			if (o1.wikiName != null && o2.wikiName != null) {
				if (cmp.compare(o1.wikiName, o2.wikiName) > 0) {
					return 1;
				} else if (cmp.compare(o1.wikiName, o2.wikiName) < 0) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
	};

}

/*
 * Shows the wiki landing page: a circular menu of categories from ProjectConfig.getWikilist(),
 * plus a search box that filters the items of every category by name. Each change to the search
 * text rebuilds the shared comitemList, sorts it with a Chinese-locale collator and refreshes
 * SearchListAdapter, which reads that same list. The list's click handler also indexes into
 * comitemList by position, so rows and clicks stay aligned. The top-right entry opens the body
 * screen.
 */
package com.galnelor.aino.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.BodyActivity;
import com.galnelor.aino.activity.WikiDetailActivity;
import com.galnelor.aino.activity.WikiListActivity;
import com.galnelor.aino.application.ProjectConfig;
import com.galnelor.aino.bean.WikiType;
import com.galnelor.aino.bean.WikiTypeComitem;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.CircleMenuLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WikiFragment extends BaseMainFragment<Void> {
	private EditText search_input;
	private ListView search_result_list;
	private SearchListAdapter adapter;
	private List<WikiTypeComitem> comitemList;
	/**
	 * Chinese-locale collation, used by pinyinComparator to order search results.
	 */
	private Collator cmp = Collator.getInstance(Locale.CHINA);

	@Override
	public void setData(Object o) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wiki, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageView title_menu = (ImageView) view.findViewById(R.id.title_menu);
		title_menu.setImageResource(R.drawable.selector_toptab_head);
		((TextView) view.findViewById(R.id.title))
				.setText(R.string.wiki_title_body);
		title_menu.setVisibility(View.GONE);
		((ImageView) view.findViewById(R.id.top_right_image))
				.setImageResource(R.drawable.icon_body);
		((TextView) view.findViewById(R.id.top_right_text))
				.setText(R.string.body_title);
		LinearLayout top_right = (LinearLayout) view
				.findViewById(R.id.top_right);
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BodyActivity.startActivity(getActivity());
			}
		});
		initCircle(view);
	}

	private void initCircle(View view) {
		comitemList = new ArrayList<WikiTypeComitem>();
		CircleMenuLayout mCircleMenuLayout = (CircleMenuLayout) view
				.findViewById(R.id.id_menulayout);
		mCircleMenuLayout.setMenuItemIconsAndTexts(ProjectConfig.getWikilist());
		mCircleMenuLayout
				.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
					@Override
					public void itemClick(WikiType wikiType) {
						// Only categories with a non-zero icon open the list screen; the others
						// ignore the tap.
						if (wikiType.icon != 0) {
							WikiListActivity.startActivity(getActivity(),
									wikiType);
						}
					}

					@Override
					public void itemCenterClick(View view) {

					}
				});

		search_input = (EditText) view.findViewById(R.id.search_input);
		search_result_list = (ListView) view
				.findViewById(R.id.search_result_list);
		// The list starts out empty, since comitemList was just created above.
		adapter = new SearchListAdapter();
		search_result_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position maps straight into comitemList because the adapter serves that same
				// list in the same order. The placeholder entry fails the id check, so tapping it
				// opens nothing.
				WikiTypeComitem comitem = comitemList.get(position);
				if(comitem != null && comitem.wikiId != null && !"".equals(comitem.wikiId)){
					WikiDetailActivity.startActivity(getActivity(),comitem.wikiId);
				}
			}
		});
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextHelp.checkInput(search_input, delete, null, 1);
		search_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				// Each non-empty change clears the results and rebuilds them from scratch, keeping
				// items whose name contains the typed text as a case-sensitive substring. Emptying
				// the box only hides the list and leaves the old results in place.
				if (charSequence != null && charSequence.length() > 0) {
					comitemList.clear();
					for(WikiType wikiType : ProjectConfig.getWikilist()){
						if(wikiType.comitem != null){
							for(WikiTypeComitem comitem : wikiType.comitem){
								if(comitem.wikiName !=null && comitem.wikiName.contains(charSequence.toString())){
									comitemList.add(comitem);
								}
							}
						}
					}
					// Show a placeholder entry without an id when nothing matches
					if(comitemList.size() == 0){
						WikiTypeComitem wikiTypeComitem = new WikiTypeComitem();
						wikiTypeComitem.wikiId = "";
						wikiTypeComitem.wikiName = getResources().getString(R.string.wiki_nothing);
						comitemList.add(wikiTypeComitem);
					}
					search_result_list.setVisibility(View.VISIBLE);
					// Sorting must come before notifyDataSetChanged so the rows and the click
					// handler's positions see the same order. With only the placeholder in the
					// list, the sort changes nothing.
					Collections.sort(comitemList, pinyinComparator);
					adapter.notifyDataSetChanged();
				} else {
					search_result_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Orders two items by the collator's result on their names. It returns 0 when either name is
	 * null, which treats such an item as equal to any other.
	 */
	private Comparator<WikiTypeComitem> pinyinComparator = new Comparator<WikiTypeComitem>() {
		@Override
		public int compare(WikiTypeComitem o1, WikiTypeComitem o2) {
			if (o1.wikiName != null && o2.wikiName != null) {
				if (cmp.compare(o1.wikiName, o2.wikiName) > 0) {
					return 1;
				} else if (cmp.compare(o1.wikiName, o2.wikiName) < 0) {
					return -1;
				}
			}
			return 0;
		}
	};

	/**
	 * Adapter with no list of its own: the count and the items come from the fragment's
	 * comitemList, and each item id is its position.
	 */
	public class SearchListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comitemList.size();
		}

		@Override
		public WikiTypeComitem getItem(int position) {
			return comitemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup viewGrop) {
			ViewHolder vh;
			if (converView == null) {
				// 布局填充，如果没有使用过，需要实例化，如果使用过，则直接使用缓存
				vh = new ViewHolder();
				// Inflated with a null parent. The ViewHolder stored as the tag saves the name
				// lookup when a row is recycled.
				converView = LayoutInflater.from(getContext()).inflate(
						R.layout.layout_item_wiki_search, null);

				vh.name = (TextView) converView.findViewById(R.id.name);
				converView.setTag(vh);
			} else {
				vh = (ViewHolder) converView.getTag();
			}
			WikiTypeComitem comitem = getItem(position);
			// The not-found placeholder shows its string here in the same way as any real result.
			vh.name.setText(comitem.wikiName);
			return converView;
		}

		class ViewHolder {
			TextView name;
		}
	}
}

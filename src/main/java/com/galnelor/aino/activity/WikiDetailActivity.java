/*
 * Shows one wiki entry and lets the user collect or uncollect it. onCreate first draws any cached
 * copy with the same id, then initData fetches a fresh one, draws it and stores it in the cache.
 * showDetail keeps the entry in mWikiDetail, which collect and refreshCollect read. It then
 * rebuilds the content area from the standard, information and interpretation modules, adding each
 * piece through addSection.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.WikiDetail;
import com.galnelor.aino.http.AddCollectHttp;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.RemoveCollectHttp;
import com.galnelor.aino.http.WikiDetailHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.List;

/**
 * 百科详情，可收藏/取消收藏。取到的详情存入缓存（ProjectConfig.clearCacheData 清理过期的）
 */
public class WikiDetailActivity extends BaseSlidingActivity {
	private static final String wikiIdTAG = "wikiIdTAG";

	private String wikiId;
	/**
	 * Null until the first showDetail; collect does nothing while it is null.
	 */
	private WikiDetail mWikiDetail;
	private TextView title;
	private LinearLayout content;
	private ImageView top_right_image;
	private TextView top_right_text;

	public static final void startActivity(Context fatherActivity, String wikiId) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, WikiDetailActivity.class);
		intent.putExtra(wikiIdTAG, wikiId);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wiki_detail);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.wiki_detail_title);
		content = (LinearLayout) findViewById(R.id.content);
		top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right_text = (TextView) findViewById(R.id.top_right_text);
		LinearLayout top_right = (LinearLayout) findViewById(R.id.top_right);
		// Hidden until refreshCollect shows it, so the collect control only appears once a detail
		// is on screen.
		top_right.setVisibility(View.GONE);
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});

		wikiId = getIntent().getStringExtra(wikiIdTAG);
		// A cached copy shows at once; the request below refreshes it and the collect state.
		for (WikiDetail item : new StorageUtil<WikiDetail>(WikiDetail.class, MyApplication.getInstance()).getItems()) {
			// Every cached entry with a matching ItemID is drawn in turn, so if several match, the
			// last one stays.
			if (item.ItemID != null && item.ItemID.equals(wikiId)) {
				showDetail(item);
			}
		}
		initData();
	}

	private void initData() {
		// The dialog shows even when a cached copy is already drawn. A null reply only dismisses
		// it and leaves the cached copy in place.
		WaitDialog.build(this).show();
		MyHttpParams params = new MyHttpParams();
		params.put("wikiId", wikiId);
		new WikiDetailHttp().start(params, new BaseHttp.OnResponseListener<WikiDetail>() {
			@Override
			public void onResponseListener(MyHttpResponse response, WikiDetail wikiDetail) {
				WaitDialog.dis();
				if (wikiDetail != null) {
					showDetail(wikiDetail);
					saveCache(wikiDetail);
				}
			}
		}, this);
	}

	private void saveCache(WikiDetail wikiDetail) {
		// An entry without an ItemID could never be matched by the lookup in onCreate, so it is
		// not stored.
		if (wikiDetail.ItemID == null) {
			return;
		}
		StorageUtil<WikiDetail> storageUtil = new StorageUtil<WikiDetail>(WikiDetail.class, MyApplication.getInstance());
		List<WikiDetail> details = storageUtil.getItems();
		// List.remove finds the old copy through WikiDetail.equals before the new one is appended
		// at the end.
		details.remove(wikiDetail);
		details.add(wikiDetail);
		storageUtil.save(details);
	}

	/**
	 * 收藏或取消收藏，成功后切换显示
	 */
	private void collect() {
		if (mWikiDetail == null) {
			return;
		}
		// The state is captured before the request. The callback flips it and picks the toast from
		// the value at tap time. For example, a collected entry becomes uncollected and shows the
		// uncollect message.
		final boolean isCollect = mWikiDetail.isCollect;
		MyHttpParams params = new MyHttpParams();
		params.put("itemId", wikiId);
		BaseHttp.OnResponseListener<Boolean> listener = new BaseHttp.OnResponseListener<Boolean>() {
			@Override
			public void onResponseListener(MyHttpResponse response, Boolean isSuccess) {
				WaitDialog.dis();
				if (isSuccess != null && isSuccess) {
					mWikiDetail.isCollect = !isCollect;
					refreshCollect();
					MyToast.show(isCollect ? R.string.wiki_uncollect_success : R.string.wiki_collect_success);
				}
			}
		};
		// Remove or add is chosen by the captured state; both requests share one listener.
		WaitDialog.build(this).show();
		if (isCollect) {
			new RemoveCollectHttp().start(params, listener, this);
		} else {
			new AddCollectHttp().start(params, listener, this);
		}
	}

	private void refreshCollect() {
		// Made visible on every call. This is what first reveals the control that onCreate hid.
		findViewById(R.id.top_right).setVisibility(View.VISIBLE);
		if (mWikiDetail.isCollect) {
			top_right_image.setImageResource(R.drawable.icon_collect_on);
			top_right_text.setText(R.string.wiki_collected);
		} else {
			top_right_image.setImageResource(R.drawable.icon_collect_off);
			top_right_text.setText(R.string.wiki_collect);
		}
	}

	private void showDetail(WikiDetail wikiDetail) {
		mWikiDetail = wikiDetail;
		// An empty Name keeps the current title, which is either the default detail title or a
		// name drawn earlier.
		if (!TextUtils.isEmpty(wikiDetail.Name)) {
			title.setText(wikiDetail.Name);
		}
		refreshCollect();
		// Cleared first because showDetail can run twice, once for the cached copy and once for
		// the fetched one. Without this, the sections would be doubled.
		content.removeAllViews();
		// The standard's heading is left out when it has no text.
		if (wikiDetail.StandardModule != null && !TextUtils.isEmpty(wikiDetail.StandardModule.Standard)) {
			addSection(getString(R.string.wiki_detail_standard), wikiDetail.StandardModule.Standard);
		}
		if (wikiDetail.InformationModule != null) {
			for (WikiDetail.InformationModule information : wikiDetail.InformationModule) {
				addSection(information.Title, information.Content);
			}
		}
		if (wikiDetail.InterpretationModule != null) {
			for (WikiDetail.InterpretationModule interpretation : wikiDetail.InterpretationModule) {
				// Interpretation headings are title-only sections: a type name, then each value's
				// title, then that value's nested contents.
				addSection(interpretation.TypeName, null);
				if (interpretation.Value != null) {
					for (WikiDetail.Value value : interpretation.Value) {
						addSection(value.Title, null);
						addContents(value.ContentList);
					}
				}
			}
		}
	}

	// Content 可以一层层嵌套
	private void addContents(List<WikiDetail.Content> contents) {
		if (contents == null) {
			return;
		}
		for (WikiDetail.Content item : contents) {
			// Depth first: each item's section is added before its children's, so a parent's
			// explanation comes before the nested ones. The recursion ends at a null ContentList.
			addSection(item.Title, item.Explain);
			addContents(item.ContentList);
		}
	}

	private void addSection(String sectionTitle, String sectionContent) {
		// A section with neither text is skipped. One with only a title shows just the title view,
		// as the interpretation headings do.
		if (TextUtils.isEmpty(sectionTitle) && TextUtils.isEmpty(sectionContent)) {
			return;
		}
		// Inflating with content as parent but attachToRoot false applies content's layout params
		// without attaching the view; addView below attaches it.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_item_wiki_detail, content, false);
		TextView titleView = (TextView) view.findViewById(R.id.section_title);
		TextView contentView = (TextView) view.findViewById(R.id.section_content);
		titleView.setText(sectionTitle);
		titleView.setVisibility(TextUtils.isEmpty(sectionTitle) ? View.GONE : View.VISIBLE);
		contentView.setText(sectionContent);
		contentView.setVisibility(TextUtils.isEmpty(sectionContent) ? View.GONE : View.VISIBLE);
		content.addView(view);
	}
}

/*
 * Questionnaire that builds a custom check-up package. It loads the questions for the selected
 * centre, lets the user pick one answer per question, and posts the answers to get recommended
 * check items. questions holds every question from the server and showQuestions holds the visible
 * subset. refresh recomputes that subset, and whether the next button is enabled, after every load
 * and every answer tap. sendAnswers sends only the visible questions and hands the returned items,
 * wrapped in a PackagesDetail, to PackageCustomerDetailActivity.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.bean.PackagesDetail;
import com.galnelor.aino.bean.PackagesDetailCheckItem;
import com.galnelor.aino.bean.Question;
import com.galnelor.aino.bean.QuestionAnswer;
import com.galnelor.aino.bean.QuestionHide;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetGuideCustomListHttp;
import com.galnelor.aino.http.GuideCustomHttp;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制套餐问卷：单选答题，某些答案会隐藏其它问题(hideCids)。提交后得到推荐项目，
 * 在 PackageCustomerDetailActivity 里选择（请求码 11，下单后整条链关闭）
 */
public class PackageCustomerActivity extends BaseProcessActivity {

	private MyListView listview;
	private Button next_step;
	private QuestionAdapter adapter;
	/** 全部问题 */
	private List<Question> questions;
	/** 没有被隐藏的问题，列表显示的就是它 */
	private List<Question> showQuestions;
	/**
	 * Centre id read once in onCreate. It is sent both when loading questions and inside the
	 * submitted json.
	 */
	private String cid;

	public static final void startActivity(Activity fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, PackageCustomerActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_customer);
		((TextView) findViewById(R.id.title)).setText(R.string.package_customer_title);

		// The centre chosen on the booking tab; cid stays null without one.
		Center center = new StorageUtil<Center>(Center.class, MyApplication.getInstance()).getItemByTag(Center.selectTag);
		if (center != null) {
			cid = center.cid;
		}

		questions = new ArrayList<Question>();
		showQuestions = new ArrayList<Question>();
		listview = (MyListView) findViewById(R.id.list);
		adapter = new QuestionAdapter();
		listview.setAdapter(adapter);
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {
			@Override
			public void onGetNewRefresh() {
				initData();
			}
		});

		next_step = (Button) findViewById(R.id.next_step);
		// Stays disabled until refresh finds every visible question answered.
		next_step.setEnabled(false);
		next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAnswers();
			}
		});

		WaitDialog.build(this).show();
		initData();
	}

	private void initData() {
		MyHttpParams params = new MyHttpParams();
		// The same cid is sent on the first load and on each pull-to-refresh.
		params.put("cid", cid);
		new GetGuideCustomListHttp().start(params, new BaseHttp.OnResponseListener<List<Question>>() {
			@Override
			public void onResponseListener(MyHttpResponse response, List<Question> result) {
				WaitDialog.dis();
				listview.onRefreshComplete();
				// A refresh replaces the whole question list, so the selections shown afterwards
				// are whatever the new Question objects carry.
				if (result != null) {
					questions.clear();
					questions.addAll(result);
					refresh();
				}
			}
		}, this);
	}

	/**
	 * 按顺序重新计算隐藏的问题：没被隐藏的问题，它选中的答案隐藏 hideCids 里的问题。
	 * 所有显示的问题都答了，下一步才可用
	 */
	private void refresh() {
		// Every flag is cleared first, so an answer changed away from a hiding option un-hides its
		// targets on this pass.
		for (Question question : questions) {
			question.isHide = false;
		}
		showQuestions.clear();
		boolean answered = true;
		// A hide only keeps out questions that come after the answering one, because earlier ones
		// were already added. For example, with questions A, B and C where A's chosen answer hides
		// C, the pass keeps A and B and skips C. Next is then enabled only if A and B each have an
		// answer.
		for (Question question : questions) {
			if (question.isHide) {
				continue;
			}
			showQuestions.add(question);
			// Hidden questions are never checked, so an unanswered hidden question does not block
			// the next step.
			if (question.hasSelect.size() == 0) {
				answered = false;
			}
			// The loop continues before reaching a hidden question's answers, so a hidden question
			// hides nothing itself.
			for (QuestionAnswer answer : question.hasSelect) {
				if (answer.hideCids == null) {
					continue;
				}
				for (QuestionHide hide : answer.hideCids) {
					for (Question other : questions) {
						// Matching is by question cid, so a hideCids entry that names no question
						// changes nothing.
						if (other.cid != null && other.cid.equals(hide.cid)) {
							other.isHide = true;
						}
					}
				}
			}
		}
		// An empty questionnaire keeps next disabled, even though answered stays true.
		next_step.setEnabled(answered && showQuestions.size() > 0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 提交答案 json: {"cid":中心ID,"answerList":[{"cid":问题ID,"aid":答案ID}]}，只含显示的问题
	 */
	private void sendAnswers() {
		try {
			JSONArray jarry = new JSONArray();
			// Single choice leaves at most one entry in hasSelect, so each visible question adds
			// at most one {cid, aid} pair.
			for (Question question : showQuestions) {
				for (QuestionAnswer answer : question.hasSelect) {
					JSONObject item = new JSONObject();
					item.put("cid", question.cid);
					item.put("aid", answer.aid);
					jarry.put(item);
				}
			}
			JSONObject json = new JSONObject();
			// JSONObject.put with a null value removes the key, so without a chosen centre the
			// json carries no "cid".
			json.put("cid", cid);
			json.put("answerList", jarry);
			MyHttpParams params = new MyHttpParams();
			params.put("json", json.toString());
			WaitDialog.build(this).show();
			new GuideCustomHttp().start(params, new BaseHttp.OnResponseListener<List<PackagesDetailCheckItem>>() {
				@Override
				public void onResponseListener(MyHttpResponse response, List<PackagesDetailCheckItem> items) {
					WaitDialog.dis();
					// Null items only dismiss the dialog. An empty list still opens the detail
					// screen, with no items.
					if (items != null) {
						PackagesDetail packagesDetail = new PackagesDetail();
						packagesDetail.itemList = new ArrayList<PackagesDetailCheckItem>(items);
						PackageCustomerDetailActivity.startActivity(PackageCustomerActivity.this, packagesDetail);
					}
				}
			}, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showQuestions.size();
		}

		@Override
		public Question getItem(int position) {
			return showQuestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(PackageCustomerActivity.this);
			// A new row is inflated on every call, ignoring convertView, so the answer rows always
			// match this position's question and check states.
			View view = inflater.inflate(R.layout.layout_item_question, null);
			final Question question = getItem(position);
			((TextView) view.findViewById(R.id.question_text)).setText((position + 1) + ": " + question.content);
			// The question layout's text-input area is hidden, since every question here is
			// answered by choosing.
			view.findViewById(R.id.question_edit_layout).setVisibility(View.GONE);
			LinearLayout answer_layout = (LinearLayout) view.findViewById(R.id.answer_layout);
			answer_layout.setOrientation(LinearLayout.VERTICAL);
			if (question.answerList == null) {
				return view;
			}
			for (final QuestionAnswer answer : question.answerList) {
				View answerView = inflater.inflate(R.layout.layout_item_question_answer, null);
				((TextView) answerView.findViewById(R.id.answer_item_text)).setText(answer.aName);
				((ImageView) answerView.findViewById(R.id.answer_item_icon)).setImageResource(
						answer.check ? R.drawable.radiobutton_on_background : R.drawable.radiobutton_off_background);
				answerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 单选：只保留这一个答案
						for (QuestionAnswer item : question.answerList) {
							item.check = false;
						}
						answer.check = true;
						// refresh and sendAnswers read hasSelect, while check only drives the
						// radio icon, so both are updated before the list redraws.
						question.hasSelect.clear();
						question.hasSelect.add(answer);
						// refresh ends in notifyDataSetChanged, which rebuilds every row, this one
						// included, with its new icons.
						refresh();
					}
				});
				answer_layout.addView(answerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			return view;
		}
	}
}

/*
 * Shows a paged list of coupons for the order whose id arrives as the "orderID" extra, and hands
 * the tapped coupon back to the caller. initData requests one page of 15 and merges it into the
 * shared coupons list, which CounponAdapter renders. Pull-to-refresh resets page to 1 and replaces
 * the list, while load-more increments page and appends. Tapping a row puts couponId and parValue
 * on the starting intent, sets it as the result and closes the screen.
 */
package com.galnelor.aino.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.bean.Coupon;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.CouponListHttp;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseProcessActivity {

    /**
     * One-based page number sent with each request. Load-more increments it before asking,
     * pull-to-refresh resets it to 1, and a failed later page steps it back.
     */
    private int page = 1;

    private MyListView listView;

    /**
     * Backing list read directly by the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<Coupon> coupons = new ArrayList<>();

    private CounponAdapter adapter;

    private String orderId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        // getStringExtra gives null when the extra is absent, and then initData sends nothing, so
        // the list stays empty.
        orderId = getIntent().getStringExtra("orderID");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.couponlist_title));
        listView = (MyListView) findViewById(R.id.listview);
        initData();
        adapter = new CounponAdapter();
        listView.addFootView();
        listView.setAdapter(adapter);
        listView.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {
            @Override
            public void onGetOldRefresh() {
                // Load-more only advances once at least one coupon has been loaded; on an empty
                // list it does nothing and page stays put.
                if (coupons != null && coupons.size() > 0) {
                    page++;
                    initData();
                }
            }

            @Override
            public void onGetNewRefresh() {
                page = 1;
                initData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // The clicked position is shifted down by one before indexing coupons, e.g.
                // position 3 reads coupons.get(2).
                bundle.putString("couponId", coupons.get(position - 1).couponId);
                bundle.putString("parValue", coupons.get(position - 1).parValue);
                intent.putExtras(bundle);
                // Result code 0 is the value of Activity.RESULT_CANCELED, so the caller has to
                // find the chosen coupon in the extras rather than rely on the code.
                setResult(0, intent);
                finish();
            }
        });
    }

    private void initData() {
        if (orderId != null) {
            WaitDialog.build(this).show();
            MyHttpParams params = new MyHttpParams();
            params.put("orderId", orderId);
            // Page size of 15, matched by the 15 in the end-of-data check below.
            params.put("nums", 15);
            params.put("page", page);
            new CouponListHttp().start(params, new BaseHttp.OnResponseListener<List<Coupon>>() {
                @Override
                public void onResponseListener(MyHttpResponse response, List<Coupon> getcoupons) {
                    WaitDialog.dis();
                    listView.onRefreshComplete();
                    // A failed later page is asked for again on the next load-more.
                    if (getcoupons == null && page > 1) {
                        page--;
                    }
                    if (getcoupons != null) {
                        // A first-page answer replaces the list rather than appending, so a
                        // refresh cannot duplicate coupons.
                        if (page == 1) {
                            coupons.clear();
                        }
                        coupons.addAll(getcoupons);
                        adapter.notifyDataSetChanged();

                        // A short page means the server has no more: 7 coupons hide the load-more
                        // footer, but exactly 15 keep it, and the next load may simply return an
                        // empty page.
                        if (getcoupons.size() < 15 && listView != null) {
                            listView.noMoreFootView();
                        }
                    }
                }
            }, this);
        }
    }

    /**
     * Builds the price text as a red "¥ " prefix at 14dip followed by the value in bold at 26dip.
     * For "50" the text is "¥ 50": [0,2) is the small prefix, [2,4) the large bold number, and the
     * colour spans [0,4).
     */
    private SpannableStringBuilder initText(String string) {
        String s = "¥ ";
        SpannableStringBuilder ss = new SpannableStringBuilder(s + string);
        int st = s.length();
        int length = string.length();
        ss.setSpan(new AbsoluteSizeSpan(26, true), st, st + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小 true表示前面的字体大小单位为dip
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, st, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小 true表示前面的字体大小单位为dip
        ss.setSpan(new StyleSpan(Typeface.BOLD), st, length + st, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体样式正常，粗体，斜体，粗斜体
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, st + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        return ss;
    }

    class CounponAdapter extends BaseAdapter {

        public CounponAdapter() {

        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Coupon getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag,
            // and a reused row takes its holder back from that tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(CouponListActivity.this).inflate(R.layout.layout_item_coupon, null);
                vh.parValue = (TextView) convertView.findViewById(R.id.parValue);
                vh.deadline = (TextView) convertView.findViewById(R.id.deadline);
                vh.conditions = (TextView) convertView.findViewById(R.id.conditions);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Coupon coupon = getItem(position);

            // The deadline gets a fixed text label in front, while the par value goes through
            // initText for its styling.
            vh.deadline.setText("有效期 " + coupon.deadline);
            vh.parValue.setText(initText(coupon.parValue));
            vh.conditions.setText(coupon.conditions);


            return convertView;
        }


        class ViewHolder {
            TextView parValue;
            TextView deadline;
            TextView conditions;
        }
    }

}

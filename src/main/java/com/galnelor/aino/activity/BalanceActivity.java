/*
 * Shows the signed-in user's account balance above a paged list of balance entries. Each onResume
 * fetches the balance over HTTP, and its callback posts message 1 to uhandler. The handler renders
 * the amount, starts the list's refresh indicator and loads the first page of entries. Pulling
 * down reloads from timeStamp 0. Pulling up sends the last loaded entry's timeStamp as the paging
 * cursor, and the result is appended to balanceDetails, which the adapter reads. onCashClick opens
 * the withdrawal screen with the last fetched balance.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Balance;
import com.galnelor.aino.bean.BalanceDetail;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BalanceDetailHttp;
import com.galnelor.aino.http.BalanceHttp;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 账户余额
 */
public class BalanceActivity extends BaseSlidingActivity {
    private static final String BanlanceTAG = "BanlanceTAG";

    /**
     * Reads the stored User first. If there is no user, or the user has no phone, it opens
     * LoginActivity and returns without starting this screen.
     */
    public static final void startActivity(Context fatherActivity, String balance) {
        StorageUtil<User> userStorage = new StorageUtil<>(User.class, MyApplication.getInstance());
        User user = userStorage.getItem();
        if (user == null || user.phone == null) {
            LoginActivity.startActivity(fatherActivity);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(BanlanceTAG, balance);
        intent.setClass(fatherActivity, BalanceActivity.class);
        fatherActivity.startActivity(intent);
    }

    /**
     * Stays empty until a balance response carries a value. While it is empty, onCashClick ignores
     * taps.
     */
    private String currentbalance = "";
    private MyAdapter adapter;

    private List<BalanceDetail> balanceDetails = new ArrayList<BalanceDetail>();
    private MyListView myListView;
    TextView balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(super.getResources().getString(R.string.banlance_title));

        balance = (TextView) findViewById(R.id.current_balance);
        myListView = (MyListView) findViewById(R.id.mlistview);
        ImageView imageView = (ImageView) findViewById(R.id.emptyView);
        myListView.setEmptyView(imageView);
        myListView.addFootView();
        adapter = new MyAdapter();
        myListView.setAdapter(adapter);

        myListView.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {
            @Override
            public void onGetNewRefresh() {
                // Zero marks a first-page load, so initData's callback clears balanceDetails
                // before adding the new entries.
                timeStamp = 0;
                initData();
            }

            @Override
            public void onGetOldRefresh() {
                // With no entries loaded, or when the last timeStamp fails to parse as an int,
                // timeStamp keeps its previous value and the request is still sent.
                if (balanceDetails != null && balanceDetails.size() > 0) {
                    try {
                        timeStamp = Integer.parseInt(balanceDetails.get(balanceDetails.size() - 1).timeStamp);
                    } catch (Exception e) {
                        Logg.e("", "Integer.parseInt error");
                    }
                }
                initData();
            }
        });
    }

    private void initBalance() {
        MyHttpParams params = new MyHttpParams();
        BalanceHttp balanceHttp = new BalanceHttp();
        balanceHttp.start(params, new BaseHttp.OnResponseListener<Balance>() {
            @Override//当前余额信息http接口回调
            public void onResponseListener(MyHttpResponse response, Balance getbalance) {
                if (getbalance != null) {
                    currentbalance = getbalance.balance;
                }
                // Sent even when getbalance is null, so the list still loads and the label shows
                // the previous currentbalance, which is just "元" if none has arrived yet.
                uhandler.sendEmptyMessage(1);
            }
        }, this);
    }

    public void onCashClick(View v) {
        if (!TextUtils.isEmpty(currentbalance)) {
            WithdrawActivity.startActivity(BalanceActivity.this, currentbalance);
        }
    }

    /**
     * Created while the activity is constructed, so this Handler runs handleMessage on the main
     * thread, where touching the views is allowed.
     */
    private Handler uhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://初始化当前余额UI
                    balance.setText(initText(currentbalance));
                    // Shows the refresh indicator before the first-page request. initData's
                    // callback hides it again through onRefreshComplete.
                    myListView.startRefresh();
                    timeStamp = 0;
                    initData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from WithdrawActivity refetches the balance and,
        // through uhandler, reloads the first page.
        initBalance();
    }

    /**
     * For "12.50", length is 5 and the text becomes "12.50元". Characters 0 to 5 are 36dp and the
     * single character at index 5 is 14dp. Bold and red cover all 6 characters.
     */
    private SpannableStringBuilder initText(String string) {
        SpannableStringBuilder ss = new SpannableStringBuilder(string + "元");
        int length = string.length();
        ss.setSpan(new AbsoluteSizeSpan(36, true),
                0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(14, true),
                length, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        ss.setSpan(style, 0, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(super.getResources().getColor(R.color.red)),
                0, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Paging cursor sent with every detail request. It is 0 for the first page, otherwise the last
     * entry's timeStamp.
     */
    private int timeStamp;

    private void initData() {
        MyHttpParams params = new MyHttpParams();
        // Page size 15 must match the check below. A reply of 15 entries may have more after it,
        // while a reply of 9 switches the footer to its no-more state.
        params.put("nums", 15);
        params.put("timeStamp", timeStamp);
        BalanceDetailHttp balanceDetailHttp = new BalanceDetailHttp();
        balanceDetailHttp.start(params, new BaseHttp.OnResponseListener<List<BalanceDetail>>() {
            @Override
            public void onResponseListener(MyHttpResponse response,
                                           List<BalanceDetail> list) {
                // Stops the refresh indicator even when the request fails and list is null.
                myListView.onRefreshComplete();
                if (list != null) {
                    // Only a first-page load replaces the list; later pages are appended after the
                    // existing entries.
                    if (timeStamp == 0) {
                        balanceDetails.clear();
                    }
                    for (BalanceDetail detail : list) {
                        balanceDetails.add(detail);
                    }
                    adapter.notifyDataSetChanged();

                    if (list.size() < 15) {
                        myListView.noMoreFootView();
                    }
                }
            }
        }, this);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return balanceDetails.size();
        }

        @Override
        public BalanceDetail getItem(int position) {
            return balanceDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                // Inflated without a parent; the row's id fields are cached in a ViewHolder tag so
                // recycled rows skip findViewById.
                convertView = LayoutInflater.from(BalanceActivity.this).inflate(R.layout.layout_item_banlance, null);
                vh.describe = (TextView) convertView.findViewById(R.id.describe);
                vh.timeStamp = (TextView) convertView.findViewById(R.id.timeStamp);
                vh.money = (TextView) convertView.findViewById(R.id.money);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final BalanceDetail balanceDetail = getItem(position);
            vh.describe.setText(balanceDetail.describe);

            // Type "1" shows the amount in red; any other type shows it in blue.
            if (balanceDetail.type.equals("1")) {
                vh.money.setText(balanceDetail.money);
                vh.money.setTextColor(getResources().getColor(R.color.red));
            } else {
                vh.money.setText(balanceDetail.money);
                vh.money.setTextColor(getResources().getColor(R.color.blue));
            }
            try {
                // The entry's timeStamp is in seconds, so it is multiplied by 1000 for Date's
                // milliseconds, for example 1500000000 becomes 1500000000000. If parsing fails,
                // the exception is caught and the time text is left as it was.
                long itemTimeStamp = Long.parseLong(balanceDetail.timeStamp) * 1000;
                SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String stimeStamp = ss.format(new Date(itemTimeStamp));
                vh.timeStamp.setText(stimeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            TextView describe;
            TextView timeStamp;
            TextView money;
        }
    }
}

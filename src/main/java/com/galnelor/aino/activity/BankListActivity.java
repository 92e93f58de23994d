/*
 * Lets the user pick a bank from a list fetched from the server and returns the choice to the
 * calling screen. onCreate shows a wait dialog, starts the BankHttp request and attaches the
 * adapter. The response callback dismisses the dialog, appends the banks to bankList, which the
 * adapter reads, and refreshes the list. Tapping a row puts that bank's name and id into the
 * result intent and finishes the activity.
 */
package com.galnelor.aino.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.bean.Bank;
import com.galnelor.aino.http.BankHttp;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡
 */
public class BankListActivity extends BaseProcessActivity {
    private static final String BankListTAG = "BankListTAG";

    private String balance;
    private BankListAdapter adapter;
    private List<Bank> bankList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banklist);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("银行列表");

        WaitDialog.build(this).show();

        final MyListView listview = (MyListView) findViewById(R.id.listview);

        MyHttpParams params = new MyHttpParams();
        BankHttp bankHttp = new BankHttp();
        bankHttp.start(params, new BaseHttp.OnResponseListener<List<Bank>>() {
            @Override
            public void onResponseListener(MyHttpResponse response, List<Bank> list) {
                // Dismissed before the null check, so the dialog closes whether or not the request
                // returned a list.
                WaitDialog.dis();
                if (list != null) {
                    for (Bank bank : list) {
                        bankList.add(bank);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, this);

        adapter = new BankListAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the intent that started this activity. The caller therefore gets back its
                // original extras plus bankName and bankId.
                Intent mIntent = BankListActivity.this.getIntent();
                Bundle mBundle = new Bundle();
                // List positions are one ahead of bankList indexes, so position 1 maps to
                // bankList.get(0).
                mBundle.putString("bankName", bankList.get(position - 1).bankName);
                mBundle.putString("bankId", bankList.get(position - 1).bankId);
                mIntent.putExtras(mBundle);
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller has to look at the
                // extras instead of testing for RESULT_OK.
                BankListActivity.this.setResult(0, mIntent);
                BankListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the current bankList each time the screen returns to the
        // foreground.
        adapter.notifyDataSetChanged();
    }

    class BankListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Bank getItem(int position) {
            return bankList.get(position);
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
                convertView = LayoutInflater.from(BankListActivity.this).inflate(R.layout.layout_banklist_item, null);
                vh.bankname = (TextView) convertView.findViewById(R.id.bankname);
                vh.banklogo = (SimpleDraweeView) convertView.findViewById(R.id.banklogo);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final Bank bank = getItem(position);
            vh.bankname.setText(bank.bankName);
            // The logo is loaded only for a non-empty URL. Otherwise a recycled row keeps whatever
            // image it showed before.
            if (!TextUtils.isEmpty(bank.bankLogo)) {
                vh.banklogo.setImageURI(Uri.parse(bank.bankLogo));
            }
            return convertView;
        }

        class ViewHolder {
            TextView bankname;
            SimpleDraweeView banklogo;
        }
    }
}

/*
 * Pages through the packages of an optional center, 15 per request, in a list that supports both
 * pull-to-refresh and load-more, and opens PackageDetailActivity for a tapped row. onCreate builds
 * the list, its adapter and the refresh callbacks, and onPostCreate starts the first load at page
 * 1. Every load goes through initdata, which sends cid when a center is set, along with page and
 * nums. Its response replaces the rows on page 1, appends them otherwise, and marks the end when
 * fewer than 15 arrive. page is shared between the refresh callbacks and the response, which steps
 * it back on a failed later page.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.bean.Packages;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetPackageListHttp;
import com.galnelor.aino.util.PixelUtil;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;

import java.util.ArrayList;
import java.util.List;

public class PackageListActivity extends BaseProcessActivity {
    /**
     * Extra key for the center; the extra is only written when a center is given.
     */
    private static final String CenterTAG = "CenterTAG";
    private Center center;

    /**
     * Without a center no extra is added, center stays null, and requests carry no cid.
     */
    public static final void startActivity(Context fatherActivity, Center currentCenter) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, PackageListActivity.class);
        if (currentCenter != null) {
            intent.putExtra(CenterTAG, currentCenter);
        }
        fatherActivity.startActivity(intent);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate has built listview, then shows the refreshing state and loads page
        // 1.
        super.onPostCreate(savedInstanceState);
        listview.startRefresh();
        page = 1;
        initdata();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.book_item_package);

        center = getIntent().getParcelableExtra(CenterTAG);
        // The center name label is only filled when a center was passed.
        if (center != null) {
            TextView center_name = (TextView) findViewById(R.id.center_name);
            center_name.setText(center.cName);
        }

        listview = (MyListView) findViewById(R.id.list);
        // Footer for load-more; noMoreFootView switches it once a short page arrives.
        listview.addFootView();
        list = new ArrayList<Packages>();
        adapter = new PackageAdapter();
        listview.setAdapter(adapter);
        // New-data refresh restarts at page 1, whose response clears the list; load-more asks for
        // the next page and appends.
        listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {
            @Override
            public void onGetNewRefresh() {
                Logg.e(TAG, "onPullUpToRefresh");
                page = 1;
                initdata();
            }

            @Override
            public void onGetOldRefresh() {
                Logg.e(TAG, "onPullDownToRefresh");
                page++;
                initdata();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Click positions run one ahead of list indices: position shows list[position - 1], and
                // position 0 is the header.
                if (list != null && position > 0 && list.size() > position - 1) {
                    Packages packages = list.get(position - 1);
                    PackageDetailActivity.startActivity(PackageListActivity.this, packages);
                }
            }
        });
    }

    private MyListView listview;
    private PackageAdapter adapter;
    /**
     * 1-based number of the page last requested.
     */
    private int page = 1;
    private ArrayList<Packages> list;

    private void initdata() {
        MyHttpParams params = new MyHttpParams();
        if (center != null) {
            params.put("cid", center.cid);
        }
        params.put("page", page);
        // 15 must match the short-page check in the response, or the end of the list is misjudged.
        params.put("nums", 15);
        new GetPackageListHttp().start(params, new BaseHttp.OnResponseListener<List<Packages>>() {
            @Override
            public void onResponseListener(MyHttpResponse response, List<Packages> packagesArrayList) {
                // The refresh indicator stops on every response, failed or not.
                listview.onRefreshComplete();
                // A failed later page is asked for again on the next load-more.
                if (packagesArrayList == null && page > 1) {
                    page--;
                }
                // A null result leaves the rows untouched. Page 1 replaces the list, and later
                // pages append, e.g. page 2 adds rows 16 to 30 after the first 15.
                if (PackageListActivity.this != null && list != null && packagesArrayList != null) {
                    if (page == 1) {
                        list.clear();
                    }
                    for (Packages mPackage : packagesArrayList) {
                        list.add(mPackage);
                    }
                    adapter.notifyDataSetChanged();
                    // a short page means there is nothing more to load
                    if (packagesArrayList.size() < 15) {
                        listview.noMoreFootView();
                    }
                }
            }
        }, PackageListActivity.this);
    }

    /**
     * Reads list directly, so positions here are list indices, unlike click positions, which are
     * offset by the header.
     */
    public class PackageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Packages getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup viewGrop) {
            ViewHolder vh;
            if (converView == null) {
                vh = new ViewHolder();
                // Inflated without a parent, so the row gets its own layout params below: full
                // width and a fixed 80dp height.
                converView = LayoutInflater.from(PackageListActivity.this).inflate(R.layout.layout_item_package, null);
                vh.name = (TextView) converView.findViewById(R.id.title);
                vh.price = (TextView) converView.findViewById(R.id.price);
                vh.detail = (TextView) converView.findViewById(R.id.detail);
                vh.package_tagurl = (SimpleDraweeView) converView.findViewById(R.id.package_tagurl);
                converView.setTag(vh);
            } else {
                vh = (ViewHolder) converView.getTag();
            }

            Packages packages = getItem(position);

            vh.name.setText(packages.displayName);

            // Recycled rows may still hold a previous package's description, so the view is set to
            // GONE or VISIBLE every time, null and empty both counting as none.
            if (packages.packageMean == null || "".equals(packages.packageMean)) {
                vh.detail.setVisibility(View.GONE);
            } else {
                vh.detail.setText(packages.packageMean);
                vh.detail.setVisibility(View.VISIBLE);
            }

            // A null URI clears any image left on a recycled row when this package has no tag URL.
            if (packages.tagUrl != null && !"".equals(packages.tagUrl))
                vh.package_tagurl.setImageURI(Uri.parse(packages.tagUrl));
            else
                vh.package_tagurl.setImageURI((Uri) null);

            // One line holding both prices, each as label, price and "元", joined with ";".
            vh.price.setText(getResources().getText(R.string.package_item_male) + packages.malePackagePrice + "元");
            vh.price.append(";");
            vh.price.append(getResources().getText(R.string.package_item_fmale) + packages.femalePackagePrice + "元");

            converView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(PackageListActivity.this, 80)));

            return converView;
        }

        class ViewHolder {
            TextView name;
            SimpleDraweeView package_tagurl;
            TextView detail;
            TextView price;
        }
    }
}

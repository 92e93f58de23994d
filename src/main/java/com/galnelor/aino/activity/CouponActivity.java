/*
 * Coupon screen with three tabs, unused, overdue and used, whose ids "1", "2" and "3" are also the
 * couponType sent to the server. Each tab is a ViewPager page holding a DynamicFragment list.
 * Fetched coupons from every tab go into one shared couponList, tagged with their tab id. Each
 * fragment builds its own list by filtering couponList on its tab id. initData requests pages of
 * 15, merges them into couponList, then calls setData on the fragment with the matching tab id.
 * Tab "1" reloads on every resume, the others load when first selected, and each list's pull-down
 * and load-more go through initData using the page counter kept on its Tab.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseFragmentActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Coupon;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.fragment.BaseFragment;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.CouponHttp;
import com.galnelor.aino.view.TabsDynamic;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表界面
 */
public class CouponActivity extends BaseFragmentActivity {

    /**
     * One list shared by all tabs; DynamicFragment.setData filters it by couponType.
     */
    private List<Coupon> couponList;
    private TabsDynamic top_tabs;
    /**
     * The same Tab objects are handed to the fragments, so the page counter that a fragment
     * changes on its Tab is the one onResume resets.
     */
    private List<TabsDynamic.Tab> tabs;
    private ViewPager mViewPager;

    /**
     * Same login gate as the other list screens: without a stored user that has a phone number,
     * the login screen opens instead.
     */
    public static final void startActivity(Context fatherActivity) {
        User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        if(user!= null && user.phone!=null){
            Intent intent = new Intent();
            intent.setClass(fatherActivity,CouponActivity.class);
            fatherActivity.startActivity(intent);
        }else{
            LoginActivity.startActivity(fatherActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are inner fragments built again with their lists, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_coupon);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.coupon_title));
        couponList = new ArrayList<>();
        initTabs();
    }

    public void onBackButtonClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads only page 1 of tab "1", and its next load-more asks for page 2. The
        // other tabs load when they are first selected.
        tabs.get(0).page = 1;
        initData("1", 1, null);
    }

    private void initTabs() {
        top_tabs = (TabsDynamic) findViewById(R.id.tabs);
        tabs = new ArrayList<>();
        // Position i holds tab id i+1; onPageSelected relies on this to turn a page position into
        // a tab id.
        tabs.add(0, new TabsDynamic.Tab("1", getResources().getString(R.string.coupon_unuse), 0));
        tabs.add(1, new TabsDynamic.Tab("2", getResources().getString(R.string.coupon_overdue), 0));
        tabs.add(2, new TabsDynamic.Tab("3", getResources().getString(R.string.coupon_used), 0));
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // With three pages and a limit of 3, every page's fragment stays alive, so getFragments
        // can find the fragment for any tab.
        mViewPager.setOffscreenPageLimit(3);
        CouponPagerAdapter mAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                top_tabs.setChecked(position);
                // Every fragment in the manager is cast to DynamicFragment, so the manager must
                // hold only these.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    Log.e("coupon","onResponseListener:fragment "+fragments.size());
                    // For example, position 1 matches the fragment whose tab id is "2".
                    if (((DynamicFragment) fragment).tab.id.equals(String.valueOf(position + 1))) {
                        // isEmpty stays true only until the fragment's first setData, so a tab is
                        // fetched on selection only once; later reloads come from pull-down.
                        if (((DynamicFragment) fragment).isEmpty) {
                            // Passes no list view, so this load neither ends a refresh animation
                            // nor sets the footer from initData; setData handles the footer.
                            initData(String.valueOf(position + 1), 1, null);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        top_tabs.setTab(tabs, 3, this);
        top_tabs.setOnTabChangedListener(new TabsDynamic.OnTabsDynamicChangedListener() {

            @Override
            public void onTabChanged(int tabId) {
                // Jumps to the page without animation; onPageSelected then updates the tab bar and
                // may start a load.
                mViewPager.setCurrentItem(tabId, false);
            }
        });
    }

    class CouponPagerAdapter extends FragmentPagerAdapter {
        public static final int COUNT = 3;

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter asks for a new fragment only when the manager has none for that
            // position. Each new fragment gets the shared Tab at the same index.
            return new DynamicFragment(tabs.get(i));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }


    /**
     * One tab's page: holds the coupons filtered from couponList for its tab id, and isEmpty,
     * which tells onPageSelected whether a first load is still needed.
     */
    class DynamicFragment extends BaseFragment<Integer> {
        private MyListView listView;
        private CounponAdapter adapter;
        private TabsDynamic.Tab tab;
        private View view;
        private boolean isEmpty = true;
        private List<Coupon> coupons;

        /**
         * This constructor leaves tab and coupons null; the fragment's methods need the
         * constructor that takes a Tab.
         */
        public DynamicFragment() {
        }

        public DynamicFragment(TabsDynamic.Tab tab) {
            this.tab = tab;
            coupons = new ArrayList<>();
        }


        /**
         * p is the number of coupons in the response just received. The list is rebuilt from the
         * whole couponList, so it holds every page of this tab loaded so far, not only the new
         * one.
         */
        @Override
        public void setData(Integer p) {
            coupons.clear();
            for (Coupon coupon : couponList) {
                if (coupon.couponType.equals(tab.id)) {
                    coupons.add(coupon);
                }
            }
            if (coupons.size() > 0) {
                isEmpty = false;
            }
            Log.e(CouponActivity.this.TAG, "setData: " + coupons.size());
            adapter.notifyDataSetChanged();
            // Fewer than 15 means the last page was reached. For example, p = 7 with 22 coupons
            // shown marks "no more". This also covers loads started with no list view, where
            // initData skips the footer.
            if (p < 15 && coupons.size() > 0) {
                if (listView != null) {
                    listView.noMoreFootView();
                }
            }
            // Uses the root view saved in onViewCreated, so setData requires that onViewCreated
            // has already run.
            LinearLayout emptyview = (LinearLayout) view.findViewById(R.id.emptyView);
            TextView emptyview2 = (TextView) view.findViewById(R.id.emptyView2);
            // Each tab id has its own empty-view text. Ids "1" to "3" also clear isEmpty, so an
            // empty tab is not fetched again on selection.
            if (coupons.size() == 0 && tab.id.equals("1")) {
                isEmpty = false;
                emptyview2.setText(getResources().getString(R.string.coupon_tips_unuse));
                listView.setEmptyView(emptyview);
            } else if (coupons.size() == 0 && tab.id.equals("2")) {
                isEmpty = false;
                emptyview2.setText(getResources().getString(R.string.coupon_tips_overdue));
                listView.setEmptyView(emptyview);
            } else if (coupons.size() == 0 && tab.id.equals("3")) {
                isEmpty = false;
                emptyview2.setText(getResources().getString(R.string.coupon_tips_used));
                listView.setEmptyView(emptyview);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_couponfragment, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            this.view = view;
            listView = (MyListView) view.findViewById(R.id.listview);
            listView.addFootView();
            // The adapter gets the tab id so it can choose the row header image.
            adapter = new CounponAdapter(tab.id);
            listView.setAdapter(adapter);
            listView.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {

                @Override
                public void onGetNewRefresh() {
                    // Pull-down starts over from page 1, which drops this tab's coupons in initData.
                    tab.page = 1;
                    CouponActivity.this.initData(tab.id, tab.page, listView);
                    WaitDialog.dis();
                }

                @Override
                public void onGetOldRefresh() {
                    // Load-more runs only once something is loaded; the page counter goes up
                    // before the request is sent.
                    if (coupons != null && coupons.size() > 0) {
                        tab.page++;
                        CouponActivity.this.initData(tab.id, tab.page, listView);
                    }
                    WaitDialog.dis();
                }
            });
        }

        class CounponAdapter extends BaseAdapter {
            private String id;

            public CounponAdapter(String id) {
                this.id = id;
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
                if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = LayoutInflater.from(CouponActivity.this).inflate(R.layout.layout_item_coupon, null);
                    vh.parValue = (TextView) convertView.findViewById(R.id.parValue);
                    vh.deadline = (TextView) convertView.findViewById(R.id.deadline);
                    vh.conditions = (TextView) convertView.findViewById(R.id.conditions);
                    vh.top = (ImageView) convertView.findViewById(R.id.top);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                Coupon coupon = getItem(position);
                // Tab "1" uses one header image and the other tabs use another.
                if (id.equals("1")) {
                    vh.top.setImageResource(R.drawable.bg_coupon_top);
                } else {
                    vh.top.setImageResource(R.drawable.bg_coupon_top_1);
                }
                vh.deadline.setText("有效期 " + coupon.deadline);
                // The face value is styled by initText: currency sign, large bold number, red
                // text.
                vh.parValue.setText(initText(coupon.parValue));
                vh.conditions.setText(coupon.conditions);
                return convertView;
            }

            class ViewHolder {
                TextView parValue;
                TextView deadline;
                TextView conditions;
                ImageView top;

            }
        }
    }

    /**
     * Page size is 15. Page 1 drops only this type's coupons from couponList. Only the matching
     * fragment re-filters, and the others keep their own filtered lists.
     */
    private void initData(final String couponType, final int page, final MyListView listview) {
        MyHttpParams params = new MyHttpParams();
        params.put("couponType", couponType);
        params.put("nums", 15);
        params.put("page", page);
        CouponHttp couponHttp = new CouponHttp();
        couponHttp.start(params, new BaseHttp.OnResponseListener<List<Coupon>>() {
            @Override
            public void onResponseListener(MyHttpResponse response, List<Coupon> getcoupons) {
                if (listview != null) {
                    listview.onRefreshComplete();
                }
                if (getcoupons != null) {
                    if (page == 1) {
                        // The loop runs backwards so removing index i never moves an element that
                        // has not yet been checked. For example, removing index 3 moves index 4
                        // down, but 4 was already visited.
                        for (int i = couponList.size() - 1; i >= 0; i--) {
                            if (couponList.get(i).couponType.equals(couponType)) {
                                couponList.remove(i);
                            }
                        }
                    }
                    for (Coupon coupon : getcoupons) {
                        // Each coupon is stamped with the requested type so setData's filter puts
                        // it on the right tab.
                        coupon.couponType = couponType;
                        couponList.add(coupon);
                    }
                    // Only the fragment whose tab id equals couponType is refreshed; the other
                    // tabs keep their own filtered lists.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (((DynamicFragment) fragment).tab.id.equals(couponType)) {
                            ((DynamicFragment) fragment).setData(getcoupons.size());
                        }
                    }
                    // A short page means no further pages; the footer is set here only when the
                    // load came from a list view.
                    if (getcoupons.size() < 15 && listview != null) {
                        listview.noMoreFootView();
                    }
                }
            }
        }, this);
    }

    /**
     * Builds "¥ " followed by the value. The symbol is drawn at 14dp, the value at 26dp in bold,
     * and the whole string in red. For example, "50" gives symbol indices 0 to 2 and value indices
     * 2 to 4.
     */
    private SpannableStringBuilder initText(String string) {
        String symbol = "¥ ";
        SpannableStringBuilder ss = new SpannableStringBuilder(symbol + string);// 定义需要更改的内容
        int st = symbol.length();
        int length = string.length();
        // The true flag makes the size a dip value rather than pixels.
        ss.setSpan(new AbsoluteSizeSpan(26, true), st, st + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小绝对值尺寸
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, st, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), st, length + st, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, st + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体前景色
        return ss;
    }
}

/*
 * Shows one health report as swipeable pages: a summary conclusion, detailed results, optional
 * re-examination advice and a comparison with earlier reports. The Report from the launching
 * intent supplies the keys. A worker thread looks for a cached detail whose id and update time
 * match. The main-thread handlers fall back to a network request, cache any result and then call
 * init to build the tabs and pager. Comparison data is loaded only when its page, always the last,
 * is selected, again cache first and network second. The inner fragments read the activity's
 * loaded detail directly, so they are created only after it is set.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseFragmentActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Report;
import com.galnelor.aino.bean.ReportCompare;
import com.galnelor.aino.bean.ReportDetail;
import com.galnelor.aino.fragment.BaseFragment;
import com.galnelor.aino.http.BaseHttp.OnResponseListener;
import com.galnelor.aino.http.GetReportCompareHttp;
import com.galnelor.aino.http.GetReportDetailHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.ReportDetailsView;
import com.galnelor.aino.view.ReportReexaminView;
import com.galnelor.aino.view.TabsDynamic;
import com.galnelor.aino.view.TabsDynamic.Tab;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.ScrollListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * this is the report detail Activity
 */
public class ReportDetailActivity extends BaseFragmentActivity {

    /**
     * Intent extra key under which startActivity stores the Report and onCreate reads it back.
     */
    private final static String reportTAG = "reportTAG";
    private final static String compareTAG = "compareTAG";

    /**
     * Tab titles, added in the same order as fragmentlist, so a tab index and a page index name
     * the same page.
     */
    private List<Tab> tabs;
    private TabsDynamic top_tabs;

    private ViewPager mViewPager;
    private TextView title;
    private TextView name;
    private TextView sex;
    private TextView age;
    /**
     * Page count chosen in init: 4 when the detail has re-examination entries and 3 otherwise; it
     * stays -1 until then.
     */
    private int tabsNumber = -1;
    /**
     * Pages in display order. The comparison page is always added last, which onPageSelected
     * relies on to detect it.
     */
    private List<Fragment> fragmentlist = new ArrayList<Fragment>();
    /**
     * Report from the launch intent. Its reportId keys every cache lookup and request, and its
     * updateTime decides whether a cached detail is still current.
     */
    private Report report;
    /**
     * Null until refreshdata finds a current cached copy or the network request returns one; both
     * handlers use null to choose the network path.
     */
    private ReportDetail mReportDetail;
    /**
     * Null until loadReportCompares finds or fetches data for this report; while it is null,
     * selecting the last page starts a load.
     */
    private ReportCompare reportCompare;
    /**
     * Whole cached detail list, loaded once and saved back in full after a fetched detail is
     * added.
     */
    private List<ReportDetail> reportDetails;
    private List<ReportCompare> reportCompares;
    /**
     * Created with the activity on the main thread, so the message that refreshdata posts from its
     * worker thread is handled there. With no cached detail, any message is handed to the network
     * handler; otherwise message 1 builds the pages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mReportDetail == null) {
                mHandlerFromHttp.sendEmptyMessage(1);
            } else if (msg.what == 1) {
                init();
            }
        }

    };
    /**
     * Two-step network path: message 1 requests the detail, and message 2 acts on the outcome,
     * building the pages or closing the dialog and showing a toast when nothing arrived.
     */
    private Handler mHandlerFromHttp = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                MyHttpParams params = new MyHttpParams();
                params.put("reportId", report.reportId);
                new GetReportDetailHttp().start(params, new OnResponseListener<ReportDetail>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, ReportDetail reportDetail) {
                        if (reportDetail != null) {
                            Log.e(TAG, "refreshdata: detail网络加载");
                            mReportDetail = reportDetail;
                            // Update time, id and mid are copied from the list entry, so the id
                            // and update-time match in refreshdata finds this cached copy on the
                            // next visit.
                            mReportDetail.updateTime = report.updateTime;
                            mReportDetail.reportId = report.reportId;
                            mReportDetail.mid = report.mid;
                            reportDetails.add(mReportDetail);
                            StorageUtil<ReportDetail> reportDetailStor = new StorageUtil<>(ReportDetail.class, MyApplication.getInstance());
                            reportDetailStor.save(reportDetails);
                        }
                        // Sent whether or not a detail arrived, so the message-2 branch always
                        // resolves the wait dialog on this handler's thread.
                        mHandlerFromHttp.sendEmptyMessage(2);
                    }
                }, ReportDetailActivity.this);
            } else if (msg.what == 2) {
                if (mReportDetail != null) {
                    init();
                } else {
                    WaitDialog.dis();
                    MyToast.show("对不起");
                }
            }

        }

    };
    private TextView date;
    private TextView report_id;

    /**
     * this is activity start
     *
     * @param fatherActivity
     * @param report
     */
    public final static void startActivity(Context fatherActivity, Report report) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, ReportDetailActivity.class);
        intent.putExtra(reportTAG, report);
        fatherActivity.startActivity(intent);
    }


    public void onBackButtonClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are inner fragments built again from the loaded report, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_report_detail);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.health_report_title);
        // The report must be present, because its name, id and date are used right away and its
        // keys drive every load.
        report = getIntent().getParcelableExtra(reportTAG);
        name = (TextView) findViewById(R.id.name);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        name.setText(report.name);
        // Stays up until init, the message-2 failure branch or the compare page's initView closes
        // it.
        WaitDialog.build(this, R.string.dialog_loading).show();
        // The cache read runs off the main thread; its result comes back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshdata();
            }
        }).start();
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        top_tabs = (TabsDynamic) findViewById(R.id.top_tabs);
        tabs = new ArrayList<Tab>();
        report_id = (TextView) findViewById(R.id.report_id);
        date = (TextView) findViewById(R.id.date);
        String stringFormat = getResources().getString(R.string.health_report_report);
        report_id.setText(String.format(stringFormat, report.reportId));
        try {
            // report.date holds seconds, so a value of 60 becomes 60000 milliseconds for Date. A
            // missing or non-numeric value throws, is caught, and leaves the date view as laid
            // out.
            long itemTimeStamp = Long.parseLong(report.date) * 1000;
            SimpleDateFormat ss = new SimpleDateFormat("yyyy年MM月dd日");
            String timeFormat = getResources().getString(R.string.health_report_date);
            date.setText(String.format(timeFormat, ss.format(new Date(itemTimeStamp))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread once mReportDetail is set. It fills sex and age, creates pages and
     * tabs in matching order, and links tabs and pager in both directions. Without userInfo,
     * nothing is built and only the dialog is closed. A sex of "1" shows the first label, and any
     * other value shows the second.
     */
    private void init() {
        if (mReportDetail != null && mReportDetail.userInfo != null) {
            sex.setText("1".equals(mReportDetail.userInfo.sex) ? "男" : "女");
            age.setText(mReportDetail.userInfo.age);
            // The re-examination page and its tab are added only when the detail has entries,
            // which shifts the comparison page from index 2 to index 3.
            if (mReportDetail.reexamin.size() > 0) {
                tabsNumber = 4;
                fragmentlist.add(new ContentFragment());
                tabs.add(0, new Tab("", "总检结论", 0));
                fragmentlist.add(new DetailFragment());
                tabs.add(1, new Tab("", "详细结果", 0));
                fragmentlist.add(new ReexaminFragment());
                tabs.add(2, new Tab("", "复查建议", 0));
                mCompareFragment = new CompareFragment();
                fragmentlist.add(mCompareFragment);
                Log.e(TAG, "tabs1");
                tabs.add(3, new Tab("", "数据对比", 0));
            } else {
                tabsNumber = 3;
                fragmentlist.add(new ContentFragment());
                tabs.add(0, new Tab("", "总检结论", 0));
                fragmentlist.add(new DetailFragment());
                tabs.add(1, new Tab("", "详细结果", 0));
                mCompareFragment = new CompareFragment();
                fragmentlist.add(mCompareFragment);
                tabs.add(2, new Tab("", "数据对比", 0));
                Log.e(TAG, "tabs2");
            }
            top_tabs.setTab(tabs, tabsNumber, this);
            top_tabs.setOnTabChangedListener(new TabsDynamic.OnTabsDynamicChangedListener() {
                @Override
                public void onTabChanged(int tabId) {
                    // Switching pages without animation keeps a tab tap from scrolling through the
                    // pages in between.
                    mViewPager.setCurrentItem(tabId, false);
                }
            });
            // A limit equal to the page count keeps every other page alive, so each fragment
            // builds its view once, the comparison page included, even before its data exists.
            mViewPager.setOffscreenPageLimit(tabsNumber);
            PackagePagerAdapter mAdapter = new PackagePagerAdapter(getSupportFragmentManager());
                                mViewPager.setAdapter(mAdapter);
                                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        top_tabs.setChecked(position);
                                        // Comparison is last in both layouts, so index size - 1 is
                                        // 3 with four pages and 2 with three.
                                        if (position == fragmentlist.size() - 1) {
                                            if (reportCompare == null) {
                                                loadReportCompares();
                                            } else if (mCompareFragment != null) {
                                                mCompareFragment.initView();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                    }
                                });
        }
        // Closed even when there is nothing to build, so the screen is not left blocked.
        WaitDialog.dis();
    }

    /**
     * Runs on the worker thread started in onCreate. It loads the cached list once, then scans for
     * this report's id. A matching update time reuses the entry. A differing one marks it stale
     * and removes it from the in-memory list, so the fetched copy replaces it when the list is
     * saved.
     */
    private void refreshdata() {

        if (reportDetails == null) {
            StorageUtil<ReportDetail> reportStor = new StorageUtil<>(ReportDetail.class, MyApplication.getInstance());
            reportDetails = reportStor.getItems();
        }

        for (Iterator<ReportDetail> iter = reportDetails.iterator(); iter.hasNext();) {
            ReportDetail reportDetail = iter.next();
            if (reportDetail.reportId.equals(report.reportId)) {
                if (reportDetail.updateTime.equals(report.updateTime)) {
                    mReportDetail = reportDetail;
                    // Breaking right after a match, and right after the removal below, means the
                    // iterator is never advanced past a change to the list.
                    break;
                } else {
                    reportDetails.remove(reportDetail);
                    break;
                }
            }
        }
        // Posted whether or not an entry was found; mHandler then chooses between init and the
        // network.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Called when the last page is selected while reportCompare is null. Cached comparisons are
     * matched on reportId alone, with no update-time check. A cache hit draws the page at once; a
     * miss shows the dialog and fetches.
     */
    private void loadReportCompares() {
        if (reportCompares == null) {
            StorageUtil<ReportCompare> reportStor = new StorageUtil<>(ReportCompare.class, MyApplication.getInstance());
            reportCompares = reportStor.getItems();
        }
        for (Iterator<ReportCompare> iter = reportCompares.iterator(); iter.hasNext();) {
            ReportCompare compare = iter.next();
            if (compare.reportId.equals(report.reportId)) {
                reportCompare = compare;
                break;
            }
        }
        if (reportCompare == null) {
            WaitDialog.build(this, R.string.dialog_loading).show();
            MyHttpParams params = new MyHttpParams();
            params.put("reportId", report.reportId);
            new GetReportCompareHttp().start(params, new OnResponseListener<ReportCompare>() {

                @Override
                public void onResponseListener(MyHttpResponse response, ReportCompare compare) {
                    if (compare != null) {
                        Log.e(TAG, "onResponseListener: compare网络加载");
                        reportCompare = compare;
                        // The id is stamped on so the reportId match above finds this cached copy
                        // next time.
                        reportCompare.reportId = report.reportId;
                        reportCompares.add(reportCompare);
                        StorageUtil<ReportCompare> compareStor = new StorageUtil<>(ReportCompare.class,
                                MyApplication.getInstance());
                        compareStor.save(reportCompares);
                        // When the fragment exists, initView draws the data and closes the dialog;
                        // otherwise the dialog is closed here.
                        if (mCompareFragment != null) {
                            mCompareFragment.initView();
                        } else {
                            WaitDialog.dis();
                        }
                    } else {
                        WaitDialog.dis();
                    }

                }
            }, ReportDetailActivity.this);
        } else if (mCompareFragment != null) {
            mCompareFragment.initView();
        }
    }

    /**
     * Serves pages straight from fragmentlist by position; the count follows the list size, so the
     * list must be complete before the adapter is set.
     */
    class PackagePagerAdapter extends FragmentPagerAdapter {

        public PackagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentlist.get(i);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragmentlist.size();
        }
    }

    /**
     * Conclusion page showing the detail's text. As an inner class it reads the activity's
     * mReportDetail, which init has already set.
     */
    public class ContentFragment extends BaseFragment<Void> {

        @Override
        public void setData(Void data) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_item_report_content, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText(mReportDetail.content);
        }

    }

    /**
     * Detailed-results page that hands the whole loaded detail to ReportDetailsView.
     */
    public class DetailFragment extends BaseFragment<Void> {

        @Override
        public void setData(Void data) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_item_report_detail, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ReportDetailsView compare = (ReportDetailsView) view.findViewById(R.id.detail);
            compare.setData(mReportDetail);
        }
    }

    /**
     * Kept so comparison data that arrives after the page exists can be pushed into it through
     * initView.
     */
    CompareFragment mCompareFragment;

    /**
     * Comparison page: a header row with up to three report times and a list with one row per
     * compared item, filled once reportCompare is available.
     */
    public class CompareFragment extends BaseFragment<Void> {
        MyAdapter myAdapter;
        private View view;
        private LinearLayout compareview;
        private LinearLayout emptyView;

        @Override
        public void setData(Void data) {

        }

        @Override
        public void onFragmentSelected() {
            super.onFragmentSelected();
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.e("TAg", "选中了");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_item_report_compare, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The root view is kept because initView looks up its children later, possibly when
            // called from the activity.
            this.view = view;

            emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
            compareview = (LinearLayout) view.findViewById(R.id.compareview);
            initView();
        }

        /**
         * Closes the dialog first, then builds the page once, only when data is present and no
         * adapter exists yet; later calls just close the dialog. It relies on onViewCreated having
         * stored view and both containers.
         */
        public void initView() {

            WaitDialog.dis();
            if (reportCompare != null && myAdapter == null) {
                // With an empty history, the empty view stays as laid out and the comparison view
                // is not shown.
                if (reportCompare.history.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    compareview.setVisibility(View.VISIBLE);
                }
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.reportcompare_title);
                TextView view1 = (TextView) view.findViewById(R.id.textView1);
                TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                TextView textView3 = (TextView) view.findViewById(R.id.textView3);
                TextView textView4 = (TextView) view.findViewById(R.id.textView4);
                // Each of the three timestamps heads one column; a null one hides its header here,
                // and getView hides the matching cell in each row.
                if (reportCompare.timeStamp != null) {
                    textView2.setText(TextHelp.formatetime(reportCompare.timeStamp));
                } else {
                    textView2.setVisibility(View.GONE);
                }
                if (reportCompare.timeStamp1 != null) {
                    textView3.setText(TextHelp.formatetime(reportCompare.timeStamp1));
                } else {
                    textView3.setVisibility(View.GONE);
                }
                if (reportCompare.timeStamp2 != null) {
                    textView4.setText(TextHelp.formatetime(reportCompare.timeStamp2));
                } else {


                    textView4.setVisibility(View.GONE);
                }
                ScrollListView mListView1 = (ScrollListView) view.findViewById(R.id.listView1);

                myAdapter = new MyAdapter(ReportDetailActivity.this, R.layout.layout_item_reportcompare, reportCompare);
                mListView1.setAdapter(myAdapter);
            }
        }

        /**
         * One row per history entry, with the same column rule as the header, so rows and header
         * line up.
         */
        public class MyAdapter extends BaseAdapter {
            ReportCompare reportCompare;
            Context context;

            LayoutInflater mInflater;
            int id_row_layout;

            public MyAdapter(Context context,
                             int id_row_layout, ReportCompare reportCompare) {

                this.context = context;
                this.id_row_layout = id_row_layout;
                this.mInflater = LayoutInflater.from(this.context);
                this.reportCompare = reportCompare;
            }

            public int getCount() {

                return reportCompare.history.size();
            }

            public Object getItem(int position) {

                return reportCompare.history.get(position);
            }

            public long getItemId(int position) {

                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    // Inflation and holder setup happen inside a block synchronized on the
                    // activity.
                    synchronized (ReportDetailActivity.this) {
                        convertView = mInflater.inflate(id_row_layout, null);
                        holder = new ViewHolder();
                        holder.linearLayout1 = (RelativeLayout) convertView.findViewById(R.id.item1);
                        holder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.item2);
                        holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                        holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                        holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                        holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                        holder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
                        holder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
                        holder.info = (Button) convertView.findViewById(R.id.image_info);
                        holder.reference = (ImageView) convertView.findViewById(R.id.reference_value);

                        convertView.setTag(holder);
                    }
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.txt1.setText(reportCompare.history.get(position).itemName);
                if (reportCompare.timeStamp != null) {
                    // An empty result shows a dash instead of a blank cell.
                    holder.txt2.setText(TextUtils.isEmpty(reportCompare.history.get(position).itemResult) ? "─"
                            : reportCompare.history.get(position).itemResult);
                } else {
                    holder.txt2.setVisibility(View.GONE);
                }
                // The row position is stored in the tags, so the click listeners can find the
                // entry when clicked instead of keeping a fixed row.
                holder.linearLayout1.setTag(position);
                holder.info.setTag(position);
                if (reportCompare.timeStamp1 != null) {
                    holder.txt3.setText(TextUtils.isEmpty(reportCompare.history.get(position).itemResult1) ? "─"
                            : reportCompare.history.get(position).itemResult1);
                } else {
                    holder.txt3.setVisibility(View.GONE);
                }
                if (reportCompare.timeStamp2 != null) {
                    holder.txt4.setText(TextUtils.isEmpty(reportCompare.history.get(position).itemResult2) ? "─"
                            : reportCompare.history.get(position).itemResult2);
                } else {
                    holder.txt4.setVisibility(View.GONE);
                }
                holder.txt6.setText(reportCompare.history.get(position).itemRange);
                // status_wiki records whether the entry has a wiki id, for MyInfoAdapter to check.
                // INVISIBLE hides the button but keeps its space.
                if (TextUtils.isEmpty(reportCompare.history.get(position).wikiId)) {
                    holder.info.setVisibility(View.INVISIBLE);
                    reportCompare.history.get(position).status_wiki = false;
                } else {
                    holder.info.setVisibility(View.VISIBLE);
                    reportCompare.history.get(position).status_wiki = true;
                }
                // Expansion state lives in the entry's status field, so a recycled row is redrawn
                // in the state its entry was left in.
                if (reportCompare.history.get(position).status) {
                    holder.linearLayout2.setVisibility(View.VISIBLE);
                    holder.reference.setImageResource(R.drawable.button_on_reportcompare);
                } else {
                    holder.linearLayout2.setVisibility(View.GONE);
                    holder.reference.setImageResource(R.drawable.button_off_reportcompare);
                }
                // New listeners are attached on every bind; both read the position from the
                // clicked view's tag, so reuse across rows is harmless.
                MyBAdapter bA = new MyBAdapter(reportCompare);
                holder.linearLayout1.setOnClickListener(bA);
                MyInfoAdapter bA_info = new MyInfoAdapter(reportCompare);
                holder.info.setOnClickListener(bA_info);
                return convertView;
            }

            class ViewHolder {
                RelativeLayout linearLayout1;
                LinearLayout linearLayout2;
                Button info;
                TextView txt1;
                TextView txt2;
                TextView txt3;
                TextView txt4;
                TextView txt5;
                TextView txt6;
                ImageView reference;
            }


            /**
             * Toggles a row's expanded section and its icon, and writes the new state into the
             * entry so getView reproduces it after scrolling.
             */
            class MyBAdapter implements View.OnClickListener {
                private int position = -1;
                ReportCompare reportCompare;

                public MyBAdapter(ReportCompare mReportCompare) {
                    reportCompare = mReportCompare;
                }


                public void onClick(View v) {
                    // The tag set in getView is an Integer; going through its string form yields
                    // the row index.
                    this.position = Integer.valueOf(String.valueOf(v.getTag()));
                    // The clicked view is the row header. Its parent must be a LinearLayout that
                    // also holds the expandable item2 section, while the icon sits inside the
                    // header itself.
                    LinearLayout linearLayout = (LinearLayout) (v.getParent());
                    ImageView imageView = (ImageView) v.findViewById(R.id.reference_value);
                    LinearLayout item = (LinearLayout) (linearLayout.findViewById(R.id.item2));
                    if (item.getVisibility() == View.GONE) {
                        item.setVisibility(View.VISIBLE);
                        reportCompare.history.get(position).status = true;
                        imageView.setImageResource(R.drawable.button_on_reportcompare);
                    } else {
                        item.setVisibility(View.GONE);
                        reportCompare.history.get(position).status = false;
                        imageView.setImageResource(R.drawable.button_off_reportcompare);
                    }

                }
            }

            /**
             * Opens the wiki page for a row's entry, but only when getView marked it as having a
             * wiki id.
             */
            class MyInfoAdapter implements View.OnClickListener {
                private int position = -1;
                ReportCompare reportCompare;

                public MyInfoAdapter(ReportCompare reportCompare) {
                    this.reportCompare = reportCompare;

                }

                public void onClick(View v) {
                    String tag = String.valueOf(v.getTag());
                    // The position comes from the tag at click time; the field of the same name is
                    // shadowed and never set.
                    int position = Integer.valueOf(tag);
                    if (reportCompare.history.get(position).status_wiki) {
                        WikiDetailActivity.startActivity(ReportDetailActivity.this,reportCompare.history.get
                                (position).wikiId);
                    }

                }
            }
        }
    }

    /**
     * Re-examination page, created only when the detail has re-examination entries; it hands the
     * loaded detail to ReportReexaminView.
     */
    public class ReexaminFragment extends BaseFragment<Void> {

        @Override
        public void setData(Void data) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_item_report_reexamin, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ReportReexaminView reexamin = (ReportReexaminView) view.findViewById(R.id.reexamin);
            reexamin.setData(mReportDetail);
        }
    }

}

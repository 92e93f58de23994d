/*
 * Shows one health-check report as tabbed pages and loads its comparison data only when the
 * comparison page is opened. onCreate reads the report id from the launching intent and, through
 * two main-thread handlers, fetches the detail over HTTP. When the detail arrives, init builds
 * three or four page fragments with matching tabs and binds them to a ViewPager. The inner
 * fragments read the activity's mReportDetail and reportCompare fields directly instead of taking
 * arguments. The comparison is looked up first in the list kept by StorageUtil and fetched over
 * the network only when no stored entry has the same reportId; the whole list is then saved back.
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
import com.galnelor.aino.bean.ReportCompare;
import com.galnelor.aino.bean.ReportDetail;
import com.galnelor.aino.fragment.BaseFragment;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetReportCompareHttp;
import com.galnelor.aino.http.GetReportDetailHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.ReportDetailsView;
import com.galnelor.aino.view.ReportReexaminView;
import com.galnelor.aino.view.TabsDynamic;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.ScrollListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 体检报告详情
 */
public class ExampleReportDetailActivity extends BaseFragmentActivity {
    /**
     * Id of the report shown, taken from the reportTAG extra; it is sent as the "reportId"
     * parameter of both requests and used to match stored comparisons.
     */
    private String reportId;
    private static final String reportTAG="reportTAG";
    private  static final String compareTAG= "compareTAG";
    private TextView title;
    private ViewPager mViewPager;
    private TabsDynamic top_tabs;
    /**
     * Page count chosen by init: 4 when the report has re-examination items, otherwise 3. It stays
     * -1 until then and also sets the ViewPager's offscreen limit.
     */
    private int tabsNumber=-1;
    /**
     * Tab titles, kept in the same order as fragmentlist so that tab index i and page i match.
     */
    private List<TabsDynamic.Tab> tabs;
    private List<ReportDetail> reportDetails;
    /**
     * Detail loaded over HTTP and read by every page fragment, so pages must only be created after
     * it is non-null.
     */
    private ReportDetail mReportDetail;
    /**
     * All comparisons held in StorageUtil. loadReportCompares loads them on first use, and each
     * network fetch adds an entry and saves the list back.
     */
    private List<ReportCompare> reportCompares;
    /**
     * The entry for this reportId; null until it is found or fetched, and CompareFragment builds
     * nothing while it is null.
     */
    private ReportCompare reportCompare;
    private String timeStamp;
    /**
     * Pages in display order; the compare page is always last, which onPageSelected relies on to
     * detect it.
     */
    private List<Fragment> fragmentlist = new ArrayList<Fragment>();


    /**
     * Launches this screen; the id goes under the reportTAG key, which onCreate reads back, so
     * both must use the same key.
     */
    public static final void startActivity(Context fatherActivity, String reportId) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, ExampleReportDetailActivity.class);
        intent.putExtra(reportTAG, reportId);
        fatherActivity.startActivity(intent);
    }

    /**
     * 返回键
     */
    public void onBackButtonClick(View view) {
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are inner fragments built again from the loaded report, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_examplereport_detail);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.health_report_title);
        reportId=getIntent().getStringExtra(reportTAG);
        WaitDialog.build(this, R.string.dialog_loading).show();
        // The thread only posts message 1 to mHandler, which was created on the main thread. The
        // message is therefore handled on the main thread, and only after onCreate returns, so
        // mViewPager, top_tabs and tabs below are already assigned even though they are set after
        // the thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshdata();
            }
        }).start();
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        top_tabs = (TabsDynamic) findViewById(R.id.top_tabs);
        tabs = new ArrayList<TabsDynamic.Tab>();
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
     * Builds the tabs and pages once the detail has loaded. It builds nothing unless both
     * mReportDetail and its userInfo are non-null, and closes the loading dialog either way. Each
     * call appends to fragmentlist and tabs, so it must run only once per detail.
     */
    private void init() {
        if (mReportDetail != null && mReportDetail.userInfo != null) {
            // reexamin must be non-null here; a non-empty list adds the re-examination page
            // between the detail and compare pages, giving 4 pages instead of 3.
            if (mReportDetail.reexamin.size() > 0) {
                tabsNumber=4;
                ContentFragment mContentFragment = new ContentFragment();
                fragmentlist.add(mContentFragment);
                tabs.add(0,new TabsDynamic.Tab("","总检结论", 0));
                DetailFragment mDetailFragment = new DetailFragment();
                fragmentlist.add(mDetailFragment);
                tabs.add(1,new TabsDynamic.Tab("","详细结果", 0));
                ReexaminFragment mReexaminFragment = new ReexaminFragment();
                fragmentlist.add(mReexaminFragment);
                tabs.add(2,new TabsDynamic.Tab("","复查建议", 0));
                mCompareFragment = new CompareFragment();
                fragmentlist.add(mCompareFragment);
                Log.e(TAG, "tabs1");
                tabs.add(3,new TabsDynamic.Tab("","数据对比", 0));
            } else {
                tabsNumber=3;
                ContentFragment mContentFragment = new ContentFragment();
                fragmentlist.add(mContentFragment);
                tabs.add(0,new TabsDynamic.Tab("","总检结论", 0));
                DetailFragment mDetailFragment = new DetailFragment();
                fragmentlist.add(mDetailFragment);
                tabs.add(1,new TabsDynamic.Tab("","详细结果", 0));
                mCompareFragment = new CompareFragment();
                fragmentlist.add(mCompareFragment);
                tabs.add(2,new TabsDynamic.Tab("","数据对比", 0));
                Log.e(TAG, "tabs2");
            }
            top_tabs.setTab(tabs,tabsNumber,this);
            top_tabs.setOnTabChangedListener(new TabsDynamic.OnTabsDynamicChangedListener() {
                @Override
                public void onTabChanged(int tabId) {
                    // Jumps without animation; onPageSelected then calls setChecked, so the tab
                    // bar and the pager stay in step whichever side changed first.
                    mViewPager.setCurrentItem(tabId, false);
                }
            });
            // A limit equal to the page count keeps all pages retained once created instead of
            // destroying those scrolled away.
            mViewPager.setOffscreenPageLimit(tabsNumber);
            // The adapter serves the prebuilt fragments from fragmentlist, so it must be set after
            // the list is filled above.
            PackagePagerAdapter mAdapter = new PackagePagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }
                @Override
                public void onPageSelected(int i) {
                    top_tabs.setChecked(i);
                    // The last page is the compare page in both layouts, for example index 3 with
                    // four pages or index 2 with three. The pager does not report the initial page
                    // 0 here, so comparison data is loaded only when the user first reaches that
                    // page.
                    if(i==fragmentlist.size()-1){
                        // With no comparison yet, load it from storage or the network; otherwise
                        // just let the fragment build its list, which it does only once.
                        if(reportCompare==null) {
                            loadReportCompares();
                        }else {
                            if (mCompareFragment != null) {
                                mCompareFragment.initView();
                            }
                        }
                    }
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
        // Runs even when nothing was built, so the loading dialog opened in onCreate is closed in
        // every case.
        WaitDialog.dis();
    }
    private void refreshdata(){
        // Message 1 asks for the detail. mHandler forwards it to mHandlerFromHttp while
        // mReportDetail is null, so on a fresh activity this leads to the HTTP request.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Dispatcher: with no detail yet it triggers the request; with a detail already present,
     * message 1 goes straight to init.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                if(mReportDetail == null){
                    mHandlerFromHttp.sendEmptyMessage(1);
                }else if(msg.what == 1){
                    init();
                }

        }
    };
    /**
     * Two-step loader: message 1 starts the HTTP request, and its listener posts message 2, which
     * either builds the pages or reports failure.
     */
    private Handler mHandlerFromHttp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                MyHttpParams params = new MyHttpParams();
                params.put("reportId",reportId);
                GetReportDetailHttp getReport = new GetReportDetailHttp();
                getReport.start(params, new BaseHttp.OnResponseListener<ReportDetail>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, ReportDetail data) {
                        // A null result leaves mReportDetail unchanged, so message 2 falls into
                        // the failure branch when no detail was loaded before.
                        if(data != null){
                            Log.e(ExampleReportDetailActivity.this.TAG, "refreshdata: detail网络加载");
                            mReportDetail = data;
                            mReportDetail.reportId = reportId;
                        }
                        // Message 2 is posted whether or not data arrived, so the outcome is
                        // always settled by this handler's what == 2 branch.
                        mHandlerFromHttp.sendEmptyMessage(2);
                    }
                },ExampleReportDetailActivity.this);
            }else if(msg.what == 2){
                if(mReportDetail != null) {
                    init();
                } else {
                    // On failure init is not called, so the dialog is closed here and a toast is
                    // shown; no retry is scheduled.
                    WaitDialog.dis();
                    MyToast.show("对不起");
                }

            }
        }
    };
    /**
     * Serves the fragments already held in fragmentlist instead of creating them in getItem, so
     * page i is always fragmentlist.get(i).
     */
    class PackagePagerAdapter extends FragmentPagerAdapter {

        public PackagePagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentlist.get(position);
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
     * Conclusion page: shows mReportDetail.content as plain text; it has no data of its own, so
     * setData is empty.
     */
    public class ContentFragment extends BaseFragment<Void> {


        @Override
        public void setData(Void aVoid) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return  inflater.inflate(R.layout.layout_item_report_content, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText(mReportDetail.content);
        }
    }
    /**
     * Detailed-results page: hands the whole mReportDetail to ReportDetailsView.
     */
    public class DetailFragment extends BaseFragment<Void> {


        @Override
        public void setData(Void aVoid) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return  inflater.inflate(R.layout.layout_item_report_detail, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ReportDetailsView compare = (ReportDetailsView) view.findViewById(R.id.detail);
            compare.setData(mReportDetail);
        }
    }


    /**
     * Re-examination page, created only when reexamin is non-empty; ReportReexaminView receives
     * the whole detail.
     */
    public class ReexaminFragment extends BaseFragment<Void> {


        @Override
        public void setData(Void aVoid) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return  inflater.inflate(R.layout.layout_item_report_reexamin, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ReportReexaminView reexamin = (ReportReexaminView) view.findViewById(R.id.reexamin);
            reexamin.setData(mReportDetail);
        }
    }
    /**
     * Compare page. initView fills its views from the activity's reportCompare and is called both
     * when this view is created and by the activity after the data is ready, whichever comes
     * later.
     */
    public  class CompareFragment extends BaseFragment<Void> {
        private  LinearLayout emptyview;
        private  LinearLayout compareview;
        private View view;
        public CompareFragment() {
            super();
        }

        @Override
        public void onFragmentSelected() {
            super.onFragmentSelected();
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.e("TAg","选中了");
        }

        @Override
        public void setData(Void aVoid) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return  inflater.inflate(R.layout.layout_item_report_compare, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The root view is kept because initView, which the activity may call later, looks up
            // its children through it.
            this.view = view;
            emptyview = (LinearLayout) view.findViewById(R.id.emptyView);
            compareview = (LinearLayout) view.findViewById(R.id.compareview);
             // Covers the case where the comparison was already loaded before this view was
             // created.
             initView();

        }
        /**
         * Closes the loading dialog on every call. The body runs only when reportCompare is set
         * and myAdapter is still null, so the header and list are built once and later calls only
         * close the dialog.
         */
        public  void  initView(){
            WaitDialog.dis();
            if (reportCompare != null&&myAdapter==null) {
                // With an empty history, the empty view and the compare view keep the visibility
                // set in the layout.
                if(reportCompare.history.size()>0) {
                    emptyview.setVisibility(View.GONE);
                    compareview.setVisibility(View.VISIBLE);
                }
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.reportcompare_title);
                TextView view = (TextView) this.view.findViewById(R.id.textView1);
                TextView textView2 = (TextView) this.view.findViewById(R.id.textView2);
                TextView textView3 = (TextView) this.view.findViewById(R.id.textView3);
                TextView textView4 = (TextView) this.view.findViewById(R.id.textView4);
                // Each of up to three report dates heads one column; a null timestamp hides its
                // header, and MyAdapter hides the matching result in every row. For example, with
                // only timeStamp and timeStamp1 set, textView4 and every row's txt4 are gone.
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
                ScrollListView mListView1 = (ScrollListView) this.view.findViewById(R.id.listView1);
                // The adapter reads the same reportCompare object, so the flags it writes to
                // history items last as long as that object.
                myAdapter = new MyAdapter(ExampleReportDetailActivity.this, R.layout.layout_item_reportcompare,reportCompare);
                mListView1.setAdapter(myAdapter);
            }
        }
        /**
         * Non-null once the list has been built; initView uses it as its "already built" check.
         */
        MyAdapter myAdapter;

        /**
         * One row per history entry: an item name, up to three results, a range, an optional info
         * button and an expandable section.
         */
        public class MyAdapter extends BaseAdapter {

            int id_row_layout;
            LayoutInflater mInflater;
            Context context;
            ReportCompare reportCompare;

            public MyAdapter(Context context, int id_row_layout,ReportCompare reportCompare) {
                super();
                this.context=context;
                this.id_row_layout=id_row_layout;
                mInflater = LayoutInflater.from(context);
                this.reportCompare=reportCompare;

            }

            @Override
            public int getCount() {

                // history must be non-null; an empty list shows no rows.
                return reportCompare.history.size();
            }

            @Override
            public Object getItem(int position) {

                return reportCompare.history.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A row view is inflated only when none is recycled; otherwise the holder stored
                // in its tag supplies the child views without new lookups.
                if (convertView == null) {
                    synchronized (ExampleReportDetailActivity.this) {
                        convertView = mInflater.inflate(id_row_layout,
                                null);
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
                // Empty results show as "─"; the column is hidden when its report date is missing,
                // matching the header set in initView.
                if(reportCompare.timeStamp!=null) {
                    holder.txt2.setText(TextUtils.isEmpty(reportCompare.history.get(position).itemResult)?"─":reportCompare.history.get(position).itemResult);
                }else{
                    holder.txt2.setVisibility(View.GONE);
                }
                // Both clickable views carry the row position in their tag, which MyBAdapter and
                // MyInfoAdapter read back on click.
                holder.linearLayout1.setTag(position);
                holder.info.setTag(position);
                if(reportCompare.timeStamp1!=null) {
                    holder.txt3.setText(TextUtils.isEmpty(reportCompare.history.get(position).itemResult1)?"─":reportCompare.history.get(position).itemResult1);
                }else{
                    holder.txt3.setVisibility(View.GONE);
                }
                if(reportCompare.timeStamp2!=null) {
                    holder.txt4.setText(TextUtils.isEmpty(reportCompare.history.get(position).itemResult2)?"─":reportCompare.history.get(position).itemResult2);
                }else{
                    holder.txt4.setVisibility(View.GONE);
                }
                holder.txt6.setText(reportCompare.history.get(position).itemRange);
                // INVISIBLE keeps the button's space in the row. status_wiki records whether the
                // entry has a wiki id, and MyInfoAdapter checks that flag.
                if(TextUtils.isEmpty(reportCompare.history.get(position).wikiId)){
                    holder.info.setVisibility(View.INVISIBLE);
                    reportCompare.history.get(position).status_wiki = false;
                }else{
                    holder.info.setVisibility(View.VISIBLE);
                    reportCompare.history.get(position).status_wiki = true;
                }
                // The expanded state lives on the history item, not the view, so a recycled row
                // shows the state of the entry it now displays.
                if(reportCompare.history.get(position).status){
                    holder.linearLayout2.setVisibility(View.VISIBLE);
                    holder.reference.setImageResource(R.drawable.button_on_reportcompare);
                }else{
                    holder.linearLayout2.setVisibility(View.GONE);
                    holder.reference.setImageResource(R.drawable.button_off_reportcompare);
                }
                // New listeners are attached on every bind; they read the position from the view's
                // tag at click time, so a reused row acts on the entry it currently shows.
                holder.linearLayout1.setOnClickListener(new MyBAdapter(reportCompare));
                holder.info.setOnClickListener(new MyInfoAdapter(reportCompare));
                return convertView;
            }

            class ViewHolder {
                RelativeLayout linearLayout1;
                LinearLayout linearLayout2;
                TextView txt1;
                TextView txt2;
                TextView txt3;
                TextView txt4;
                TextView txt5;
                TextView txt6;
                Button info;
                ImageView reference;
            }
            /**
             * Toggles a row's expandable section: v is the row's item1 view, and its parent must
             * be a LinearLayout that contains item2.
             */
            class MyBAdapter implements View.OnClickListener {
                private int position = -1;
                ReportCompare reportCompare;
                public MyBAdapter(ReportCompare mReportCompare) {
                    this.reportCompare=mReportCompare;
                }

                @Override
                public void onClick(View v) {
                    // The tag set in getView is an Integer; it is turned into a String and parsed
                    // back to the position.
                    position = Integer.valueOf(String.valueOf(v.getTag()));
                    LinearLayout  linearLayout =(LinearLayout)v.getParent();
                    ImageView imageView = (ImageView) v.findViewById(R.id.reference_value);
                    LinearLayout item = (LinearLayout)linearLayout.findViewById(R.id.item2);
                    // For example, clicking a collapsed row 2 makes item2 visible, sets
                    // history[2].status to true and shows the "on" image; getView restores this
                    // whenever row 2 is bound again.
                    if(item.getVisibility() == View.GONE){
                        item.setVisibility(View.VISIBLE);
                        reportCompare.history.get(position).status = true;
                        imageView.setImageResource(R.drawable.button_on_reportcompare);
                    }else{
                        item.setVisibility(View.GONE);
                        reportCompare.history.get(position).status = false;
                        imageView.setImageResource(R.drawable.button_off_reportcompare);
                    }
                }
            }
            /**
             * Opens the wiki page of the row's entry, but only when getView marked it as having a
             * non-empty wikiId.
             */
            class MyInfoAdapter implements View.OnClickListener {
                private int position = -1;
                ReportCompare reportCompare;

                public MyInfoAdapter(ReportCompare reportCompare) {
                    this.reportCompare=reportCompare;
                }

                @Override
                public void onClick(View v) {
                    String tag= String.valueOf(v.getTag());
                    int potion=Integer.valueOf(tag);
                   if(reportCompare.history.get(potion).status_wiki){
                       WikiDetailActivity.startActivity(ExampleReportDetailActivity.this,reportCompare.history.get(potion).wikiId);
                   }
                }
            }
        }

    }
    CompareFragment mCompareFragment;
    /**
     * Finds the comparison for reportId, first in storage and then over the network; it is reached
     * only from onPageSelected while reportCompare is null.
     */
    private void loadReportCompares(){
        // The stored list is read once per activity; later calls reuse it, including entries added
        // after network fetches.
        if(reportCompares == null){
            reportCompares = new StorageUtil<ReportCompare>(ReportCompare.class, MyApplication.getInstance()).getItems();
        }
        Iterator<ReportCompare> iter = reportCompares.iterator();
        while(iter.hasNext()){
            ReportCompare compare = iter.next();
            // The first stored entry with an equal reportId wins; entries added below get their
            // reportId set before the list is saved.
            if(compare.reportId.equals(reportId)){
                reportCompare = compare;
                break;
            }
        }
        if(reportCompare == null){
           //网络
            WaitDialog.build(this, R.string.dialog_loading).show();
            MyHttpParams params = new MyHttpParams();
            params.put("reportId",reportId);
            GetReportCompareHttp getReportCompare = new GetReportCompareHttp();
            getReportCompare.start(params, new BaseHttp.OnResponseListener<ReportCompare>() {
                @Override
                public void onResponseListener(MyHttpResponse response, ReportCompare data) {
                    // On a null result reportCompare stays null, so the next visit to the compare
                    // page tries storage and then the network again.
                    if(data != null){

                        Log.e(ExampleReportDetailActivity.this.TAG, "onResponseListener: compare网络加载");
                        reportCompare = data;
                        reportCompare.reportId = reportId;
                        // The new entry is appended and the whole list is written back, so a later
                        // screen for the same report finds it in storage without a request.
                        reportCompares.add(reportCompare);
                        new StorageUtil<ReportCompare>(ReportCompare.class, MyApplication.getInstance()).save(reportCompares);
                        if (mCompareFragment != null) {
                            mCompareFragment.initView();
                        }else{
                            WaitDialog.dis();
                        }
                    }else{
                        WaitDialog.dis();
                    }

                }
            }, ExampleReportDetailActivity.this);
        }else{
            // Found in storage: no dialog was opened on this path, so initView only needs to build
            // the list.
            if (mCompareFragment != null) {
                mCompareFragment.initView();
            }
        }
    }
}

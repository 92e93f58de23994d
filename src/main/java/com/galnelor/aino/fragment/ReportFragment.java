/*
 * Builds the home tab: a looping banner carousel on top, and below it a preview of one report's
 * summary text with counts of two report kinds. onViewCreated binds the views and click handlers.
 * onResume reads the stored User and picks a mode. With no user it loads a sample preview through
 * initEgReportPreview; with a user it loads the user's own preview through initMyReportPreview. It
 * also fetches banners while none are held. The islogin flag and the two preview fields filled by
 * network callbacks are shared with the click handlers, which open either sample screens or the
 * user's own screens. AdapterBanner feeds MyViewFlow an effectively endless count so the carousel
 * can loop, and the two list adapters turn date-sorted reports into rows with year headers.
 */
package com.galnelor.aino.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.ExampleImgReportActivity;
import com.galnelor.aino.activity.ExampleReportDetailActivity;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.activity.ReportDetailActivity;
import com.galnelor.aino.activity.ReportListActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Banner;
import com.galnelor.aino.bean.ExampleReport;
import com.galnelor.aino.bean.ExampleReportPreview;
import com.galnelor.aino.bean.MyReportPreview;
import com.galnelor.aino.bean.Report;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BannersHttp;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetEgReportPreviewHttp;
import com.galnelor.aino.http.GetMyReportPreviewHttp;
import com.galnelor.aino.http.UrlList;
import com.galnelor.aino.view.MyViewFlow;
import com.galnelor.lib_viewflow.CircleFlowIndicator;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * setData is empty, so the fragment never takes data from its host; all content comes from the
 * HTTP calls started in onResume.
 */
public class ReportFragment extends BaseMainFragment<Void> {
    private MyViewFlow viewflow;
    private ViewPager viewPager;
    private AdapterBanner adapterBanner;
    /**
     * Fragment-side copy of the last non-null banner response. Its size decides three things:
     * whether onResume starts the auto-flow timer, whether onPause stops it, and whether
     * initBanner is called again (only while it is empty).
     */
    private List<Banner> banners=new ArrayList<>();
    private TextView login;
    private ImageView addreport;
    /**
     * Written only in onResume, from whether a stored User exists, and false before the first
     * onResume. Every click handler below reads it to choose between sample screens and the user's
     * own screens.
     */
    private boolean islogin;
    private CircleFlowIndicator cfindicator ;
    private FrameLayout banner_view;
    private ImageView defaultbanner;
    private TextView timetitle;
    private TextView content;
    private TextView result_maxlength_content;
    private ImageView nocontent;
    private ImageView img_eg1;
    private ImageView img_eg2;
    /**
     * Set only by the initMyReportPreview callback, so it stays null until that response arrives;
     * the result click handler checks it for null before use.
     */
    private MyReportPreview myReportPreview;
    private ProgressBar loadingIv;
    private TextView reportNums;
    private TextView imgReportNums;
    private TextView result;
    /**
     * Set only by the initEgReportPreview callback and null until then; the click handlers check
     * both it and the needed id before opening anything.
     */
    private ExampleReportPreview exampleReportPreview;
    private ScrollView scrollView_content;

    /**
     * With this constructor viewPager stays null, and that null is what onViewCreated hands to
     * viewflow.setViewPager.
     */
    public ReportFragment(){

    }
    /**
     * The given pager is only stored here; onViewCreated later passes it to the banner flow.
     */
    public ReportFragment(ViewPager viewPager){
        this.viewPager=viewPager;
    }

    @Override
    public void setData(Object o) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    /**
     * Runs before onResume, so every view field used by onResume and the HTTP callbacks is
     * assigned here first.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("首页");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        ImageView title_menu_iv = (ImageView) view.findViewById(R.id.title_menu);
        title_menu_iv.setVisibility(View.GONE);
        addreport= (ImageView) view.findViewById(R.id.addreport);
        login= (TextView) view.findViewById(R.id.login);
        banner_view= (FrameLayout) view.findViewById(R.id.bannerview);
        defaultbanner= (ImageView) view.findViewById(R.id.defaultbanner1);
        viewflow= (MyViewFlow) view.findViewById(R.id.banner_viewpager);
        adapterBanner= new AdapterBanner(getContext());
        viewflow.setAdapter(adapterBanner);

        loadingIv = (ProgressBar) view.findViewById(R.id.loadingIv);
        // The scroll container is looked up from the root view rather than from this fragment's
        // view, so the id is resolved in the whole window hierarchy.
        viewflow.setViewGroup((ViewGroup) view.getRootView().findViewById(R.id.scrollView));
        viewflow.setViewPager(viewPager);
        cfindicator = (CircleFlowIndicator) view.findViewById(R.id.indicator);
        // The line break in the label puts the text on two lines.
        login.setText("点此\n登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startActivity(getActivity());

            }
        });
        addreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While logged out a tap does nothing; onResume also hides this icon in that mode.
                if (islogin){

                    ExampleImgReportActivity.startActivity(getActivity());

                }

            }
        });

        // This id is the same one used for result below, so timetitle and result refer to one
        // TextView: the heading set from StoTime is the text that the result click handler
        // responds to.
        timetitle= (TextView) view.findViewById(R.id.result);
        content= (TextView) view.findViewById(R.id.result_content);
        result_maxlength_content= (TextView) view.findViewById(R.id.result_maxlength_content);
        nocontent= (ImageView) view.findViewById(R.id.nocontent);
        img_eg1= (ImageView) view.findViewById(R.id.img_eg1);
        img_eg2= (ImageView) view.findViewById(R.id.img_eg2);
        reportNums= (TextView) view.findViewById(R.id.reportNums);
        imgReportNums= (TextView) view.findViewById(R.id.imgReportNums);
        scrollView_content=(ScrollView)view.findViewById(R.id.scrollView_content);
        RelativeLayout reportnomal= (RelativeLayout) view.findViewById(R.id.reportnomal);
        RelativeLayout reportimg= (RelativeLayout) view.findViewById(R.id.reportimg);
        // Logged out, this opens the sample report detail, but only once the sample preview has
        // arrived with a reportId. Logged in, it opens the report list with the argument "1".
        reportnomal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!islogin){
                    if (exampleReportPreview!=null&&exampleReportPreview.reportId!=null) {
                        ExampleReportDetailActivity.startActivity(getActivity(), exampleReportPreview.reportId);
                    }
                }else{
                    ReportListActivity.startActivity(getActivity(), "1");

                }
            }
        });
        // Logged out, a Report carrying only the sample's imgReportId is built and handed to the
        // image report screen. Logged in, the report list opens with "2", the counterpart of the
        // "1" used by the row above.
        reportimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!islogin){
                    if (exampleReportPreview!=null&&exampleReportPreview.imgReportId!=null){
                        Report report =new Report();
                        report.reportId=exampleReportPreview.imgReportId;
                        ExampleImgReportActivity.startActivity(getContext(),report);
                    }
                }else{
                    ReportListActivity.startActivity(getActivity(), "2");
                }
            }
        });

        result= (TextView) view.findViewById(R.id.result);
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heading opens the sample report detail when logged out. When logged in, the
                // same detail screen opens with the user's own reportId. In both cases nothing
                // happens until the matching preview is loaded.
                if (!islogin){
                    if (exampleReportPreview!=null&&exampleReportPreview.reportId!=null){
                        ExampleReportDetailActivity.startActivity(getActivity(), exampleReportPreview.reportId);
                    }
                }else {
                    if (myReportPreview!=null&&myReportPreview.reportId!=null){
                        ExampleReportDetailActivity.startActivity(getActivity(), myReportPreview.reportId);
                    }
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the timer only when there is more than one banner, so the stop is
        // guarded by the same check.
        if (banners.size()>1) {
            viewflow.stopAutoFlowTimer();
        }
        
    }
    /**
     * Sends one banners request. A non-null list is copied into banners and the adapter, wired to
     * the indicator and given its interval, then the timer starts and the carousel replaces the
     * static default image. A null list shows the default image instead. An empty non-null list
     * still takes the first branch with a count of 0, and banners stays empty, so the next
     * onResume asks again.
     */
    private void initBanner(){
        MyHttpParams params = new MyHttpParams();
        BannersHttp bannersHttp = new BannersHttp();
        bannersHttp.start(params, new BaseHttp.OnResponseListener<List<Banner>>() {
            @Override
            public void onResponseListener(MyHttpResponse httpResponse, List<Banner> getbanners) {
                if (getbanners!=null){
                    // Clearing first replaces the held list rather than adding to it across calls.
                    banners.clear();
                    for (Banner banner : getbanners) {
                        banners.add(banner);
                    }
                    // The adapter keeps its own copy, so the carousel content is independent of
                    // the fragment's banners list.
                    adapterBanner.setData(getbanners);
                    // Given the real number of banners, while the adapter's getCount may report
                    // Integer.MAX_VALUE; the two values serve different purposes.
                    viewflow.setCount(banners.size());
                    viewflow.setFlowIndicator(cfindicator);
                    cfindicator.requestLayout();
                    viewflow.setTimeSpan(4500);
                    adapterBanner.notifyDataSetChanged();
                    viewflow.startAutoFlowTimer();
                    banner_view.setVisibility(View.VISIBLE);
                    defaultbanner.setVisibility(View.GONE);
                }else{
                    defaultbanner.setVisibility(View.VISIBLE);
                    banner_view.setVisibility(View.GONE);
                }
            }
        }, getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked because viewflow is only assigned in onViewCreated.
        if (viewflow!=null) {
            if (banners.size() > 1) {
                viewflow.startAutoFlowTimer();
            }
        }

        // The banner request repeats on each resume until a non-empty list has been stored; after
        // that the held banners are reused.
        if (banners.size()==0){
            initBanner();
        }
        // The static flag is only reset here; no list is reloaded because of it.
        if (MainActivity.RefreshReportList){
            MainActivity.RefreshReportList=false;

        }

        // The persisted User is read on every resume, so coming back from LoginActivity switches
        // the screen to logged-in mode without any other signal.
        StorageUtil<User> instance = new StorageUtil(User.class, MyApplication.getInstance());
        User user = instance.getItem();
        // Logged-out mode: the login prompt and the example images are shown, the add icon and
        // both counters are hidden, and the sample preview is requested.
        if (null == user) {
            islogin=false;
            login.setVisibility(View.VISIBLE);
            addreport.setVisibility(View.GONE);
            // Each resume starts a new request. Whichever preview field it fills is replaced when
            // the response arrives, and the on-screen text is rewritten then.
            initEgReportPreview();
            reportNums.setVisibility(View.GONE);
            imgReportNums.setVisibility(View.GONE);
            img_eg1.setVisibility(View.VISIBLE);
            img_eg2.setVisibility(View.VISIBLE);
        } else {
            // Logged-in mode shows the counters and the add icon, hides the example images, and
            // requests the user's own preview.
            islogin=true;
            login.setVisibility(View.GONE);
            addreport.setVisibility(View.VISIBLE);
            initMyReportPreview();
            reportNums.setVisibility(View.VISIBLE);
            imgReportNums.setVisibility(View.VISIBLE);
            img_eg1.setVisibility(View.GONE);
            img_eg2.setVisibility(View.GONE);
            login.setVisibility(View.GONE);

        }

    }



    /**
     * Holds its own banners list, which shadows the fragment field of the same name; setData is
     * the only way to fill it.
     */
    public class AdapterBanner extends BaseAdapter{
        List<Banner> banners=new ArrayList<>();

        public AdapterBanner(Context context) {

        }

        /**
         * Throws away the old list and copies the given one element by element. The argument must
         * be non-null, because size() is called on it.
         */
        public void setData(List<Banner> getbanners) {
            if (banners != null) {
                banners.clear();
                banners=null;
            }
            banners=new ArrayList<>();
            for (int i = 0; i < getbanners.size(); i++) {
                banners.add(getbanners.get(i));
            }

        }

        @Override
        public int getCount() {
            // With 0 or 1 banner the real size is returned. With 2 or more it reports
            // Integer.MAX_VALUE so the flow can keep advancing, and getView folds positions back
            // with a modulo.
            return banners.size()<2?banners.size():Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a Banner; nothing in this adapter relies on
            // getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView==null){
                viewHolder=new ViewHolder();
                // Inflated with a null parent, so layout params from the item's root element are
                // not applied.
                convertView=LayoutInflater.from(getContext()).inflate(R.layout.layout_banner_item,null);
                viewHolder.iv = (SimpleDraweeView) convertView.findViewById(R.id.banner_image);
                viewHolder.banner_title= (TextView) convertView.findViewById(R.id.banner_title);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();

            }
            // With no banners the method returns null instead of a view.
            if (banners.size()==0){
                convertView=null;
            }else {
                // The position is folded into range. With 3 banners, position 7 gives 7 % 3 = 1,
                // which is the second banner, so the endless count cycles through them.
                final Banner banner = banners.get(position % banners.size());
                viewHolder.iv.setImageURI(Uri.parse(banner.imgUrl));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // only types "1" and "3" open a web page
                        if (banner.type.equals("1") || banner.type.equals("3")){
                            // The index of "?" decides how the login parameters are joined. For
                            // "page?a=1" they are added after "&", and for "page" a new query is
                            // started with "?".
                            int queryStart=banner.url.indexOf("?");
                            String url=banner.url;
                            // The user is read at tap time, not when the view is built, so the
                            // login state at the moment of the click decides what is appended.
                            StorageUtil<User> instance = new StorageUtil(User.class, MyApplication.getInstance());
                            User user = instance.getItem();
                            // uid and token are appended only when someone is logged in and
                            // UrlList.isOwnHost accepts the banner url; otherwise the url is
                            // opened unchanged.
                            if (user!=null && UrlList.isOwnHost(banner.url)){
                                if (queryStart>-1){
                                    url=banner.url+"&uid="+user.uid+"&token="+user.token;
                                }else {
                                    url=banner.url+"?uid="+user.uid+"&token="+user.token;
                                }

                            }
                            // An empty or null detailTitle is passed as a single space rather than
                            // as an empty value.
                            MyWebview.loadUrl(getContext(),url, TextUtils.isEmpty(banner.detailTitle)?" ":banner.detailTitle,banner.shareUrl,banner.shareText,banner.type,banner.bannerId);
                        }


                    }
                });

            }

            return convertView;
        }
        class ViewHolder {
            SimpleDraweeView iv;
            TextView banner_title;
        }


    }
    

    /**
     * Requests the preview for the first member of the stored user, sent as "otherUid", so
     * memberList must hold at least one entry or get(0) throws. The callback sets two static
     * MainActivity flags and hides the spinner. Then it shows the summary text, or the no-content
     * image when the text or the whole response is missing.
     */
    private void initMyReportPreview() {
        StorageUtil<User> instance = new StorageUtil(User.class, MyApplication.getInstance());
        User user = instance.getItem();
        if (null != user) {
            MyHttpParams params = new MyHttpParams();
            params.put("otherUid", user.memberList.get(0).mid);
            GetMyReportPreviewHttp reportsHttp = new GetMyReportPreviewHttp();
            reportsHttp.start(params, new BaseHttp.OnResponseListener<MyReportPreview>() {
                @Override
                public void onResponseListener(MyHttpResponse httpResponse, MyReportPreview reports) {
                    MainActivity.islogin=true;
                    MainActivity.hasChanged=false;
                    loadingIv.setVisibility(View.GONE);
                    if (reports != null) {
                        myReportPreview=reports;
                        if (!TextUtils.isEmpty(reports.content)) {
                            result.setVisibility(View.VISIBLE);
                            content.setVisibility(View.VISIBLE);
                            nocontent.setVisibility(View.GONE);
                            // Summaries shorter than 20 characters go into the single
                            // result_maxlength_content view; longer ones go into content inside
                            // the scroll view. A 12-character text takes the short path, and one
                            // of 20 or more takes the scroll path.
                            if (myReportPreview.content!=null&&myReportPreview.content.length()<20){
                                scrollView_content.setVisibility(View.GONE);
                                result_maxlength_content.setVisibility(View.VISIBLE);
                                result_maxlength_content.setText(myReportPreview.content);
                            }else {
                                scrollView_content.setVisibility(View.VISIBLE);
                                result_maxlength_content.setVisibility(View.GONE);
                                content.setText(myReportPreview.content);
                            }

                            // timeStamp is parsed as seconds; StoTime returns "" when it is
                            // missing or not numeric, which blanks the heading.
                            timetitle.setText(StoTime(myReportPreview.timeStamp));
                        }else{
                            scrollView_content.setVisibility(View.GONE);
                            result_maxlength_content.setVisibility(View.GONE);
                            result.setVisibility(View.GONE);
                            content.setVisibility(View.GONE);
                            nocontent.setVisibility(View.VISIBLE);
                        }
                        // The counters are refreshed only when a response body exists; a null
                        // response leaves the earlier numbers on screen.
                        setNums(myReportPreview.reportNums,myReportPreview.imgReportNums);
                    } else {
                        scrollView_content.setVisibility(View.GONE);
                        result_maxlength_content.setVisibility(View.GONE);
                        result.setVisibility(View.GONE);
                        content.setVisibility(View.GONE);
                        nocontent.setVisibility(View.VISIBLE);

                    }
                }
            },getActivity());
        }

    }

    /**
     * Shows the two counts, capped at "99". Empty inputs count as "0", so "150" and "" become "99"
     * and "0". A parse failure prints the stack trace and keeps whatever was set so far: if the
     * first value is not numeric, both stay "0". Values of 99 or less, negatives included, are
     * shown as given.
     */
    private void setNums(String reportNums1, String imgReportNums1) {
        String report="0";
        String img="0";
        if (TextUtils.isEmpty(reportNums1))reportNums1="0";
        if (TextUtils.isEmpty(imgReportNums1))imgReportNums1="0";
        if (!TextUtils.isEmpty(reportNums1)&&!TextUtils.isEmpty(imgReportNums1)){
            try {
                if (Integer.parseInt(reportNums1)>99){
                    report="99";
                }else{
                    report=reportNums1;
                }
                if (Integer.parseInt(imgReportNums1)>99){
                    img="99";
                }else{
                    img=imgReportNums1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        reportNums.setText(report);
        imgReportNums.setText(img);

    }

    /**
     * The timestamp is taken as seconds and multiplied by 1000 for Date. It is formatted with the
     * year-month pattern in the default locale and time zone, and a fixed suffix with trailing
     * spaces is appended. Null or non-numeric input is caught and returns "".
     */
    private String StoTime(String timeStamp) {
        String dateString="";
        try {
            long item = Long.parseLong(timeStamp);
            // item is a long, so the multiplication is done in long and cannot overflow int.
            long itemTimeStamp=1000*item;
            SimpleDateFormat ss = new SimpleDateFormat("yyyy年MM月");
            dateString = ss.format(new Date(itemTimeStamp));
            dateString=dateString+"体检结果综述    ";
        }  catch (Exception e) {
            e.printStackTrace();
            dateString="";
        }
        return  dateString;
    }

    /**
     * Sends an empty parameter set, so the same sample preview is fetched for every logged-out
     * user. The display rules match initMyReportPreview but read the timestamp field. The counters
     * are left alone here because logged-out mode hides them.
     */
    private void initEgReportPreview() {
        MyHttpParams params = new MyHttpParams();
        GetEgReportPreviewHttp reportsHttp = new GetEgReportPreviewHttp();
        reportsHttp.start(params, new BaseHttp.OnResponseListener<ExampleReportPreview>() {
            @Override
            public void onResponseListener(MyHttpResponse httpResponse, ExampleReportPreview reports) {
                loadingIv.setVisibility(View.GONE);
                if (reports != null) {
                    exampleReportPreview = reports;
                    if (!TextUtils.isEmpty(reports.content)) {
                        result.setVisibility(View.VISIBLE);
                        content.setVisibility(View.VISIBLE);
                        nocontent.setVisibility(View.GONE);
                        if (exampleReportPreview.content!=null&&exampleReportPreview.content.length()<20){
                            scrollView_content.setVisibility(View.GONE);
                            result_maxlength_content.setVisibility(View.VISIBLE);
                            result_maxlength_content.setText(exampleReportPreview.content);
                        }else {
                            scrollView_content.setVisibility(View.VISIBLE);
                            result_maxlength_content.setVisibility(View.GONE);
                            content.setText(exampleReportPreview.content);
                        }

                        timetitle.setText(StoTime(exampleReportPreview.timestamp));
                    } else{
                        result_maxlength_content.setVisibility(View.GONE);
                        result.setVisibility(View.GONE);
                        content.setVisibility(View.GONE);
                        scrollView_content.setVisibility(View.GONE);
                        nocontent.setVisibility(View.VISIBLE);
                    }
                } else {
                    result_maxlength_content.setVisibility(View.GONE);
                    scrollView_content.setVisibility(View.GONE);
                    result.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    nocontent.setVisibility(View.VISIBLE);

                }
            }
        },getActivity());
    }

    /**
     * Returns string followed by a bracketed label: type 1 gets the first label, and any other
     * type gets the default one. The name is drawn at 18 dip, and the label at 14 dip in normal
     * style and the text_support_black color. For a 4-character name and a 6-character label, the
     * spans cover 0 to 4 and 4 to 10.
     */
    private SpannableStringBuilder initText(String string, int type) {
        String text="(体检报告)";
        if (type==1){
            text="(图片报告)";
        }
        int length = text.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(string + text);
        int length2 = string.length();
        // The true argument makes the size dip instead of pixels.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(18,true);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(14,true);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_support_black));
        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        builder.setSpan(span, 0, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, length2, length+length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(styleSpan, length2, length+length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan, length2, length+length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Turns sample reports into one flat row list that mixes year headers and report rows. datas
     * holds the rows, examples holds the reports that survived date parsing in display order, and
     * set holds the distinct years, which drives getViewTypeCount.
     */
    class ExampleReportAdapter extends BaseAdapter{
        private List<ReportData> datas=new ArrayList<>();
        private Set<String> set=new HashSet<>();
        private List<ExampleReport> examples=new ArrayList<>();

        public void setData(List<ExampleReport> exampleReports) {
            examples.clear();
            datas.clear();
            // newest first
            Collections.sort(exampleReports, new Comparator<ExampleReport>() {
                @Override
                public int compare(ExampleReport r1, ExampleReport r2) {
                    // Sorts by date descending. Dates are second-based strings, and their
                    // difference is cast to int, which stays in range for gaps under about 68
                    // years. Null entries and equal dates compare as 0.
                    if (r1!=null&&r2!=null&&!r1.date.equals(r2.date)){
                        return (int) (Long.parseLong(r2.date)-Long.parseLong(r1.date));
                    }
                    return 0;
                }
            });
            // A report whose date cannot be turned into a year is logged and left out of examples,
            // so rows are built only from reports that parsed.
            for (ExampleReport report : exampleReports) {
                try {
                    long itemTimeStamp=1000*Long.parseLong(report.date);
                    SimpleDateFormat ss = new SimpleDateFormat("yyyy");
                    String year = ss.format(new Date(itemTimeStamp));
                    report.year=year;
                    set.add(year);
                    examples.add(report);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int i;
            for (i = 0; i < examples.size(); i++) {
                // With report years Y, Y, Y-1 the rows become FirstYear(Y), Item, Item,
                // OtherYear(Y-1), Item. Only the first header uses FirstYear; every later one uses
                // OtherYear.
                ReportData data=new ReportData();
                data.setItemtype(ItemType.Item);
                if (i==0){
                    ReportData firstYear=new ReportData();
                    firstYear.setYear(examples.get(0).year);
                    firstYear.setItemtype(ItemType.FirstYear);
                    datas.add(firstYear);
                }
                // a year header before the first report of each older year
                if (i>0&&Integer.parseInt(examples.get(i).year)-Integer.parseInt(examples.get(i-1).year)<=-1){
                    ReportData otherYear=new ReportData();
                    otherYear.setYear(examples.get(i).year);
                    otherYear.setItemtype(ItemType.OtherYear);
                    datas.add(otherYear);
                }
                data.setTitle(examples.get(i).centerName);
                data.setDate(examples.get(i).date);
                datas.add(data);
            }
            for (i = 0; i < datas.size(); i++) {
                Log.e("111", "setData: "+i+"---"+datas.get(i).getItemtype().getValue());
            }
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks the row layout from the item type. Types 0 and 2 both use the header layout and
         * differ only in the bar colour; type 1 uses the report row layout. When the list has more
         * than 3 rows, every row is set to a tenth of the display height; otherwise rows wrap
         * their content.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater=LayoutInflater.from(getContext());
            ReportData data=datas.get(position);
            int type=getItemViewType(position);
            int height=ViewGroup.LayoutParams.WRAP_CONTENT;
            Display display=getActivity().getWindowManager().getDefaultDisplay();
            if (datas.size()>3){
                // For a display 1920 pixels tall this gives rows of 192 pixels.
                height=(int) (display.getHeight()*0.1);
            }else if (datas.size()!=3&&datas.size()==2){
            }
            switch (type){
                case 0: {
                    ViewHolder0 vh0;
                    if (convertView==null){
                        convertView=inflater.inflate(R.layout.layout_item_report,parent,false);
                        vh0=new ViewHolder0(convertView);
                        convertView.setTag(vh0);
                    }else {
                        vh0= (ViewHolder0) convertView.getTag();
                    }
                    vh0.refreshUI(data);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                }
                case 1: {
                    ViewHolder1 vh1;
                    if (convertView==null){
                        convertView=inflater.inflate(R.layout.layout_item_report_item,parent,false);
                        vh1=new ViewHolder1(convertView);
                        convertView.setTag(vh1);
                    }else {
                        vh1= (ViewHolder1) convertView.getTag();
                    }
                    vh1.refreshUI(data);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // the example's index is the position less the year rows above it
                            int index=position;
                            // Subtracts every header above the tapped row. In FirstYear, Item,
                            // Item, OtherYear, Item, tapping position 4 skips two headers, which
                            // gives index 2, the third example.
                            for (int j=0;j<position;j++){
                                if (datas.get(j).getItemtype()!=ItemType.Item) index--;
                            }
                            // The bounds check keeps a stale or miscounted index from reaching
                            // examples.get.
                            if (examples.size()>index){
                                ExampleReport report=examples.get(index);
                                ExampleReportDetailActivity.startActivity(getActivity(), report.reportId);
                            }
                        }
                    });
                    break;
                }
                case 2: {
                    ViewHolder0 vh0;
                    if (convertView==null){
                        convertView=inflater.inflate(R.layout.layout_item_report,parent,false);
                        vh0=new ViewHolder0(convertView);
                        convertView.setTag(vh0);
                    }else {
                        vh0= (ViewHolder0) convertView.getTag();
                    }
                    vh0.refreshUI2(data);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                }
                default:
                    break;
            }
            Log.e("sss", "getView: "+type+"---"+convertView);
            // The rows were inflated with a non-null parent, which is why getLayoutParams returns
            // params whose height can be overwritten.
            ViewGroup.LayoutParams lp=convertView.getLayoutParams();
            lp.height=height;
            convertView.setLayoutParams(lp);
            return convertView;
        }

        @Override
        public int getCount() {
            return datas==null?0:datas.size();
        }

        /**
         * Returns the ItemType value (0, 1 or 2), the same number the switch in getView branches
         * on.
         */
        @Override
        public int getItemViewType(int position) {
            ReportData data=datas.get(position);
            if (data!=null){
                return data.getItemtype().getValue();
            }
            return super.getItemViewType(position);
        }

        /**
         * Returns 3 when reports span more than one year, 2 when they span exactly one (only
         * header type 0 and row type 1 then occur), and 4 when no year was collected.
         */
        @Override
        public int getViewTypeCount() {
            if (set!=null&&set.size()>1){
                return 3;
            }
            if (set!=null&&set.size()==1){
                return 2;
            }
            return 4;
        }

        /**
         * One list row. Header rows use only itemtype and year; report rows use itemtype, title
         * and date, plus report in ReportAdapter.
         */
        class ReportData{
            private String date;
            private String img;
            private ItemType itemtype;
            private Report report;
            private String title;
            private String year;

            public Report getReport() {
                return report;
            }

            public void setReport(Report report) {
                this.report = report;
            }

            public ItemType getItemtype() {
                return itemtype;
            }

            public void setItemtype(ItemType itemtype) {
                this.itemtype = itemtype;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }

        /**
         * img and imageView1 are looked up by the same id, so both name one ImageView.
         */
        class ViewHolder1{
            TextView date_month;
            ImageView img;
            TextView title;
            ImageView imageView1;

            public ViewHolder1(View convertView) {
                if (convertView!=null){
                    date_month= (TextView) convertView.findViewById(R.id.date_month);
                    img= (ImageView) convertView.findViewById(R.id.imageView1);
                    title= (TextView) convertView.findViewById(R.id.one_status_name);
                    imageView1= (ImageView) convertView.findViewById(R.id.imageView1);
                }
            }

            /**
             * Uses the row title, or a fixed fallback name when it is empty. Report state "1"
             * shows the icon and uses initText type 1; anything else hides it and uses type 2. In
             * this adapter setData never sets report, so rows always take the second branch. The
             * date is read as seconds and shown as "MM.dd"; if it cannot be parsed, the recycled
             * view keeps its old date text.
             */
            public void refreshUI(ReportData feed) {
                if (feed!=null){
                    String cName;
                    if (!TextUtils.isEmpty(feed.getTitle())){
                        cName=feed.getTitle();
                    }else {
                        cName="\u827e\u8bfa\u4f53\u68c0\u4e2d\u5fc3";
                    }
                    if (feed.report!=null&&feed.report.state.equals("1")){
                        imageView1.setVisibility(View.VISIBLE);
                        title.setText(initText(cName,1));
                    }else {
                        title.setText(initText(cName,2));
                        imageView1.setVisibility(View.GONE);
                    }
                    try {
                        long itemTimeStamp=1000*Long.parseLong(feed.getDate());
                        SimpleDateFormat ss = new SimpleDateFormat("MM.dd");
                        String date = ss.format(new Date(itemTimeStamp));
                        date_month.setText(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        class ViewHolder0{
            ImageView img;
            TextView title;
            TextView textview1;

            public ViewHolder0(View convertView) {
                if (convertView!=null){
                    img= (ImageView) convertView.findViewById(R.id.imageView1);
                    title= (TextView) convertView.findViewById(R.id.one_status_name);
                    textview1= (TextView) convertView.findViewById(R.id.textView1);
                }
            }

            /**
             * refreshUI serves the first year header with a transparent bar, and refreshUI2 serves
             * later headers with a blue bar. Both show the year followed by a suffix character.
             */
            public void refreshUI(ReportData feed) {
                if (feed!=null){
                    title.setText(feed.getYear()+"年");
                    textview1.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

            public void refreshUI2(ReportData feed) {
                if (feed!=null){
                    title.setText(feed.getYear()+"年");
                    textview1.setBackgroundColor(getResources().getColor(R.color.blue));
                }
            }
        }
    }

    /**
     * Each constant's value is the view type that getItemViewType returns and the case that
     * getView switches on.
     */
    private enum ItemType{
        FirstYear(0),
        Item(1),
        OtherYear(2);

        private int value;

        public int getValue() {
            return value;
        }

        ItemType(int value) {
            this.value = value;
        }
    }

    /**
     * Same row building as ExampleReportAdapter, but for the user's own reports: each report row
     * also carries its Report. Taps open the image report screen for state "1" and the report
     * detail screen for state "2"; other states do nothing.
     */
    class ReportAdapter extends BaseAdapter{
        private List<Report> mReports=new ArrayList<>();
        private List<ReportData> datas=new ArrayList<>();
        private Set<String> set=new HashSet<>();

        public void setData(List<Report> reports) {
            mReports.clear();
            datas.clear();
            // newest first
            Collections.sort(reports, new Comparator<Report>() {
                @Override
                public int compare(Report r1, Report r2) {
                    // Dates are second-based strings sorted newest first, with the same int cast
                    // as in the sample adapter.
                    if (r1!=null&&r2!=null&&!r1.date.equals(r2.date)){
                        return (int) (Long.parseLong(r2.date)-Long.parseLong(r1.date));
                    }
                    return 0;
                }
            });
            for (Report report : reports) {
                try {
                    long itemTimeStamp=1000*Long.parseLong(report.date);
                    SimpleDateFormat ss = new SimpleDateFormat("yyyy");
                    String year = ss.format(new Date(itemTimeStamp));
                    report.year=year;
                    set.add(year);
                    mReports.add(report);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int i;
            for (i = 0; i < mReports.size(); i++) {
                ReportData data=new ReportData();
                data.setItemtype(ItemType.Item);
                if (i==0){
                    ReportData firstYear=new ReportData();
                    firstYear.setYear(mReports.get(0).year);
                    firstYear.setItemtype(ItemType.FirstYear);
                    datas.add(firstYear);
                }
                // a year header before the first report of each older year
                if (i>0&&Integer.parseInt(mReports.get(i).year)-Integer.parseInt(mReports.get(i-1).year)<=-1){
                    ReportData otherYear=new ReportData();
                    otherYear.setYear(mReports.get(i).year);
                    otherYear.setItemtype(ItemType.OtherYear);
                    datas.add(otherYear);
                }
                data.setTitle(mReports.get(i).cName);
                data.setDate(mReports.get(i).date);
                // The Report stored here is what ViewHolder1 and the click handler in getView read
                // its state, cName and data from.
                data.setReport(mReports.get(i));
                datas.add(data);
            }
            for (i = 0; i < datas.size(); i++) {
                Log.e("111", "setData: "+i+"---"+datas.get(i).getItemtype().getValue());
            }
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater=LayoutInflater.from(getContext());
            final ReportData data=datas.get(position);
            int type=getItemViewType(position);
            int height=ViewGroup.LayoutParams.WRAP_CONTENT;
            Display display=getActivity().getWindowManager().getDefaultDisplay();
            if (datas.size()>3){
                height=(int) (display.getHeight()*0.1);
            }else if (datas.size()!=3&&datas.size()==2){
            }
            switch (type){
                case 0: {
                    ViewHolder0 vh0;
                    if (convertView==null){
                        convertView=inflater.inflate(R.layout.layout_item_report,parent,false);
                        vh0=new ViewHolder0(convertView);
                        convertView.setTag(vh0);
                    }else {
                        vh0= (ViewHolder0) convertView.getTag();
                    }
                    vh0.refreshUI(data);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                }
                case 1: {
                    ViewHolder1 vh1;
                    if (convertView==null){
                        convertView=inflater.inflate(R.layout.layout_item_report_item,parent,false);
                        vh1=new ViewHolder1(convertView);
                        convertView.setTag(vh1);
                    }else {
                        vh1= (ViewHolder1) convertView.getTag();
                    }
                    vh1.refreshUI(data);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // data is final so the listener reads the row that was bound at this
                            // position. Because report is always set in this adapter, the state
                            // check can read it directly.
                            if (data.report.state.equals("1")){
                                ExampleImgReportActivity.startActivity(getActivity(), data.getReport());
                            }else if (data.report.state.equals("2")){
                                ReportDetailActivity.startActivity(getActivity(), data.getReport());
                            }
                        }
                    });
                    break;
                }
                case 2: {
                    ViewHolder0 vh0;
                    if (convertView==null){
                        convertView=inflater.inflate(R.layout.layout_item_report,parent,false);
                        vh0=new ViewHolder0(convertView);
                        convertView.setTag(vh0);
                    }else {
                        vh0= (ViewHolder0) convertView.getTag();
                    }
                    vh0.refreshUI2(data);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                }
                default:
                    break;
            }
            Log.e("sss", "getView: "+type+"---"+convertView);
            ViewGroup.LayoutParams lp=convertView.getLayoutParams();
            lp.height=height;
            convertView.setLayoutParams(lp);
            return convertView;
        }

        @Override
        public int getCount() {
            return datas==null?0:datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            ReportData data=datas.get(position);
            if (data!=null){
                return data.getItemtype().getValue();
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            if (set!=null&&set.size()>1){
                return 3;
            }
            if (set!=null&&set.size()==1){
                return 2;
            }
            return 4;
        }

        class ReportData{
            private String date;
            private String img;
            private ItemType itemtype;
            private Report report;
            private String title;
            private String year;

            public Report getReport() {
                return report;
            }

            public void setReport(Report report) {
                this.report = report;
            }

            public ItemType getItemtype() {
                return itemtype;
            }

            public void setItemtype(ItemType itemtype) {
                this.itemtype = itemtype;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }

        class ViewHolder1{
            TextView date_month;
            ImageView img;
            TextView title;
            ImageView imageView1;

            public ViewHolder1(View convertView) {
                if (convertView!=null){
                    date_month= (TextView) convertView.findViewById(R.id.date_month);
                    img= (ImageView) convertView.findViewById(R.id.imageView1);
                    title= (TextView) convertView.findViewById(R.id.one_status_name);
                    imageView1= (ImageView) convertView.findViewById(R.id.imageView1);
                }
            }

            /**
             * Reads the name from feed.report, which ReportAdapter.setData always sets on report
             * rows. An empty cName falls back to the fixed name, and the state "1" check picks the
             * icon and the label exactly as in the sample adapter.
             */
            public void refreshUI(ReportData feed) {
                if (feed!=null){
                    String cName;
                    if (!TextUtils.isEmpty(feed.report.cName)){
                        cName=feed.report.cName;
                    }else {
                        cName="\u827e\u8bfa\u4f53\u68c0\u4e2d\u5fc3";
                    }
                    if (feed.report!=null&&feed.report.state.equals("1")){
                        imageView1.setVisibility(View.VISIBLE);
                        title.setText(initText(cName,1));
                    }else {
                        title.setText(initText(cName,2));
                        imageView1.setVisibility(View.GONE);
                    }
                    // A date that cannot be parsed only logs a stack trace, so a recycled row
                    // keeps the date it showed before.
                    try {
                        long itemTimeStamp=1000*Long.parseLong(feed.getDate());
                        SimpleDateFormat ss = new SimpleDateFormat("MM.dd");
                        String date = ss.format(new Date(itemTimeStamp));
                        date_month.setText(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        class ViewHolder0{
            ImageView img;
            TextView title;
            TextView textview1;

            public ViewHolder0(View convertView) {
                if (convertView!=null){
                    img= (ImageView) convertView.findViewById(R.id.imageView1);
                    title= (TextView) convertView.findViewById(R.id.one_status_name);
                    textview1= (TextView) convertView.findViewById(R.id.textView1);
                }
            }

            public void refreshUI(ReportData feed) {
                if (feed!=null){
                    title.setText(feed.getYear()+"年");
                    textview1.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

            /**
             * Shared by all headers after the first; the blue bar marks them apart from the first
             * year's transparent one.
             */
            public void refreshUI2(ReportData feed) {
                if (feed!=null){
                    title.setText(feed.getYear()+"年");
                    textview1.setBackgroundColor(getResources().getColor(R.color.blue));
                }
            }
        }
    }

}

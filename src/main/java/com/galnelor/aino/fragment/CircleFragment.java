/*
 * Shows a screen with a rotating banner strip above a two-page pager whose tab bar ("圈子" and
 * "热门帖子") stays in step with the swiped page. onViewCreated wires the tabs, pager and banner flow,
 * and onResume fetches banners through BannersHttp whenever none are held, handing them to
 * AdapterBanner, which repeats them without end. The first page is an inner DynamicFragment that
 * stores its list view in the outer listView field and then calls initdata. initdata turns a
 * successful circles response into a flat list of title and content rows for TypedListAdapter. Row
 * kinds are told apart by ItemType, whose values double as ListView view types, and each kind has
 * its own holder class.
 */
package com.galnelor.aino.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Banner;
import com.galnelor.aino.bean.Circles;
import com.galnelor.aino.bean.HotPost;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BannersHttp;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetMyCirclesHttp;
import com.galnelor.aino.http.HotPostHttp;
import com.galnelor.aino.http.UrlList;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.MyViewFlow;
import com.galnelor.aino.view.TabsDynamic;
import com.galnelor.aino.view.listview.MyListView;
import com.galnelor.lib_viewflow.CircleFlowIndicator;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnCheckedChangeListener so onCheckedChanged can show or hide listView. The fields
 * below are shared: the lifecycle methods write them, and so do the inner page fragments and
 * adapters.
 */
public class CircleFragment extends BaseMainFragment<Void> implements CompoundButton.OnCheckedChangeListener {



    private MyViewFlow viewflow;
    private ViewPager mViewPager;
    private CircleFlowIndicator cfindicator;
    private RelativeLayout banner_view;
    /**
     * Holds the last banner list received. onResume checks whether it is empty to decide whether
     * to fetch again, and only a non-null response fills it.
     */
    private List<Banner> banners = new ArrayList<>();
    private AdapterBanner adapterBanner;
    private ImageView defaultbanner;
    private TabsDynamic circle_tabs;

    /**
     * Built in initTabs before the pager adapter is set, because CirclePagerAdapter reads both its
     * size and its entries. DynamicFragment checks the ids "0" and "1" to decide what a page does.
     */
    private List<TabsDynamic.Tab> tabs;
    private Circles circles;
    /**
     * Assigned by the first page's DynamicFragment in its own onViewCreated rather than from this
     * fragment's layout. It is therefore null until that page has been created, and initdata is
     * only called after the assignment.
     */
    private MyListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs are inner fragments built again in onViewCreated, so the saved ones are not
        // restored.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       return inflater.inflate(R.layout.fragment_circle,container,false);
    }

    @Override
    public void setData(Object aVoid) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView title_menu = (ImageView) view.findViewById(R.id.title_menu);
        title_menu.setImageResource(R.drawable.selector_toptab_head);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.circle_title);
        // The pager and tab bar must be looked up before initTabs, which configures both of them.
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        circle_tabs = (TabsDynamic) view.findViewById(R.id.circle_tabs);
        initTabs();
        banner_view = (RelativeLayout) view.findViewById(R.id.banner_view);
        viewflow = (MyViewFlow) view.findViewById(R.id.viewflow);
        // The banner views are only found and linked here; they stay empty until initBanner in
        // onResume fills them, and onResume always runs after this method.
        adapterBanner = new AdapterBanner(getContext());
        viewflow.setAdapter(adapterBanner);
        cfindicator = (CircleFlowIndicator) view.findViewById(R.id.indicator);
        viewflow.setFlowIndicator(cfindicator);
        defaultbanner = (ImageView) view.findViewById(R.id.defaultbanner);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches banners only while none are held, so coming back to this screen does not reload
        // them. A null response leaves the list empty, so the next onResume tries again.
        if (banners.size() == 0) {
            initBanner();
        } 
    }

    /**
     * 顶部tabs栏
     */
    private void initTabs() {
        tabs = new ArrayList<>();
        tabs.add(0, new TabsDynamic.Tab("0", "圈子", 0));
        tabs.add(1, new TabsDynamic.Tab("1", "热门帖子", 0));

        mViewPager.setOffscreenPageLimit(2);// 须要缓存的页面个数
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        CirclePagerAdapter mAdapter = new CirclePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Checks the matching tab whenever the user swipes to another page, so the tab bar follows
        // the pager.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                circle_tabs.setChecked(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        circle_tabs.setTab(tabs, 2, getActivity());
        circle_tabs.setOnTabChangedListener(new TabsDynamic.OnTabsDynamicChangedListener() {
            @Override
            public void onTabChanged(int tabId) {
                // Passing false switches pages without the scroll animation. When the page
                // actually changes, onPageSelected fires and sets the same tab checked again.
                mViewPager.setCurrentItem(tabId, false);
            }
        });

    }

    /**
     * 初始化圈子列表
     */
    private void initdata() {

        MyHttpParams params = new MyHttpParams();
        new GetMyCirclesHttp().start(params, new BaseHttp.OnResponseListener<Circles>() {
            @Override
            public void onResponseListener(MyHttpResponse httpResponse, Circles getcircles) {
                // Rows are only built when the response code is 1; any other code leaves the list
                // unchanged. The circle data is assembled from fixed entries: twelve of the user's
                // circles, with msg values "1" to "12", and six other circles.
                if(httpResponse.code==1){
                    circles=new Circles();
                    circles.myCircles = new ArrayList<>();
                    circles.otherCircles = new ArrayList<>();
                    circles.myCircles.add(0,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","1"));
                    circles.myCircles.add(1,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","2"));
                    circles.myCircles.add(2,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","3"));
                    circles.myCircles.add(3,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","4"));
                    circles.myCircles.add(4,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","5"));
                    circles.myCircles.add(5,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","6"));
                    circles.myCircles.add(6,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","7"));
                    circles.myCircles.add(7,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","8"));
                    circles.myCircles.add(8,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","9"));
                    circles.myCircles.add(9,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","10"));
                    circles.myCircles.add(10,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","11"));
                    circles.myCircles.add(11,circles.new MyCircle("http://pic1.nipic.com/2008-11-26/200811268173650_2.jpg","名字","意义","回帖数目","12"));


                    circles.otherCircles.add(0,circles.new OtherCircle("http://pic91.nipic.com/file/20160303/13023294_164033172000_2.jpg","名字2","意义2","回帖数目1"));
                    circles.otherCircles.add(1,circles.new OtherCircle("http://pic91.nipic.com/file/20160303/13023294_164033172000_2.jpg","名字2","意义2","回帖数目2"));
                    circles.otherCircles.add(2,circles.new OtherCircle("http://pic91.nipic.com/file/20160303/13023294_164033172000_2.jpg","名字2","意义2","回帖数目3"));
                    circles.otherCircles.add(3,circles.new OtherCircle("http://pic91.nipic.com/file/20160303/13023294_164033172000_2.jpg","名字2","意义2","回帖数目4"));
                    circles.otherCircles.add(4,circles.new OtherCircle("http://pic91.nipic.com/file/20160303/13023294_164033172000_2.jpg","名字2","意义2","回帖数目5"));
                    circles.otherCircles.add(5,circles.new OtherCircle("http://pic91.nipic.com/file/20160303/13023294_164033172000_2.jpg","名字2","意义2","回帖数目6"));



                    // Flattens the two lists into one row list laid out as: my-circles title, my
                    // circles, other-circles title, other circles. With 12 and 6 circles there are
                    // 20 rows. Row 0 is the first title, rows 1–12 map to myCircles 0–11, row 13
                    // is the second title, and rows 14–19 map to otherCircles 0–5.
                    List<ItemFeed> data = new ArrayList<>();
                    // The two extra rows in the bound are the two title rows. With the counts
                    // above, i runs from 0 to 19.
                    for(int i=0;i<(circles.myCircles.size()+circles.otherCircles.size()+2);i++){
                        ItemFeed feed = new ItemFeed();
                        if(i==0){
                            //我的圈子标题
                            feed.setItemType(ItemType.MyTITLE);
                            feed.setText("我的圈子");
                        }else if(i>0&&i<(circles.myCircles.size()+1)){
                            //我的每一个圈子
                            feed.setItemType(ItemType.MyCONTENT);
                            // Subtracts one because row 0 is the title, so row i shows myCircles
                            // entry i-1.
                            feed.setIconUrl(circles.myCircles.get(i-1).iconUrl);
                            feed.setName(circles.myCircles.get(i-1).name);
                            feed.setMean(circles.myCircles.get(i-1).mean);
                            feed.setReplies(circles.myCircles.get(i-1).replies);
                            feed.setMsg(circles.myCircles.get(i-1).msg);


                        }else if(i==circles.myCircles.size()+1){
                            //其他圈子标题
                            feed.setItemType(ItemType.OtherTITLE);
                            feed.setText("其它圈子");
                        }else if(i>circles.myCircles.size()+1&&i<(circles.myCircles.size()+circles.otherCircles.size()+2)){
                            //其它圈子每一项
                            feed.setItemType(ItemType.OtherCONTENT);
                            // Subtracts myCircles.size() plus the two title rows. With 12 of the
                            // user's circles, row 14 reads otherCircles index 0. Other-circle rows
                            // get no msg.
                            feed.setIconUrl(circles.otherCircles.get(i-circles.myCircles.size()-2).iconUrl);
                            feed.setName(circles.otherCircles.get(i-circles.myCircles.size()-2).name);
                            feed.setMean(circles.otherCircles.get(i-circles.myCircles.size()-2).mean);
                            feed.setReplies(circles.otherCircles.get(i-circles.myCircles.size()-2).replies);




                        }
                        data.add(feed);

                    }

                    TypedListAdapter listAdapter = new TypedListAdapter(data);
                    // A new adapter replaces any earlier one on each successful response, so the
                    // list always shows only the latest rows.
                    listView.setAdapter(listAdapter);


                }

            }
        },getContext());



    }

    /**
     * 加载热门帖子
     */
    private void initHotpost(){
        int timeStamp=0;
        MyHttpParams params = new MyHttpParams();
        params.put("nums",15);
        params.put("timeStamp",timeStamp);
        new HotPostHttp().start(params, new BaseHttp.OnResponseListener<List<HotPost>>() {
            @Override
            public void onResponseListener(MyHttpResponse httpResponse, List<HotPost> hotPosts) {

            }
        },getContext());

    }



    /**
     * Requests the banner list. On a non-null result it fills the shared list, shows the flow in
     * place of the default image, and starts automatic paging. On null it shows the default image
     * instead.
     */
    private void initBanner() {
        MyHttpParams params = new MyHttpParams();
        new BannersHttp().start(params, new BaseHttp.OnResponseListener<List<Banner>>() {
            @Override
            public void onResponseListener(MyHttpResponse response, List<Banner> getbanners) {
                // An empty but non-null list still takes this branch and hides the default image.
                if (getbanners != null) {
                    banners.clear();
                    for (Banner banner : getbanners) {
                        banners.add(banner);
                    }
                    defaultbanner.setVisibility(View.GONE);
                    banner_view.setVisibility(View.VISIBLE);
                    // The adapter keeps its own copy of the list, so later changes to the
                    // fragment's banners field do not reach it.
                    adapterBanner.setData(getbanners);
                    // The count and indicator are set before notifyDataSetChanged. The indicator
                    // then gets laid out again for the new banner count before the timer starts
                    // paging.
                    viewflow.setCount(banners.size());
                    viewflow.setFlowIndicator(cfindicator);
                    cfindicator.requestLayout();
                    viewflow.setTimeSpan(4500);
                    adapterBanner.notifyDataSetChanged();
                    viewflow.startAutoFlowTimer();
                } else {
                    defaultbanner.setVisibility(View.VISIBLE);
                    banner_view.setVisibility(View.GONE);
                }

            }
        }, getActivity());

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that becomes checked is handled; the unchecked event from the other
        // button is ignored. The circle button shows listView and post_hot hides it.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.circle:
                    listView.setVisibility(View.VISIBLE);
                    break;
                case R.id.post_hot:
                    listView.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * One page of the pager, identified by the tab passed to its constructor. Both tabs inflate
     * the same layout, and only tab "0" binds a list and loads data.
     */
    private class DynamicFragment extends BaseFragment<Integer> {

        private TabsDynamic.Tab tab;

        public DynamicFragment() {
        }

        public DynamicFragment(TabsDynamic.Tab tab) {
            this.tab = tab;
        }

        @Override
        public void setData(Integer integer) {

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_circlefragment, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The id comparison relies on the ids given in initTabs. The list view must be stored
            // in the outer field before initdata, because the response callback sets the adapter
            // on it.
            if(tab.id.equals("0")){
               listView = (MyListView) view.findViewById(R.id.mlistview);
                initdata();
            }else if(tab.id.equals("1")){

            }
        }


    }

    private class CirclePagerAdapter extends FragmentPagerAdapter {

        public CirclePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return new DynamicFragment(tabs.get(i));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The page count follows the tabs list, so adding a tab in initTabs adds a page.
            return tabs.size();
        }

        public static final int COUNT = 2;
    }

    public class AdapterBanner extends BaseAdapter {

        /**
         * This list is separate from the fragment field of the same name; setData fills it with
         * its own copy.
         */
        List<Banner> banners = new ArrayList<>();

        public AdapterBanner(Context context) {
            super();
        }

        /**
         * Replaces the held list with a fresh copy of getbanners. Its elements are read with
         * get(i), so getbanners must not be null; initBanner only calls this after a null check.
         */
        public void setData(List<Banner> getbanners) {
            if (banners != null) {
                banners.clear();
                banners = null;
            }
            banners = new ArrayList<>();
            for (int i = 0; i < getbanners.size(); i++) {
                banners.add(getbanners.get(i));
            }
        }

        @Override
        public int getCount() {
            // With fewer than two banners the real count is returned, so a single banner does not
            // scroll. With two or more, Integer.MAX_VALUE lets the flow page on endlessly, and
            // getView wraps positions back onto the list.
            return banners.size() < 2 ? banners.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner_item, null);
                viewHolder.iv = (SimpleDraweeView) convertView.findViewById(R.id.banner_image);
                viewHolder.banner_title = (TextView) convertView.findViewById(R.id.banner_title);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Wraps the position onto the real list. With 3 banners, position 7 gives 7 % 3 = 1,
            // which is the second banner.
            final Banner banner = banners.get(position % banners.size());

            viewHolder.iv.setImageURI(Uri.parse(banner.imgUrl));
            viewHolder.banner_title.setText(banner.title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only banner types "1" and "3" respond to a tap; other types do nothing.
                    if (banner.type.equals("1") | banner.type.equals("3")) {
                        // The query position is taken from the unmodified banner URL, so the
                        // choice between "&" and "?" matches what that URL already contains.
                        int queryStart = banner.url.indexOf("?");
                        String url = banner.url;

                        User u = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
                        // uid and token are appended only when a stored user exists and
                        // UrlList.isOwnHost accepts the URL's host. For example, "…/page?a=1"
                        // becomes "…/page?a=1&uid=…&token=…", while "…/page" gets "?uid=…".
                        if (u != null && UrlList.isOwnHost(banner.url)) {
                            if (queryStart > -1) {
                                url = banner.url + "&uid=" + u.uid + "&token=" + u.token;
                            } else {
                                url = banner.url + "?uid=" + u.uid + "&token=" + u.token;
                            }

                        }


                        // An empty detail title is replaced by a single space before it is passed
                        // to the web view.
                        MyWebview.loadUrl(getContext(), url, TextUtils.isEmpty(banner.detailTitle) ? " " : banner.detailTitle, banner.shareUrl, banner.shareText, banner.type, banner.bannerId);
                    }
                }
            });

            return convertView;
        }


        /**
         * Caches the image and title views on each recycled banner view, so findViewById runs only
         * when a view is first inflated.
         */
        class ViewHolder {
            SimpleDraweeView iv;
            TextView banner_title;

        }
    }

    /**
     * 显示的条目类型
     */
    private enum ItemType {
        /**
         * getItemViewType returns these values, so they must stay in the range 0 to 3, below the 4
         * returned by getViewTypeCount.
         */
        MyTITLE(0),
        MyCONTENT(1),
        OtherTITLE(2),
        OtherCONTENT(3);

        private int value;

        public int getValue() {
            return value;
        }

        ItemType(int i) {
            this.value = i;
        }
    }

    /**
     * 数据的封装
     */
    private class ItemFeed {
        /**
         * Title rows use only text. Content rows use the other fields, and msg is set only for
         * my-circle rows.
         */
        private ItemType itemType;
        private String text;//标题内容
        private String iconUrl;
        private String name;
        private String mean;//意义
        private String replies;//回帖数目
        private String msg;//新增加数
        public ItemType getItemType() {
            return itemType;
        }

        public void setItemType(ItemType itemType) {
            this.itemType = itemType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String Name) {
            this.name = Name;
        }

        public String getMean() {
            return mean;
        }

        public void setMean(String mean) {
            this.mean = mean;
        }

        public String getReplies() {
            return replies;
        }

        public void setReplies(String replies) {
            this.replies = replies;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 适配器
     */
    private class TypedListAdapter extends BaseAdapter {
        private List<ItemFeed> data;

        public TypedListAdapter(List<ItemFeed> datas) {
            this.data = datas;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the four ItemType values. ListView then recycles each row only into a row of
            // the same kind, which is what lets the tag casts in getView find the right holder.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            ItemFeed feed = data.get(position);
            // A null feed falls back to the BaseAdapter view type. A non-null feed with no item
            // type set would make getItemType() return null here.
            return feed != null ? feed.getItemType().getValue() : super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemFeed feed = data.get(position);
            MyTitleHolder mtitle;
            MyContentHolder mContentheld;
            OTitleHolder oTitleheld;
            OContentHolder oContentHeld;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The cases match ItemType values: 0 my title, 1 my content, 2 other title, 3 other
            // content. A recycled convertView always comes from a row of the same type, so each
            // branch reads back its own holder class.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    //标题
                    if (convertView == null) {
                        // Inflates with the parent but attachToRoot false, so layout params come
                        // from the list while the list still adds the view itself.
                        convertView = inflater.inflate(R.layout.layout_circle_item_title, parent, false);
                        mtitle = new MyTitleHolder(convertView);
                        convertView.setTag(mtitle);
                    } else {
                        mtitle = (MyTitleHolder) convertView.getTag();

                    }
                    mtitle.refreshUI(feed);
                    // A new listener is set on every bind, so the toast reports the current
                    // position even when the view is recycled.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyToast.show("点击的是："+position);
                        }
                    });

                    break;
                case 1:
                    // 内容
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.layout_circle_item_content, parent, false);
                        mContentheld = new MyContentHolder(convertView);
                        convertView.setTag(mContentheld);
                    } else {
                        mContentheld = (MyContentHolder) convertView.getTag();
                    }

                    mContentheld.refreshUI(feed);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyToast.show("点击的是："+position);
                        }
                    });

                    break;
                case 2:
                    if (convertView == null) {
                        // Other-circle titles share the title layout with my-circle titles and
                        // differ only in holder class and view type.
                        convertView = inflater.inflate(R.layout.layout_circle_item_title, parent, false);
                        oTitleheld = new OTitleHolder(convertView);
                        convertView.setTag(oTitleheld);
                    } else {
                        oTitleheld = (OTitleHolder) convertView.getTag();
                    }
                    oTitleheld.refreshUI(feed);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyToast.show("点击的是："+position);
                        }
                    });
                    break;
                case 3:
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.layout_circle_item_content, parent, false);
                        // The new-reply counter is hidden once, when the view is inflated.
                        // Recycled type-3 views only ever come from type-3 rows, so the counter
                        // stays hidden without resetting it on each bind.
                        View replies_increase= convertView.findViewById(R.id.replies_increase);
                        replies_increase.setVisibility(View.INVISIBLE);
                        oContentHeld = new OContentHolder(convertView);
                        convertView.setTag(oContentHeld);
                    } else {
                        oContentHeld = (OContentHolder) convertView.getTag();
                    }
                    oContentHeld.refreshUI(feed);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyToast.show("点击的是："+position);
                        }
                    });

                    break;

            }
            Log.e("2222", "getView: "+convertView );
            return convertView;
        }
    }

    /**
     * 我的圈子标题ViewHolder
     */
    private class MyTitleHolder  {
        private TextView title;


        /**
         * Every holder checks for a null view and leaves its fields null in that case. refreshUI
         * then has nothing to update.
         */
        public MyTitleHolder(View convertView) {
            if(convertView!=null){
                title=(TextView) convertView.findViewById(R.id.circle_item_title);
            }

        }



        public void refreshUI(ItemFeed feed) {
            // Returns early when there is no feed or the title view was not found, so a row never
            // fails on either.
            if(feed==null || title==null) return;
            else{
                title.setText(feed.getText());
            }

        }
    }

    /**
     * 我的圈子内容
     */
    private class MyContentHolder {
        private SimpleDraweeView circle_item_image;
        private TextView circle_name;
        private TextView replies;
        private TextView circle_content;
        private TextView replies_increase;
        public MyContentHolder(View convertView) {
            if(convertView!=null){
                circle_item_image=(SimpleDraweeView) convertView.findViewById(R.id.circle_item_image);
                circle_name=(TextView) convertView.findViewById(R.id.circle_name);
                replies=(TextView) convertView.findViewById(R.id.replies);
                circle_content=(TextView) convertView.findViewById(R.id.circle_content);
                replies_increase=(TextView) convertView.findViewById(R.id.replies_increase);

            }
        }

        public void refreshUI(ItemFeed feed) {
            // Fills name, icon, reply count, meaning and the new-reply count. Only the feed is
            // checked for null here; the views are assumed to exist in the content layout.
            if(feed==null) return;
            else{
                circle_name.setText(feed.getName());
                circle_item_image.setImageURI(Uri.parse(feed.getIconUrl()));
                replies.setText(feed.getReplies());
                circle_content.setText(feed.getMean());
                replies_increase.setText(feed.getMsg());
            }
        }
    }

    /**
     * 其它圈子标题
     */
    private class OTitleHolder {
        private TextView title ;

        public OTitleHolder(View convertView) {
            if(convertView!=null){
                title=(TextView) convertView.findViewById(R.id.circle_item_title);
            }
        }

        public void refreshUI(ItemFeed feed) {
            if(title==null ||feed==null) return;
            else{
                title.setText(feed.getText());
            }

        }
    }

    /**
     * 其它圈子item内容显示
     */
    private class OContentHolder{
        /**
         * Has no field for the new-reply counter, because getView hides that view for other-circle
         * rows when it inflates them.
         */
        private ImageView circle_item_image;
        private TextView circle_name;
        private TextView replies;
        private TextView circle_content;
        public OContentHolder(View convertView) {
            if(convertView!=null){
            circle_item_image=(ImageView) convertView.findViewById(R.id.circle_item_image);
            circle_name=(TextView) convertView.findViewById(R.id.circle_name);
            replies=(TextView) convertView.findViewById(R.id.replies);
            circle_content=(TextView) convertView.findViewById(R.id.circle_content);
            }
        }


        public void refreshUI(ItemFeed feed) {
            if(feed==null) return;
            else{
                circle_name.setText(feed.getName());
                circle_item_image.setImageURI(Uri.parse(feed.getIconUrl()));
                replies.setText(feed.getReplies());
                circle_content.setText(feed.getMean());
            }

        }
    }


}

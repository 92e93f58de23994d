/*
 * Shows the signed-in user's health-check orders in four swipeable tabs: unpaid, paid, awaiting
 * check-up and checked. Every tab is a DynamicFragment inside a ViewPager, and all of them draw
 * from one shared orderlist. initData requests one page of 15 orders for a single state. Its
 * response merges that page into orderlist and then calls setData on the fragment whose tab id
 * matches, which filters the list down to its own state. The unpaid tab loads on every resume; the
 * other tabs load the first time they are selected while still empty, and after that through
 * pull-to-refresh or load-more.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.galnelor.aino.bean.Order;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.fragment.BaseFragment;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.OrderRecordHttp;
import com.galnelor.aino.view.TabsDynamic;
import com.galnelor.aino.view.WaitDialog;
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
 * 订单
 */
public class OrderRecordActivity extends BaseFragmentActivity
{
    /**
     * Tab header row; its index is kept in step with the ViewPager page in both directions.
     */
    private TabsDynamic top_tabs;
    /**
     * Orders of all states fetched so far; no fragment keeps its own copy from the server, each
     * filters this list.
     */
    private List<Order> orderlist;
    /**
     * Tabs in display order; each tab's id is the order state code sent as the request flag and
     * matched against Order.state.
     */
    private List<TabsDynamic.Tab> tabs;
    private ViewPager mViewPager;
    /**
     * Paging cursor shared by all tabs: 0 asks for the first page, otherwise the timeStamp of the
     * last order already shown.
     */
    private int timeStamp;

    /**
     * Opens the order screen only when a stored User with a phone number exists; otherwise it
     * sends the user to login instead.
     */
    public static final void startActivity(Context fatherActivity)
    {
        User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        if (user != null && user.phone != null)
        {
            Intent i = new Intent();
            i.setClass(fatherActivity, OrderRecordActivity.class);
            fatherActivity.startActivity(i);
        }
        else
        {
            LoginActivity.startActivity(fatherActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The tabs are inner fragments built again with their lists, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_order_record);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.myorder));
        orderlist = new ArrayList<Order>();
        initTabs();
    }

    public void onBackButtonClick(View view)
    {
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the first page of the unpaid state ("1") each time the screen becomes visible;
        // other tabs are fetched lazily in onPageSelected.
        initData("1", 0, null);
    }

    private void initTabs()
    {
        top_tabs = (TabsDynamic) findViewById(R.id.tabs);
        tabs = new ArrayList<TabsDynamic.Tab>();
        // Ids run 1, 2, 4, 3, so a page index does not map straight to a state code;
        // onPageSelected depends on this order.
        tabs.add(0, new TabsDynamic.Tab("1", getResources().getString(R.string.order_unpay), 0));
        tabs.add(1, new TabsDynamic.Tab("2", getResources().getString(R.string.order_paid), 0));
        tabs.add(2, new TabsDynamic.Tab("4", getResources().getString(R.string.order_tobephy), 0));
        tabs.add(3, new TabsDynamic.Tab("3", getResources().getString(R.string.order_physiced), 0));
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // A limit above the four pages keeps every page's fragment alive, so the fragment-manager
        // loops here and in initData can reach any tab's fragment.
        mViewPager.setOffscreenPageLimit(5);
        CouponPagerAdapter mAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                top_tabs.setChecked(position);
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                // Swaps pages 2 and 3 so that position + 1 equals the tab id, e.g. page 2 (id "4")
                // becomes 3 and "4" is requested.
                if (position == 2)
                {
                    position = 3;
                }
                else if (position == 3)
                {
                    position = 2;
                }
                for (Fragment fragment : fragments)
                {
                    Log.e("coupon", "onResponseListener:fragment " + fragments.size());
                    // Every fragment in the manager is cast to DynamicFragment; a fetch is made
                    // only while the matching fragment has shown neither orders nor its empty
                    // message.
                    if (((DynamicFragment) fragment).tab.id.equals(String.valueOf(position + 1))
                            && ((DynamicFragment) fragment).isEmpty)
                    {
                        initData(String.valueOf(position + 1), 0, null);
                        break;
                    }
                }
            }
        });
        top_tabs.setTab(tabs, 4, this);
        top_tabs.setOnTabChangedListener(new TabsDynamic.OnTabsDynamicChangedListener()
        {
            @Override
            public void onTabChanged(int id)
            {
                // Jumps without animation; the resulting onPageSelected call does the lazy load.
                mViewPager.setCurrentItem(id, false);
            }
        });
    }

    class CouponPagerAdapter extends FragmentPagerAdapter
    {
        public static final int COUNT = 5;

        public CouponPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls this only when it has no fragment yet for the position,
            // binding it to the tab at the same index.
            return new DynamicFragment(tabs.get(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount()
        {
            // Page count follows tabs, so there are four pages.
            return tabs.size();
        }

    }

    /**
     * One tab's page; it shows the orders from orderlist whose state equals its tab id and drives
     * refresh and load-more for that state.
     */
    class DynamicFragment extends BaseFragment<Integer>
    {
        private TabsDynamic.Tab tab;
        private MyListView listView;
        private OrderRecordAdapter adapter;
        private List<Order> orders;
        private View view;
        /**
         * Stays true until setData finds orders or shows the empty message; it gates the lazy load
         * in onPageSelected.
         */
        private boolean isEmpty = true;

        /**
         * Leaves tab and orders null, so only the tab constructor yields a fragment that setData
         * and the adapter can use.
         */
        public DynamicFragment()
        {
        }

        public DynamicFragment(TabsDynamic.Tab tab)
        {
            this.tab = tab;
            orders = new ArrayList<Order>();
        }

        @Override
        public void setData(Integer p)
        {
            // p is the number of orders in the latest response, not the size of the filtered list.
            orders.clear();
            for (Order order : orderlist)
            {
                if (order.state.equals(tab.id))
                {
                    orders.add(order);
                }
            }
            if (orders.size() > 0)
            {
                isEmpty = false;
            }
            adapter.notifyDataSetChanged();
            // A page smaller than the request size of 15 means there is no more data, e.g. 7
            // received hides the load-more footer; empty tabs get the empty view instead.
            if (p < 15 && orders.size() > 0)
            {
                if (listView != null)
                {
                    listView.noMoreFootView();
                }
            }
            // Relies on onViewCreated having stored view and created adapter and listView before
            // any response arrives.
            LinearLayout emptyview = (LinearLayout) view.findViewById(R.id.emptyView);
            TextView emptyview2 = (TextView) view.findViewById(R.id.emptyView2);
            // Each empty branch also clears isEmpty, so returning to an empty tab does not fetch
            // again.
            if (orders.size() == 0 && tab.id.equals("1"))
            {
                isEmpty = false;
                emptyview2.setText("暂时没有未支付订单哦");
                listView.setEmptyView(emptyview);
            }
            else if (orders.size() == 0 && tab.id.equals("2"))
            {
                isEmpty = false;
                emptyview2.setText("暂时没有已支付订单哦");
                listView.setEmptyView(emptyview);
            }
            else if (orders.size() == 0 && tab.id.equals("4"))
            {
                isEmpty = false;
                emptyview2.setText("暂时没有待体检订单哦");
                listView.setEmptyView(emptyview);
            }
            else if (orders.size() == 0 && tab.id.equals("3"))
            {
                isEmpty = false;
                emptyview2.setText("暂时没有已体检订单哦");
                listView.setEmptyView(emptyview);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.layout_order_record, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            this.view = view;

            // The footer is added before the adapter is set; refresh and load-more both go through
            // initData with this tab's id and pass listView so the spinner stops.
            listView = (MyListView) view.findViewById(R.id.listview);
            listView.addFootView();
            adapter = new OrderRecordAdapter();
            listView.setAdapter(adapter);
            listView.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both()
            {

                @Override
                public void onGetNewRefresh()
                {
                    // Resetting the field to 0 makes the response replace this tab's orders in
                    // orderlist instead of appending to them.
                    timeStamp = 0;
                    initData(tab.id, timeStamp, listView);
                    WaitDialog.dis();
                }

                @Override
                public void onGetOldRefresh()
                {
                    // Load-more uses the last shown order's timeStamp as the cursor; if it doesn't
                    // parse, the field keeps its previous value and the request is still sent.
                    if (orders != null && orders.size() > 0)
                    {
                        try
                        {
                            timeStamp = Integer.parseInt(orders.get(orders.size() - 1).timeStamp);
                        }
                        catch (Exception e)
                        {
                            Logg.e("", "Integer.parseInt error");
                        }
                        initData(tab.id, timeStamp, listView);
                    }
                    WaitDialog.dis();
                }
            });
        }

        public class OrderRecordAdapter extends BaseAdapter
        {
            @Override
            public int getCount()
            {
                // Rows come from the filtered orders list, which setData rebuilds in place so the
                // adapter keeps the same reference.
                return orders.size();
            }

            @Override
            public Order getItem(int position)
            {
                return orders.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View v, ViewGroup parent)
            {
                ViewHolder vh;

                if (v == null)
                {
                    vh = new ViewHolder();
                    v = LayoutInflater.from(OrderRecordActivity.this).inflate(R.layout.layout_item_orderrecord, parent, false);
                    vh.item_content = (LinearLayout) v.findViewById(R.id.item_content);
                    vh.time = (TextView) v.findViewById(R.id.time);
                    vh.name = (TextView) v.findViewById(R.id.name);
                    vh.payDetail = (ImageView) v.findViewById(R.id.pay);
                    v.setTag(vh);
                }
                else
                {
                    vh = (ViewHolder) v.getTag();
                }

                final Order order = getItem(position);
                try
                {
                    // The server value is in seconds and Date takes milliseconds, e.g. 60 becomes
                    // 60000; a parse failure shows a blank date rather than failing the row.
                    long itemTimeStamp = Long.parseLong(order.timeStamp) * 1000;
                    SimpleDateFormat ss = new SimpleDateFormat("yyyy年MM月dd日");
                    vh.time.setText(ss.format(new Date(itemTimeStamp)));
                }
                catch (Exception e)
                {
                    vh.time.setText("  ");
                    e.printStackTrace();
                }

                // Unlike the date, state is parsed without a guard, so a non-numeric state throws
                // here.
                if (Integer.parseInt(order.state) == 1) // 订单状态 1:未支付 2:已支付 3:已体检 4:待体检
                {
                    vh.payDetail.setImageResource(R.drawable.icon_nopay);
                }
                else
                {
                    vh.payDetail.setImageResource(R.drawable.icon_right_jump);
                }

                vh.payDetail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Only unpaid orders react to a tap on the status image, opening
                        // PackageOrderSuccessActivity with the order's bookId.
                        if (order.state.equals("1"))
                        {
                            PackageOrderSuccessActivity.startActivity(OrderRecordActivity.this, order.bookId);
                        }
                    }
                });

                // 体检的名字
                vh.name.setText(order.name);

                // A tap anywhere else on the row opens the detail screen for that order in any
                // state.
                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (order != null)
                        {
                            OrderHistoryDetailActivity.startActivity(getActivity(), order);
                        }
                    }
                });
                return v;
            }

            class ViewHolder
            {
                LinearLayout item_content; // 布局
                TextView time; // 日期
                TextView name; // 体检的名字
                ImageView payDetail; // 如果还没付款显示的图
            }

        }
    }

    /**
     * Requests up to 15 orders of state type older than timeStamp; listview is null for loads not
     * started by the list, so no spinner or footer is touched.
     */
    private void initData(String type, int timeStamp, final MyListView listview)
    {
        MyHttpParams params = new MyHttpParams();
        params.put("flag", type);
        params.put("nums", 15);
        params.put("timeStamp", timeStamp);
        new OrderRecordHttp().start(params, new BaseHttp.OnResponseListener<List<Order>>()
        {
            @Override
            public void onResponseListener(MyHttpResponse response, List<Order> getOrders)
            {
                if (listview != null)
                {
                    listview.onRefreshComplete();
                }
                if (getOrders != null)
                {
                    // This is the timeStamp parameter, which shadows the field, so a first-page
                    // load is recognised even when the field holds another tab's cursor.
                    if (timeStamp == 0)
                    {
                        // A first-page load drops only the orders of this type's state, which
                        // setData filters on, so other tabs keep theirs.
                        for (int i = orderlist.size() - 1; i >= 0; i--)
                        {
                            if (orderlist.get(i).state.equals(type))
                            {
                                orderlist.remove(i);
                            }
                        }
                    }
                    // Orders are appended as received, with no check for ones already in
                    // orderlist.
                    for (Order order : getOrders)
                    {
                        orderlist.add(order);
                    }

                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments)
                    {
                        // Only the fragment for this state is refreshed; the others keep showing
                        // what they had.
                        if (((DynamicFragment) fragment).tab.id.equals(type))
                        {
                            ((DynamicFragment) fragment).setData(getOrders.size());
                        }
                    }
                    // Uses the same threshold of 15 as the request size to mark the last page on
                    // the list that asked for it.
                    if (getOrders.size() < 15)
                    {
                        if (listview != null)
                        {
                            listview.noMoreFootView();
                        }
                    }
                }
            }
        }, this);
    }

}

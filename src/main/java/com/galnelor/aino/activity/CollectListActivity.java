/*
 * Shows the logged-in user's saved items in a list, fetched from the server on every resume and on
 * pull-to-refresh. Each row is a SwipeView that reveals a delete button, and a successful remove
 * request drops that item from the list. openSwipeViewList tracks rows that are open or being
 * swiped. It is shared by the swipe listener, the scroll listener and the row click handlers, so
 * that opening, swiping, scrolling or tapping closes the other rows. While a row is open the list
 * view is registered as ignored by the sliding menu. A tap opens the item's detail page only when
 * no row is tracked as open; otherwise it just closes the open rows.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Collect;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.RemoveCollectHttp;
import com.galnelor.aino.http.UserCollectHttp;
import com.galnelor.aino.view.DrawableCenterButton;
import com.galnelor.aino.view.SwipeView;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表界面
 */
public class CollectListActivity extends BaseSlidingActivity {

    private List<Collect> collects;
    private CollectListListAdapter adapter;
    private MyListView listview;
    /**
     * Rows currently open or mid-swipe. onSwiping adds a row, onOpen cuts the list down to the
     * opened row, onClose removes one, and closeAllOpenedSwipeView empties it.
     */
    private ArrayList<SwipeView> openSwipeViewList = new ArrayList<>();

    /**
     * A single listener instance, attached to every row's SwipeView in getView, so all rows update
     * the same openSwipeViewList.
     */
    private SwipeView.OnSwipeStatusChangeListener onSwipeStatusChangeListener = new SwipeView.OnSwipeStatusChangeListener() {
        @Override
        public void onOpen(SwipeView openedSwipeView) {
            //要打开了一条给目录时,把之前打开的（但是没有被关闭）全部关闭
            for (int i = 0; i < openSwipeViewList.size(); i++) {
                if (openSwipeViewList.get(i) != openedSwipeView) {
                    openSwipeViewList.get(i).close();
                }
            }
            // After the other rows are closed, the list is reset to hold just the row that opened.
            openSwipeViewList.clear();
            openSwipeViewList.add(openedSwipeView);
            // The list view stays ignored by the sliding menu while any row is open; onClose
            // undoes this once the list is empty.
            getSlidingMenu().addIgnoredView(listview);
        }

        @Override
        public void onClose(SwipeView closedSwipeView) {
            openSwipeViewList.remove(closedSwipeView);
            // another row may have opened meanwhile; the list stays ignored while one is open
            if (openSwipeViewList.isEmpty()) {
                getSlidingMenu().removeIgnoredView(listview);
            }
        }

        @Override
        public void onSwiping(SwipeView swipingSwipeView) {
            //正在滑动的时候 如果之前有打开的就关闭掉
            if (!openSwipeViewList.contains(swipingSwipeView)) {
                // A row already tracked is skipped, so repeated swiping callbacks for the same row
                // do not close that row itself.
                closeAllOpenedSwipeView();
            }
            openSwipeViewList.add(swipingSwipeView);
        }
    };

    private void closeAllOpenedSwipeView() {
        for (int i = 0; i < openSwipeViewList.size(); i++) {
            // Only rows not already in the Close state get close() called; the list is emptied
            // afterwards either way.
            if (openSwipeViewList.get(i).getSwipeStatus() != SwipeView.SwipeStatus.Close) {
                openSwipeViewList.get(i).close();
            }
        }
        openSwipeViewList.clear();
    }

    /**
     * Opens the screen only when the stored user has a phone number. For example, no stored user,
     * or a user whose phone is null, goes to the login screen instead.
     */
    public final static void startActivity(Activity fatherActivity) {
        User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        if (user != null && user.phone != null) {
            Intent intent = new Intent();
            intent.setClass(fatherActivity, CollectListActivity.class);
            fatherActivity.startActivity(intent);
        } else {
            LoginActivity.startActivity(fatherActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the order-history list layout; only the title text is changed.
        setContentView(R.layout.activity_order_history_list);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wiki_detail_info_collect_title);
        collects = new ArrayList<Collect>();
        listview = (MyListView) findViewById(R.id.list);
        listview.addFootView();
        adapter = new CollectListListAdapter();
        listview.setAdapter(adapter);
        listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {

            @Override
            public void onGetNewRefresh() {
                initData();
            }
        });

        // Starting a touch scroll closes every open row, so a half-open row does not scroll away
        // with its delete button showing.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            /**
             * 滑动状态改变时调用
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 开始触摸滚动时关闭所有已打开的条目
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (openSwipeViewList.size() > 0)
                        closeAllOpenedSwipeView();
                }
            }

            /**
             * 滚动时调用
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the list is
        // fetched again whenever the screen comes back to the foreground.
        initData();
    }

    private void initData() {
        // No parameters are sent: the whole list comes back in one request, with no page number.
        MyHttpParams params = new MyHttpParams();
        UserCollectHttp userCollectHttp = new UserCollectHttp();
        userCollectHttp.start(params, new BaseHttp.OnResponseListener<List<Collect>>() {
            @Override
            public void onResponseListener(MyHttpResponse response, List<Collect> result) {
                // The refresh indicator stops whatever the result. A null result leaves the
                // current list as it is.
                listview.onRefreshComplete();
                if (result != null) {
                    // Contents are replaced in place because the adapter reads this same list
                    // instance.
                    collects.clear();
                    for (Collect collect : result) {
                        collects.add(collect);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The footer is set to "no more" after every response, since there is no further
                // page to load.
                listview.noMoreFootView();
            }
        }, this);
    }

    public class CollectListListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return collects.size();
        }

        @Override
        public Collect getItem(int position) {
            return collects.get(position);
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
                converView = LayoutInflater.from(CollectListActivity.this).inflate(R.layout.layout_item_collect, null);
                vh.name = (TextView) converView.findViewById(R.id.name);
                vh.delete = (DrawableCenterButton) converView.findViewById(R.id.delete);
                vh.item_content = (RelativeLayout) converView.findViewById(R.id.item_content);
                vh.swipeview = (SwipeView) converView.findViewById(R.id.swipeview);
                converView.setTag(vh);
            } else {
                vh = (ViewHolder) converView.getTag();
            }
            // Captured by the click listeners below. A recycled row view gets new listeners on
            // each bind, so they always refer to the item now shown.
            final Collect collect = getItem(position);
            vh.name.setText(collect.collectName);
            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WaitDialog.build(CollectListActivity.this).show();
                    MyHttpParams params = new MyHttpParams();
                    params.put("itemId",collect.collectId);
                    RemoveCollectHttp collectHttp = new RemoveCollectHttp();
                    collectHttp.start(params, new BaseHttp.OnResponseListener<Boolean>() {
                        @Override
                        public void onResponseListener(MyHttpResponse response, Boolean result) {
                            // The wait dialog closes on success and on failure; a failed or null
                            // result leaves the list unchanged.
                            WaitDialog.dis();
                            if (result != null && result) {
                                // Removed by object rather than position, so the match still holds
                                // if the list changed while the request was running.
                                collects.remove(collect);
                                adapter.notifyDataSetChanged();
                                // The deleted row is never bound again, so it is closed here.
                                closeAllOpenedSwipeView();
                            }
                        }
                    }, CollectListActivity.this);
                }
            });
            vh.swipeview.setOnSwipeStatusChangeListener(onSwipeStatusChangeListener);
            // A recycled view may still be open from the item it showed before. fastClose resets
            // it before it is reused.
            vh.swipeview.fastClose();
            final SwipeView swipeview = vh.swipeview;
            vh.item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on any row while rows are tracked as open only closes them, and
                    // navigates nowhere.
                    if (openSwipeViewList.size() > 0) {
                        closeAllOpenedSwipeView();
                    } else {
                        WikiDetailActivity.startActivity(CollectListActivity.this, collect.collectId);
                    }
                }
            });
            return converView;
        }

        class ViewHolder {
            TextView name;
            DrawableCenterButton delete;
            RelativeLayout item_content;
            SwipeView swipeview;
        }
    }
}

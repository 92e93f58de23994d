/*
 * Shows the physical-exam tab: the selected exam center's name and logo, and a grid of that
 * center's hot packages. Each resume reads the selected center and the center list from local
 * storage. If a center is stored, its packages load right away. If not, a progress bar shows and
 * location starts. The first location fix, or a 3000 ms timer, calls initData, which requests
 * centers near the coordinates. The reply picks a center, stores it and the list, fills the header
 * and loads hot packages when the grid is still empty. Taps open other screens, passing the
 * current center or coordinates.
 */
package com.galnelor.aino.fragment;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.CenterListActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.activity.PackageCustomerActivity;
import com.galnelor.aino.activity.PackageDetailActivity;
import com.galnelor.aino.activity.PackageListActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.bean.Packages;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetExaminListHttp;
import com.galnelor.aino.http.HotPackageHttp;
import com.galnelor.aino.http.UrlList;
import com.galnelor.aino.util.MapHelp;
import com.galnelor.aino.view.MyGridView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BookedFragment extends BaseMainFragment<Void> implements View.OnClickListener {
    private static final String TAG = "BookedFragment";
    private SimpleDraweeView centerlogo;
    private TextView center_name;
    private ProgressBar progress;
    private RelativeLayout center_list;
    /**
     * Replaced from storage on every resume and by the fetched list in initData.
     */
    private List<Center> centerList = new ArrayList<>();

    private Center currentCenter;
    private MyGridView gridView;
    /**
     * Backing list read directly by HotpackageAdapter; initData checks its size to decide whether
     * packages still need loading.
     */
    private List<Packages> packages;
    private HotpackageAdapter hotpackageAdapter;
    private MapHelp help;
    /**
     * Kept as strings because they are sent as request parameters; they stay "0" when the timer
     * fires before any location fix arrives.
     */
    private String geoLat = "0";
    private String geoLng = "0";
    private boolean getData;//是否成功获取数据
    private final int Timeout = 3000;//超时时间，ms
    private final Object obj = new Object();// synchronized的对象

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.e(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_book, container, false);
    }

    @Override
    public void onViewCreated(View inflate, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(inflate, savedInstanceState);
        Logg.e(TAG, "onViewCreated");
        TextView title = (TextView) inflate.findViewById(R.id.title);
        title.setText("体检");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        ImageView title_menu = (ImageView) inflate.findViewById(R.id.title_menu);
        title_menu.setVisibility(View.GONE);

        centerlogo = (SimpleDraweeView) inflate.findViewById(R.id.center_logo);
        center_name = (TextView) inflate.findViewById(R.id.center_name);
        progress = (ProgressBar) inflate.findViewById(R.id.progress);
        center_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever coordinates are known now, so before a fix this sends "0" and
                // "0".
                CenterListActivity.startActivity(getActivity(), geoLng, geoLat);
            }
        });

        center_list = (RelativeLayout) inflate.findViewById(R.id.center_list);
        center_list.setOnClickListener(this);
        gridView = (MyGridView) inflate.findViewById(R.id.gridview);
        packages = new ArrayList<>();
        hotpackageAdapter = new HotpackageAdapter();

        gridView.setAdapter(hotpackageAdapter);
        View config_packages = inflate.findViewById(R.id.config_packages);
        config_packages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageCustomerActivity.startActivity(getActivity());
            }
        });
        View recommend = inflate.findViewById(R.id.recommend);
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to an empty string when no center is chosen yet or the center has no
                // feature URL.
                String url = "";
                if (currentCenter != null && currentCenter.featureUrl != null) {
                    url = currentCenter.featureUrl;
                }
                MyWebview.loadUrl(getActivity(), url, null, null, null, null, null);
            }
        });
        View precautions = inflate.findViewById(R.id.precautions);
        precautions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                if (currentCenter != null && currentCenter.attentionUrl != null) {
                    url = currentCenter.attentionUrl;
                }
                MyWebview.loadUrl(getActivity(), url, getString(R.string.book_item_precautions), null, null, null, null);
            }
        });
        View morepackages = inflate.findViewById(R.id.morepackages);
        morepackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a center has been chosen.
                if (currentCenter != null) {
                    PackageListActivity.startActivity(getActivity(), currentCenter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //从缓存里取数据
        Center selectCenter = new StorageUtil<>(Center.class, MyApplication.getInstance()).getItemByTag(Center.selectTag);
        centerList = new StorageUtil<>(Center.class, MyApplication.getInstance()).getItems();
        // A stored selection skips location entirely; only when none is stored does the fragment
        // locate and fetch the center list.
        if (selectCenter != null) {
            currentCenter = selectCenter;
            center_name.setText(currentCenter.cName);
            center_name.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        } else {
            center_name.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            location();
        }
        // currentCenter can still hold a center from an earlier resume even when storage had none,
        // so packages may load here while location also runs.
        if (currentCenter != null) {
            initHotPackage();
            centerlogo.setImageURI(Uri.parse(UrlList.baseUrl + currentCenter.cIcon));
        }
    }

    private void initHotPackage() {
        MyHttpParams params = new MyHttpParams();
        // Callers reach this only with currentCenter set, since the center id is read from it.
        params.put("cid", currentCenter.cid);
        new HotPackageHttp().start(params, new BaseHttp.OnResponseListener<List<Packages>>() {
            @Override
            public void onResponseListener(MyHttpResponse httpResponse, List<Packages> hotPackages) {
                // A null reply leaves the grid showing its previous packages.
                if (hotPackages != null) {
                    hotpackageAdapter.setData(hotPackages);


                    //储存并且删除之前的套餐

                    List<Packages> savepackages = new StorageUtil<>(Packages.class, MyApplication.getInstance()).getItems();
                    if (savepackages != null) {
                        savepackages.clear();
                    }

                    // Persists the newly received hot packages through StorageUtil.
                    new StorageUtil<>(Packages.class, MyApplication.getInstance()).save(hotPackages);
                }
            }
        }, getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setData(Object o) {

    }

    /**
     * 定位
     */
    private void location() {
        help = new MapHelp(new MapHelp.OnGetLocationListener() {
            @Override
            public void onGetLocationListener(Double lat, Double lng) {
                // String concatenation turns the Double into text, e.g. 31.2 becomes "31.2".
                geoLat = lat + "";
                geoLng = lng + "";
                // Shares obj with the timer handler so both paths check getData under the same
                // lock.
                synchronized (obj) {
                    if (!getData) {
                        initData();
                    }
                }
                // Only the first fix is needed, so location updates stop here.
                help.stopLocation();
            }
        });
        // A one-shot Handler message after Timeout (3000 ms) requests centers with whatever
        // coordinates exist then. This way the list still loads if no fix ever arrives.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                synchronized (obj) {
                    if (!getData) {
                        initData();
                    }
                }
            }
        }.sendEmptyMessageDelayed(0, Timeout);
    }

    private void initData() {
        MyHttpParams params = new MyHttpParams();
        params.put("longitude", geoLng);
        params.put("latitude", geoLat);
        new GetExaminListHttp().start(params, new BaseHttp.OnResponseListener<List<Center>>() {
            @Override
            public void onResponseListener(MyHttpResponse httpResponse, List<Center> centers) {
                if (centers != null) {
                    // Set only when a non-null list arrives; after that, later location or timer
                    // triggers skip initData.
                    getData = true;
                    // The first center marked recommended wins, even over a center selected
                    // earlier in this fragment.
                    for (Center center : centers) {
                        if (center.recommend) {
                            currentCenter = center;
                            break;
                        }
                    }
                    // With none recommended and none chosen before, the first (nearest) is taken.
                    if (currentCenter == null && centers.size() > 0) {
                        currentCenter = centers.get(0);
                    }
                    centerList = centers;
                    // Storing under Center.selectTag makes the next onResume take the cached path
                    // and skip location.
                    new StorageUtil<>(Center.class, MyApplication.getInstance()).saveByTag(currentCenter, Center.selectTag);
                    new StorageUtil<>(Center.class, MyApplication.getInstance()).save(centerList);
                    center_name.setText(currentCenter.cName);
                    center_name.setVisibility(View.VISIBLE);
                    centerlogo.setImageURI(Uri.parse(UrlList.baseUrl + currentCenter.cIcon));
                    progress.setVisibility(View.GONE);
                    // A non-empty grid means packages were already loaded for a center set
                    // earlier, so no second request is made.
                    if (packages.size() == 0) {
                        initHotPackage();
                    }
                }
            }
        }, getContext());
    }


    @Override
    public void onClick(View v) {
        // Only the center_list row is registered with this listener; other views use their own
        // anonymous listeners.
        switch (v.getId()) {
            case R.id.center_list:   //体检中心选择
                CenterListActivity.startActivity(getActivity(), geoLng, geoLat);
                break;
        }
    }

    /**
     * @param sex   性别
     * @param price 价格
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder initText(String sex, String price) {
        // Builds "<sex>: ¥ <price>" with the whole text at 14dp and the price part in red. For
        // example, ("男", "199") gives "男: ¥ 199", which is 8 chars. The red span covers indices 3
        // to 8, i.e. "¥ 199".
        String text1 = sex + ": ";
        String text2 = "¥ " + price;
        SpannableStringBuilder ss = new SpannableStringBuilder(text1 + text2);
        int length = ss.length();
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), text1.length(), length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //首页体检热门套餐适配器
    class HotpackageAdapter extends BaseAdapter {
        /**
         * Caches the row's text views in the convertView tag so recycled rows skip findViewById.
         */
        class VHolder {
            TextView name;
            TextView purchasetimes;
            TextView maleprice;
            TextView femaleprice;
        }

        /**
         * Copies into the existing packages list instead of replacing it, because getCount,
         * getItem and initData all read that field.
         */
        private void setData(List<Packages> getpackages) {
            packages.clear();
            for (Packages packages1 : getpackages) {
                packages.add(packages1);
            }
            hotpackageAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public Packages getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return packages.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VHolder vHolder;
            if (convertView == null) {
                vHolder = new VHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hotpackage_item, null);
                vHolder.name = (TextView) convertView.findViewById(R.id.name);
                vHolder.purchasetimes = (TextView) convertView.findViewById(R.id.purchasetimes);
                vHolder.maleprice = (TextView) convertView.findViewById(R.id.maleprice);
                vHolder.femaleprice = (TextView) convertView.findViewById(R.id.femaleprice);
                convertView.setTag(vHolder);
            } else {
                vHolder = (VHolder) convertView.getTag();
            }
            final Packages hotPackage = getItem(position);
            // Shows a placeholder name when displayName is null or empty.
            vHolder.name.setText(!TextUtils.isEmpty(hotPackage.displayName) ? hotPackage.displayName : "套餐名称");
            // The purchase count is formatted into a string resource template.
            vHolder.purchasetimes.setText(String.format(getString(R.string.book_item_purchasetimes), hotPackage.purchaseTimes));
            vHolder.maleprice.setText(initText("男", hotPackage.malePackagePrice));
            vHolder.femaleprice.setText(initText("女", hotPackage.femalePackagePrice));
            // A new listener is set on each bind so a recycled row opens the package it now shows,
            // not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageDetailActivity.startActivity(getActivity(), hotPackage);
                }
            });

            return convertView;
        }
    }
}

/*
 * Shows one Center on a 2D AMap with a marker and offers navigation there through an external map
 * app. Tapping the navigation icon first gets the device position through MapHelp and stores it in
 * start; only then does a dialog list the three map apps, so the start* route methods find start
 * filled. An installed app launches a route from start to latlng; an app that is not installed
 * shows a button opening its download page instead. The MapView gets this activity's lifecycle
 * calls forwarded.
 */
package com.galnelor.aino.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseNoTouchActivity;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.util.MapHelp;
import com.galnelor.aino.view.MyBaseDialog;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.log.Logg;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseNoTouchActivity implements AMap.OnMapLoadedListener {

	private MapView mapView;
	private AMap aMap;

	private static final String CenterTag = "CenterTag";
	private Center center;
	private LatLng latlng;
	private ImageView navigation;
	private double[] start;

	/**
	 * The Center travels as a Parcelable extra under CenterTag and is read back in onCreate.
	 */
	public static final void startActivity(Context fatherActivity, Center center) {

		Intent intent = new Intent();
		intent.setClass(fatherActivity, MapActivity.class);
		intent.putExtra(CenterTag, center);
		fatherActivity.startActivity(intent);

	}

	public void onBackButtonClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);
		TextView t = ((TextView) findViewById(R.id.title));
		t.setText(R.string.map_title);

		center = getIntent().getParcelableExtra(CenterTag);

		navigation = (ImageView) findViewById(R.id.navigation);
		TextView name = (TextView) findViewById(R.id.name);
		TextView address = (TextView) findViewById(R.id.address);

		name.setText(center.cName);
		address.setText(center.address);

		navigation.setVisibility(View.VISIBLE);

		navigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getExitMap();
			}
		});
		try {
			// Latitude and longitude are strings; if either fails to parse, for instance "abc" or
			// null, the exception is caught, latlng stays null and init then closes the activity.
			latlng = new LatLng(Double.valueOf(center.latitude), Double.valueOf(center.longitude));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mapView = (MapView) findViewById(R.id.map);
		// Must run before init, which takes the map from this MapView.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		init();
	}

	private void init() {
		// The null check sets the map up only once, even if init were called again.
		if (aMap == null) {
			aMap = mapView.getMap();

			if (latlng != null) {
				Marker marker = aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.defaultMarker(210.0F)).draggable(true));
				marker.showInfoWindow();

				// The camera is centered on the marker first, then zoomed to level 12.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
			} else {
				finish();
			}
		}
	}

	/**
	 * 对地图加载完成后触发此回调函数
	 */
	@Override
	public void onMapLoaded() {
		Logg.e("xxx", "onMapLoaded");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

		// The list is rebuilt and its installed flags checked again on every resume, so an app
		// installed after tapping download is offered on return. Positions 0 to 2 must keep this
		// order to match the isInstalled lookups below.
		list.clear();
		list.add(0, new MapItem(baidu, "http://bs.baidu.com/lbsapp/map/BaiduMaps_Android_8-7-6_1012676b.apk"));
		list.add(1, new MapItem(gaode, "http://ftp-apk.pconline.com.cn/f347d573320a24a6701826940e9dbbbb/pub/download/201010/kgdt_v9.16.2.apk"));
		list.add(2, new MapItem(google, "http://www.google.cn/maps/about"));

		list.get(0).installed = isInstalled(baiduPackage);
		list.get(1).installed = isInstalled(gaodePackage);
		list.get(2).installed = isInstalled(googlePackage);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// a location still waited for is not needed any more
		if (help != null) {
			help.stopLocation();
		}
	}

	private void startBaidu() {
		// start holds latitude then longitude from the location callback, and the destination
		// comes from latlng; the URI declares both as gcj02. The string is parsed into an Intent
		// for the package it names, and a malformed string is only logged.
		String str = "intent://map/direction?origin=latlng:" + start[0] + "," + start[1]
				+ "|name: &destination=latlng:" + latlng.latitude + "," + latlng.longitude
				+ "|name:&mode=driving&coord_type=gcj02&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
		try {
			Intent intent = Intent.getIntent(str);
			startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void startGaode() {
		// setPackage limits the view intent to the gaodePackage app, so the custom route URI goes
		// to no other app.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=&slat=" + start[0] + "&slon=" + start[1] + "&sname=&dlat=" + latlng.latitude + "&dlon=" + latlng.longitude + "&dname=def&dev=0&m=0&t=0"));
		intent.setPackage(gaodePackage);
		startActivity(intent);
	}

	private void startGoogle() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d" + "&saddr=" + start[0] + "," + start[1] + "&daddr=" + latlng.latitude + "," + latlng.longitude + "&hl=zh"));
		i.addFlags(0);
		// The explicit class makes the route URL open in the googlePackage app.
		i.setClassName(googlePackage, "com.google.android.maps.MapsActivity");
		startActivity(i);
	}

	private void getExitMap() {
		// a second tap replaces the location of the first
		if (help != null) {
			help.stopLocation();
		}
		// The wait dialog stays up until the first position arrives; the listener then dismisses
		// it, stores start as latitude and longitude, stops locating and opens the app chooser.
		WaitDialog.build(this).show();
		help = new MapHelp(new MapHelp.OnGetLocationListener() {

			@Override
			public void onGetLocationListener(Double geoLat, Double geoLng) {
				WaitDialog.dis();
				start = new double[] { geoLat, geoLng };
				help.stopLocation();
				showSelectDialog();
			}
		});
	}

	/**
	 * Display names double as the keys onItemClick compares; the package names feed isInstalled
	 * and the launch intents.
	 */
	String baidu = "百度地图";
	String baiduPackage = "com.baidu.BaiduMap";
	String gaode = "高德地图";
	String gaodePackage = "com.autonavi.minimap";
	String google = "谷歌地图";
	String googlePackage = "com.google.android.apps.maps";
	/**
	 * Filled in onResume; read by the dialog's adapter and its click handler.
	 */
	List<MapItem> list = new ArrayList<MapActivity.MapItem>();
	private MapHelp help;

	private void showSelectDialog() {

		// Tapping outside or on cancel closes the dialog without launching anything.
		final Dialog dialog = new MyBaseDialog(MapActivity.this);
		dialog.setContentView(R.layout.layout_map_dialog);
		dialog.setCanceledOnTouchOutside(true);

		ListView listview = (ListView) dialog.findViewById(R.id.listview);
		TextView cancle = (TextView) dialog.findViewById(R.id.cancle);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public MapItem getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled through the ViewHolder kept in the view's tag, so name and
				// button visibility are set again for each position.
				ViewHolder vh;
				if (convertView == null) {
					vh = new ViewHolder();
					convertView = LayoutInflater.from(MapActivity.this).inflate(R.layout.layout_map_dialog_item, null);
					vh.name = (TextView) convertView.findViewById(R.id.name);
					vh.download = (Button) convertView.findViewById(R.id.download);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				final MapItem mapItem = getItem(position);

				vh.name.setText(mapItem.name);
				if (mapItem.installed) {
					vh.download.setVisibility(View.GONE);
				} else {
					vh.download.setVisibility(View.VISIBLE);
					// The download page URL is opened with ACTION_VIEW, and the dialog is closed.
					vh.download.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(mapItem.url);
							intent.setData(content_url);
							startActivity(intent);
							dialog.dismiss();
						}
					});
				}

				return convertView;
			}

			class ViewHolder {
				TextView name;
				Button download;
			}
		};
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Clicks are dispatched by display name, not by position. A map app that is not
				// installed shows its download button instead.
				if (list.get(position) != null && list.get(position).name != null && list.get(position).installed) {
					Logg.e("xxx", "list.get(position)=" + list.get(position));
					if (list.get(position).name.equals(baidu)) {
						startBaidu();
					} else if (list.get(position).name.equals(gaode)) {
						startGaode();
					} else if (list.get(position).name.equals(google)) {
						startGoogle();
					}
				}

				// The dialog closes after any row click, also on a row whose app is not installed.
				dialog.cancel();

			}
		});
		dialog.show();

	}

	/**
	 * installed stays false until onResume checks the package.
	 */
	class MapItem {
		public MapItem(String name, String url) {
			this.name = name;
			this.url = url;
		}

		String name;
		String url;
		boolean installed;
	}

	/**
	 * 根据包名判断应用程序是否存在
	 */
	private boolean isInstalled(String packageName) {
		// Other apps' data folders can't be seen, so the package manager is asked; the manifest
		// names these packages in its queries.
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which gives
			// the false branch.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

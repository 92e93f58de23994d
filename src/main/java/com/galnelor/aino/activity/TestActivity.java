/*
 * A developer screen where each button exercises one feature on its own. The buttons open other
 * activities, load a remote image with Fresco, send GET and POST requests through MyOkHttpClient,
 * and pick images from the gallery or from PhotoSelectorActivity. Others store several users
 * through StorageUtil, read the location through MapHelp, log storage directories, and run the
 * four flag combinations of ImageUtil.GetPic. Picked images come back through onActivityResult and
 * are uploaded with ImageHeadSendHttp through sendPicture and postPicture.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.ImageHeadSendHttp;
import com.galnelor.aino.util.ImageUtil;
import com.galnelor.aino.util.MapHelp;
import com.galnelor.aino.util.MyToast;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.http.MyOkHttpClient;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.List;

public class TestActivity extends BaseSlidingActivity {


	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, TestActivity.class);
		fatherActivity.startActivity(intent);
	}

	/**
	 * Kept as a field so the location callback can reach the same MapHelp instance and stop it.
	 */
	private MapHelp help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		ImageView test = (ImageView) findViewById(R.id.test);
		test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UmengShareAvtivity.startActivity(TestActivity.this);
			}
		});
		
		SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.my_image_view);
		Uri uri = Uri.parse("https://raw.githubusercontent.com/facebook/fresco/gh-pages/static/fresco-logo.png");
		draweeView.setImageURI(uri);

		Button test2 = (Button) findViewById(R.id.test2);
		test2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyOkHttpClient.get("https://raw.github.com/square/okhttp/master/README.md",new MyOkHttpClient.OnHttpResponseListener() {

					@Override
					public void onHttpResponseListener(String respose) {
						Logg.e("", "respose2:" + respose);
					}
				});
			}
		});

		Button test3 = (Button) findViewById(R.id.test3);
		test3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyHttpParams params = new MyHttpParams();
				params.put("username", "1");
				params.put("password", "2");
				// This POST sends fixed username and password values only to log the response. The
				// last argument is passed as null.
				MyOkHttpClient.post("https://raw.github.com/square/okhttp/master/README.md",params, new MyOkHttpClient.OnHttpResponseListener() {
					@Override
					public void onHttpResponseListener(String respose) {
						Logg.e("", "respose2:" + respose);
					}
				},null);
			}
		});

		Button test4 = (Button) findViewById(R.id.test4);
		test4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 调用相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 99 must match the case 99 branch in onActivityResult, which turns
				// the returned content URI into a file path.
				startActivityForResult(intent, 99);
			}

		});

		Button test5 = (Button) findViewById(R.id.test5);
		test5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TestActivity.this, PhotoSelectorActivity.class);
				// Passes 10 under "key_max" to the photo selector. Request code 88 matches the
				// case 88 branch, which reads the "photos" extra.
				intent.putExtra("key_max", 10);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 88);
			}
		});
		
		Button test7 = (Button) findViewById(R.id.test7);
		test7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				StorageUtil<User> storageUtil = new StorageUtil<User>(User.class,MyApplication.getInstance());
				User user = new User();
				user.uid = "1";
				// Three users with uids 1, 2 and 3 are added one after another, then read back
				// with getItems. This exercises StorageUtil as a list store rather than a single
				// item.
				storageUtil.add(user);
				User user2 = new User();
				user2.uid = "2";
				storageUtil.add(user2);
				User user3 = new User();
				user3.uid = "3";
				storageUtil.add(user3);
				List<User> users = storageUtil.getItems();
				for (User storedUser : users) {
					Logg.e("xxxx", "user.uid="+storedUser.uid);
				}
			}
		});
		
		Button test8 = (Button) findViewById(R.id.test8);
		test8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				help = new MapHelp(new MapHelp.OnGetLocationListener() {
					
					@Override
					public void onGetLocationListener(Double geoLat, Double geoLng) {
						MyToast.show(geoLat+" "+geoLng);
						// Location is stopped inside the first callback, so each button press
						// yields one toast with the latitude and longitude.
						help.stopLocation();
					}
				});
			}
		});
		Button test10 = (Button) findViewById(R.id.test10);
		test10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The directories are logged only when external storage reports MEDIA_MOUNTED.
				// Otherwise the press does nothing.
				boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
				if (sdCardExist) {
					File sdDir = Environment.getExternalStorageDirectory();
					File dataDir = Environment.getDataDirectory();
					File rootDir = Environment.getRootDirectory();
					Logg.e("", "getExternalStorageDirectory(): " + sdDir.toString());
					Logg.e("", "getDataDirectory(): " + dataDir.toString());
					Logg.e("", "getRootDirectory(): " + rootDir.toString());
				}
			}
		});
		Button test11 = (Button) findViewById(R.id.test11);
		test11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Buttons 11 to 14 call GetPic.action with the four combinations of its two
				// boolean arguments. Their results return through onActivityResult.
				ImageUtil.GetPic.action(TestActivity.this, true, false);
			}

		});
		Button test12 = (Button) findViewById(R.id.test12);
		test12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageUtil.GetPic.action(TestActivity.this, true, true);
			}

		});
		Button test13 = (Button) findViewById(R.id.test13);
		test13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageUtil.GetPic.action(TestActivity.this, false, false);
			}

		});
		Button test14 = (Button) findViewById(R.id.test14);
		test14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageUtil.GetPic.action(TestActivity.this, false, true);
			}
		});
		Button test15 = (Button) findViewById(R.id.test15);
		test15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ExampleImgReportActivity.startActivity(TestActivity.this);
			}
		});
		Button test16 = (Button) findViewById(R.id.test16);
		test16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Center center = new Center();
				center.latitude = "39.989614";
				// The coordinates are strings, because Center stores latitude and longitude as
				// text.
				center.longitude = "116.481763";
				MapActivity.startActivity(TestActivity.this, center);
			}
		});
		Button test17 = (Button) findViewById(R.id.test17);
		test17.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WikiDetailActivity.startActivity(TestActivity.this, "");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, is handed to GetPic first. Its listener uploads
		// only path.get(0), with imageType "1", and logs the returned url.
		ImageUtil.GetPic.onGetPicByResult(this, requestCode, resultCode, data, new ImageUtil.GetPic.OnImageGetListener() {
			@Override
			public void onImageGetListener(List<String> path) {
				Logg.e("", "path=" + path);
				
				MyHttpParams params = new MyHttpParams();
				params.put("image",path.get(0));
				params.put("imageType","1");
				new ImageHeadSendHttp().start(params,new BaseHttp.OnResponseListener<String>() {

					@Override
					public void onResponseListener(MyHttpResponse response, String url) {
						
						Logg.e("", "url="+url);
					}
				}, TestActivity.this);
				
			}


		});
		// The request-code branches run only when resultCode is RESULT_OK, and they run after the
		// GetPic hand-off above.
		if (resultCode == RESULT_OK) {
			Logg.e("", "onActivityResult:" + requestCode);
			switch (requestCode) {
			case 88:// 获取图集
				Bundle b = data.getExtras();
				List<PhotoModel> photos = (List<PhotoModel>) b.getSerializable("photos");
				if (photos != null) {
					Logg.e("", "onActivityResult:" + photos.size());
					sendPicture(photos, 0);
				}
				break;
			case 99: 
				String[] proj = { MediaStore.Images.Media.DATA };
				// Queries the DATA column of the picked image's content URI. The first row holds
				// the file path that is uploaded.
				Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
				int photocolumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(photocolumn);
				postPicture(path, new MyOkHttpClient.OnHttpResponseListener() {
					@Override
					public void onHttpResponseListener(String respose) {
						
					}
				});
				break;
		}
	}
}



/**
 * Uploads photos one at a time. The next upload starts only from the previous upload's callback,
 * so uploads never overlap. For example, with 3 photos it runs 0, 1, then 2, and stops because 2
 * equals size - 1. index must be a valid position in photos.
 */
private void sendPicture(final List<PhotoModel> photos, final int index) {
	postPicture(photos.get(index).getOriginalPath(), new MyOkHttpClient.OnHttpResponseListener() {
		@Override
		public void onHttpResponseListener(String respose) {
			Logg.e("", "respose2:" + respose);
			if (index < photos.size() - 1) {
				sendPicture(photos, index + 1);
			}
		}
	});
}

/**
 * Uploads one file path with imageType "1". The returned url is forwarded to listener, and upload
 * progress is only logged.
 */
private void postPicture(String path, final MyOkHttpClient.OnHttpResponseListener listener) {
	MyHttpParams params  = new MyHttpParams();
	params.put("image",path);
	params.put("imageType","1");
	new ImageHeadSendHttp().start(params,new BaseHttp.OnResponseListener<String>() {

		@Override
		public void onResponseListener(MyHttpResponse response, String url) {
			
			listener.onHttpResponseListener(url);
		}
	},new MyOkHttpClient.ProgressRequestListener() {
		@Override
		public void onRequestProgress(final int percent, final boolean done) {
			Logg.e("", "done:" + done + " percent:"+percent);
		}
	}, TestActivity.this);
	
}

}

/*
 * Starts location updates as soon as it is constructed. It registers one listener on the main
 * looper for each of the network and GPS providers the device has. Every fix is passed to
 * OnGetLocationListener as latitude and longitude. stopLocation ends the updates and clears the
 * callback first, so no late fix reaches it.
 */
package com.galnelor.aino.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.galnelor.aino.application.MyApplication;

/**
 * 定位：创建即开始定位（网络+GPS），每次定位结果在主线程回调，stopLocation停止
 */
public class MapHelp {

    /**
     * Updates come at most every 2000 ms. The distance threshold passed with this value is 0, so
     * time alone limits them.
     */
    private static final long MIN_TIME = 2000;

    private LocationManager mLocationManager;
    private OnGetLocationListener mListener;

    public interface OnGetLocationListener {
        void onGetLocationListener(Double geoLat, Double geoLng);
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mListener != null) {
                mListener.onGetLocationListener(location.getLatitude(), location.getLongitude());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public MapHelp(OnGetLocationListener listener) {
        mListener = listener;
        mLocationManager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // Providers the device lacks are skipped, because requesting updates from an
                // unknown provider throws.
                if (mLocationManager.getAllProviders().contains(provider)) {
                    mLocationManager.requestLocationUpdates(provider, MIN_TIME, 0, mLocationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限，不会有回调
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        mListener = null;
        mLocationManager.removeUpdates(mLocationListener);
    }
}

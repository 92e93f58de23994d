/*
 * Bound service that hands every client the same binder. Clients register callback binders in a
 * RemoteCallbackList. Each encryption call sends the given text, with " has encryptioned"
 * appended, to every registered callback. The lifecycle methods only log and defer to Service.
 */
package com.health.lib_service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

public class AidlService extends Service {

    private RemoteCallbackList<IServiceAidlInterface_callback> mCallbacks = new RemoteCallbackList<>();//专门用来跨进程调用Binder服务的，它可以当做一个List，区别就是这个List自带了方法可以用来管理其内部的所有监听。当有了一个Binder之后一个对象，进程间交互，需要加入Listener的时候，那么我们就可以用这个类来管理这个Listener，添加Listener的时候,自然就调用它的regsiter方法，删除插入Listener的时候，就是调用它的unregsiter方法。

    private final IServiceAidlInterface.Stub mBinder = new IServiceAidlInterface.Stub() {

        @Override
        public void registerClient(IServiceAidlInterface_callback callback) throws RemoteException {
            // Null callbacks are ignored, and unregisterClient below does the same, so neither
            // call fails on null.
            if (callback != null) {
                mCallbacks.register(callback);
            }
        }

        @Override
        public void unregisterClient(IServiceAidlInterface_callback callback) throws RemoteException {
            if (callback != null) {
                mCallbacks.unregister(callback);
            }
        }

        @Override
        public void encryption(String pass) throws RemoteException {
            Log.e("xxx", "has encryptioned");
            // For pass "abc", every registered client receives "abc has encryptioned". The text is
            // not otherwise changed.
            callBack(pass + " has encryptioned");
        }

        // one broadcast at a time: clients may call from several binder threads at once
        private synchronized void callBack(String msg) {
            // beginBroadcast returns the number of callbacks registered at this moment and must be
            // paired with finishBroadcast below before another broadcast can begin.
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    //通过下标获取单个listener对象。
                    mCallbacks.getBroadcastItem(i).onCallback(msg);
                } catch (RemoteException e) {
                    // a failed client is skipped; the others still get the message
                }
            }
            mCallbacks.finishBroadcast();
        }
    };

    @Override
    public void onCreate() {
        Log.e("AidlService", "service create");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("AidlService", "service on bind");
        // The same stub instance serves every binding client, so all of them share one callback
        // list.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.e("AidlService", "service on destroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("AidlService", "service on unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("AidlService", "service on rebind");
        super.onRebind(intent);
    }
}

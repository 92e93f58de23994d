/*
 * Runs AidlService inside the test process through Robolectric and talks to it over its AIDL
 * interface. The checks are that encryption results reach only registered callbacks and that two
 * callers at once both finish. Stub.asInterface turns the binder from onBind into an
 * IServiceAidlInterface, and the callbacks are local Stub objects, so each onCallback runs on the
 * thread that made the service call.
 */
package com.health.lib_service;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AidlServiceTest {

    static class Client extends IServiceAidlInterface_callback.Stub {
        /**
         * Messages in arrival order. The test reads them only after the service call has returned.
         */
        final List<String> messages = new ArrayList<String>();

        @Override
        public void onCallback(String message) {
            messages.add(message);
        }
    }

    @Test
    public void encryptionReachesRegisteredClientsOnly() throws RemoteException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AidlService.class);
        IBinder binder = Robolectric.buildService(AidlService.class, intent).create().get().onBind(intent);
        IServiceAidlInterface service = IServiceAidlInterface.Stub.asInterface(binder);

        Client registered = new Client();
        Client unregistered = new Client();
        // A client the service never hears of; it must stay empty as well.
        Client never = new Client();
        service.registerClient(registered);
        service.registerClient(unregistered);
        // Registering and then unregistering must leave only registered in the service.
        service.unregisterClient(unregistered);

        service.encryption("abc");

        // The service answers the input followed by " has encryptioned", exactly once for the one
        // registered client.
        assertEquals(Arrays.asList("abc has encryptioned"), registered.messages);
        assertEquals(Collections.emptyList(), unregistered.messages);
        assertEquals(Collections.emptyList(), never.messages);
    }

    @Test
    public void twoClientsCallingAtOnceBothReachEveryClient() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AidlService.class);
        IServiceAidlInterface service = IServiceAidlInterface.Stub.asInterface(
                Robolectric.buildService(AidlService.class, intent).create().get().onBind(intent));
        // a client slow to take its message, so the second call comes during the first broadcast
        List<String> messages = Collections.synchronizedList(new ArrayList<String>());
        service.registerClient(new IServiceAidlInterface_callback.Stub() {
            @Override
            public void onCallback(String message) {
                messages.add(message);
                try {
                    // The 200ms sleep keeps the first broadcast running while the second caller
                    // enters encryption, so the two broadcasts overlap.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
        List<Thread> callers = new ArrayList<Thread>();
        // One thread for each input, so the two encryption calls run at the same time.
        for (final String pass : new String[]{"a", "b"}) {
            callers.add(new Thread(() -> {
                try {
                    service.encryption(pass);
                } catch (Throwable t) {
                    // Failures are collected rather than thrown, because an exception on a worker
                    // thread would not fail the test by itself.
                    failures.add(t);
                }
            }));
        }
        for (Thread t : callers) t.start();
        // join waits for both broadcasts, sleeps included, before anything is checked.
        for (Thread t : callers) t.join();
        // An empty list means neither of the overlapping calls threw.
        assertEquals(Collections.emptyList(), failures);
        // Two messages, one for each call, none lost or doubled by the overlap.
        assertEquals(2, messages.size());
    }
}

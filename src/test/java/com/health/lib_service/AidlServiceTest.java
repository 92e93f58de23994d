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
        Client never = new Client();
        service.registerClient(registered);
        service.registerClient(unregistered);
        service.unregisterClient(unregistered);

        service.encryption("abc");

        assertEquals(Arrays.asList("abc has encryptioned"), registered.messages);
        assertEquals(Collections.emptyList(), unregistered.messages);
        assertEquals(Collections.emptyList(), never.messages);
    }
}

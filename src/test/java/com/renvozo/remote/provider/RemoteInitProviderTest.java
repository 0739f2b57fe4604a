package com.renvozo.remote.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.pm.ProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.core.app.AccountHelper;

/** The remote provider declared in the manifest sets up the remote-settings client at start. */
@RunWith(RobolectricTestRunner.class)
public class RemoteInitProviderTest {

    @Test
    public void declaredProviderInitialisesClient() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.renvozo.beautyplusme.remoteinitprovider";
        Robolectric.buildContentProvider(RemoteInitProvider.class).create(info);
        AccountHelper client = AccountHelper.getInstance();
        assertNotNull(client);
        assertEquals("http://127.0.0.1:8091", client.getOptions().getEndpoint());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.renvozo.beautyplusme.remoteinitprovider", 0));
    }

    @Test
    public void wrongAuthorityIsRefused() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "other.remoteinitprovider";
        try {
            Robolectric.buildContentProvider(RemoteInitProvider.class).create(info);
            fail("a provider under another authority must not start");
        } catch (IllegalStateException expected) {
        }
    }
}

package top.alvanix.floatingclouds.plugin.license;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseHttpClientTest {
    @Before
    public void setUp() {
        Stores.reset();
    }

    static String failure(String url) {
        return ((FetchResult.NetworkFailure) LicenseHttpClient.INSTANCE.post(url, new byte[]{1})).error;
    }

    @Test
    public void postEndsAsNetworkFailure() {
        // The HTTP method is a hidden string: post stops at setRequestMethod.
        assertEquals("ProtocolException", failure("https://127.0.0.1:9/activate"));
        assertEquals("IOException", failure("http://127.0.0.1:9/activate"));
        assertEquals("MalformedURLException", failure("no url"));
    }

    @Test
    public void appKeyHeaderComesFromTheSettings() {
        assertNull(LicenseStore.appKeyHeaderName());
        Stores.write(5, Stores.json("app_key_header", "X-App", "app_key", ""));
        assertEquals("X-App", LicenseStore.appKeyHeaderName());
        assertEquals("", LicenseStore.appKeyHeaderValue());
    }
}

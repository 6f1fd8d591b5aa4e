/*
 * Checks that the manifest makes JZApp the running application, that getAppContext returns that
 * same instance, and that getHttpClient returns one non-null client.
 */
package com.lormevio.accounting.jz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JZAppTest {

    @Test
    public void appStartsFromTheManifestWithItsContextAndSharedClient() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JZApp);
        assertSame(RuntimeEnvironment.getApplication(), JZApp.getAppContext());
        assertNotNull(JZApp.getHttpClient());
        // Two calls must return the identical instance, so every caller shares one client.
        assertSame(JZApp.getHttpClient(), JZApp.getHttpClient());
    }
}

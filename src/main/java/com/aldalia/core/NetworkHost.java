/*
 * Exposes one shared test-host client whose network calls go through the blocking HTTP service.
 */
package com.aldalia.core;

import com.dallemex.testhost.api.TestHostApi;
import com.dallemex.testhost.api.impl.TestHost;

public class NetworkHost {
    public static final TestHostApi HOST = new TestHost(new StdLibHttpsService());
}

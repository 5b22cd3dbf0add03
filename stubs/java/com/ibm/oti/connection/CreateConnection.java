// Stand-in for the J9 runtime's com.ibm.oti.connection.CreateConnection (not served anywhere):
// just what com.intel.bluetooth.tcpobex.Connection implements.
package com.ibm.oti.connection;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A connection that a connector opens for its scheme from the URL after the scheme.
 */
public interface CreateConnection extends Connection {

    void setParameters(String url, int mode, boolean timeouts) throws IOException;

    Connection setParameters2(String url, int mode, boolean timeouts) throws IOException;
}

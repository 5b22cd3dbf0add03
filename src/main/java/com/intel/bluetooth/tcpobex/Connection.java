/*
 * Wraps a connection opened under the tcpobex scheme so one object can act as an OBEX client
 * session, a session notifier and a service record holder. setParameters opens the underlying
 * connection and must run first; until then the wrapped reference is null and every forwarding
 * method throws NullPointerException. Each method casts the wrapped connection to the interface it
 * needs and forwards the call unchanged, so a call whose interface the opened connection does not
 * implement fails with ClassCastException.
 */
package com.intel.bluetooth.tcpobex;

import com.ibm.oti.connection.CreateConnection;
import com.intel.bluetooth.BluetoothConnectionNotifierServiceRecordAccess;
import com.intel.bluetooth.MicroeditionConnector;

import java.io.IOException;

import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.obex.Authenticator;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

public class Connection
		implements CreateConnection, ClientSession, SessionNotifier, BluetoothConnectionNotifierServiceRecordAccess {

	/**
	 * Set only by setParameters and then shared by all forwarding methods.
	 */
	private javax.microedition.io.Connection impl = null;

	public void setParameters(String url, int mode, boolean timeouts) throws IOException {
		impl = MicroeditionConnector.open("tcpobex:" + url, mode, timeouts);
	}

	public javax.microedition.io.Connection setParameters2(String url, int mode, boolean timeouts) throws IOException {
		setParameters(url, mode, timeouts);
		// Returns the wrapper rather than the opened connection, so later calls keep going through
		// the casts below.
		return this;
	}

	public void close() throws IOException {
		impl.close();
	}

	/**
	 * Client session calls from here to setPath need the opened connection to implement
	 * ClientSession.
	 */
	public HeaderSet connect(HeaderSet header) throws IOException {
		return ((ClientSession) impl).connect(header);
	}

	public HeaderSet createHeaderSet() {
		return ((ClientSession) impl).createHeaderSet();
	}

	public HeaderSet delete(HeaderSet header) throws IOException {
		return ((ClientSession) impl).delete(header);
	}

	public HeaderSet disconnect(HeaderSet header) throws IOException {
		return ((ClientSession) impl).disconnect(header);
	}

	public Operation get(HeaderSet header) throws IOException {
		return ((ClientSession) impl).get(header);
	}

	public long getConnectionID() {
		return ((ClientSession) impl).getConnectionID();
	}

	public Operation put(HeaderSet header) throws IOException {
		return ((ClientSession) impl).put(header);
	}

	public void setAuthenticator(Authenticator auth) {
		((ClientSession) impl).setAuthenticator(auth);
	}

	public void setConnectionID(long id) {
		((ClientSession) impl).setConnectionID(id);
	}

	public HeaderSet setPath(HeaderSet header, boolean backup, boolean create) throws IOException {
		return ((ClientSession) impl).setPath(header, backup, create);
	}

	/**
	 * Server side: both overloads need a SessionNotifier and return whatever connection it hands
	 * back for the accepted session.
	 */
	public javax.microedition.io.Connection acceptAndOpen(ServerRequestHandler handler) throws IOException {
		return ((SessionNotifier) impl).acceptAndOpen(handler);
	}

	public javax.microedition.io.Connection acceptAndOpen(ServerRequestHandler handler, Authenticator auth)
			throws IOException {
		return ((SessionNotifier) impl).acceptAndOpen(handler, auth);
	}

	/**
	 * Service record access needs the opened connection to implement the record access interface;
	 * updateServiceRecord passes its flag through as given.
	 */
	public ServiceRecord getServiceRecord() {
		return ((BluetoothConnectionNotifierServiceRecordAccess) impl).getServiceRecord();
	}

	public void updateServiceRecord(boolean state) throws ServiceRegistrationException {
		((BluetoothConnectionNotifierServiceRecordAccess) impl).updateServiceRecord(state);
	}

}

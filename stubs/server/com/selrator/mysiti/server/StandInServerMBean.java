/*
 * Part of the stand-in for the app's backend (see StandInServer): its management interface. The
 * running server registers itself under this interface in the JVM's platform MBean server, so a
 * copy of StandInServer loaded by another class loader (e.g. a Robolectric sandbox) finds and
 * reuses it instead of trying to listen on the same port again.
 */
package com.selrator.mysiti.server;

import java.util.List;
import java.util.Map;

public interface StandInServerMBean {

	void reset();

	void stop();

	int port();

	String baseUrl();

	List<Map<String, Object>> documents(String adapterId);

	List<Map<String, Object>> registrations();
}

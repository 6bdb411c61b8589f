package com.selrator.mysiti.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program here: the stand-in server, then the app under Robolectric (HostSession), which
 * reads commands from standard input. Exits with 0 at the end of the input.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		com.selrator.mysiti.server.StandInServer.start(18080);
		Result result = JUnitCore.runClasses(HostSession.class);
		for (Failure f : result.getFailures()) System.err.println(f.getTrace());
		System.out.flush();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

package com.selrator.mysiti.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The interactive session that Start runs: launches the app's launcher activity, then reads one
 * command a line from standard input until its end, runs each and prints the new screen.
 * Not named *Test, so surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostSession {

	@Test
	public void session() throws Exception {
		// standard output carries the session only; what the app prints goes to standard error
		PrintStream out = System.out;
		System.setOut(System.err);
		if (System.getenv("HOST_LOG") != null) ShadowLog.stream = System.err;
		try {
			// the device's screen, as Robolectric qualifiers: HOST_QUALIFIERS=large is a large-screen device
			String qualifiers = System.getenv("HOST_QUALIFIERS");
			if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
			Host host = Host.launch();
			out.print(host.takeLog());
			out.print(host.screen());
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				out.println("> " + line);
				out.print(host.exec(line));
				out.flush();
			}
		} finally {
			System.setOut(out);
		}
	}
}

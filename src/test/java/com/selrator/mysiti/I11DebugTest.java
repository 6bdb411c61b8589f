package com.selrator.mysiti;

import android.view.View;
import com.selrator.mysiti.host.Host;
import com.selrator.mysiti.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class I11DebugTest {
	@Test
	public void dbg() {
		StandInServer.start().reset();
		Host h = Host.launch();
		h.click("bt_employee_login"); h.type("editText2", "L2001"); h.type("editText3", "pass2"); h.click("button_login");
		h.click("Sales Dashboard");
		View v = h.find("\"L1002\"");
		for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
			System.out.println("DBG " + x.getClass().getName() + " clickable=" + x.isClickable() + " attached=" + x.isAttachedToWindow() + " hasOnClick=" + x.hasOnClickListeners());
		}
	}
}

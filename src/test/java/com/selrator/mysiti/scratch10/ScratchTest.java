package com.selrator.mysiti.scratch10;

import android.widget.Spinner;
import com.selrator.mysiti.host.Host;
import com.selrator.mysiti.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void t() throws Exception {
		StandInServer.start().reset();
		Host h = Host.launch();
		h.click("bt_employee_login"); h.type("editText2", "L3001"); h.type("editText3", "pass4"); h.click("button_login");
		h.click("Track FSE");
		Spinner sp = (Spinner) h.find("LEAD_SELECT_TL");
		System.err.println("DBG before " + ShadowLog.getLogsForTag("spinnerTL position").size());
		sp.setSelection(1);
		System.err.println("DBG after set " + ShadowLog.getLogsForTag("spinnerTL position").size());
		ShadowLooper.idleMainLooper();
		System.err.println("DBG after idle " + ShadowLog.getLogsForTag("spinnerTL position").size());
		h.settle(3000);
		System.err.println("DBG after settle " + ShadowLog.getLogsForTag("spinnerTL position").size());
	}
}

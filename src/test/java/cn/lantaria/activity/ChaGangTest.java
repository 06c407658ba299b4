/*
 * Runs the inspection round trip. The server queues a question as a push, deliverPushes hands it
 * to ReceiveService as Android would, and the question screen opens. An empty answer is refused, a
 * filled one is sent and stored by the server, and the record screen under the Statistics tab then
 * lists the question and its answer. The push must be delivered before openNext can find the
 * question screen.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.igexin.sdk.PushManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.ReportScreens;
import cn.lantaria.service.ReceiveService;

/**
 * Job 38: the regulator's inspection question arrives by push, is answered on its screen, the
 * platform keeps the answer, and the Statistics tab's record lists question and answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaGangTest {

	/** The platform's pushes since the last call reach the app's push service, as Android runs it. */
	private static void deliverPushes() {
		// takePushes drains the server's queue, so each payload is delivered once only.
		for (String payload : AppHost.server().takePushes()) {
			// A null Intent here means pushes are switched off, which the assertion message names.
			Intent delivered = PushManager.getInstance().sendTransmitMessage(payload.getBytes());
			assertNotNull("push is on", delivered);
			// Runs the service's create and start steps with flags 0 and start id 1, as the system
			// would for a fresh start.
			Robolectric.buildService(ReceiveService.class, delivered).create().startCommand(0, 1);
		}
		// Lets the main looper run the work the service posted, such as starting the question
		// screen.
		AppHost.idle(300);
	}

	@Test
	public void inspectionQuestionIsAnsweredAndRecorded() {
		EXRootActivity root = ReportScreens.login("demo", "123456");
		AppHost.server().askInspection("请报告当前在岗人员");
		deliverPushes();
		Activity ask = AppHost.openNext();
		assertEquals(ChaGangActivity.class, ask.getClass());
		assertTrue(AppHost.visibleText(ask).contains("查岗问题：请报告当前在岗人员"));

		// The first click comes with the field empty and must be refused with a toast.
		ask.findViewById(R.id.button_chagang).performClick();
		assertTrue(ShadowToast.showedToast("请输入内容"));
		((EditText) ask.findViewById(R.id.textinput)).setText("在岗3人");
		ask.findViewById(R.id.button_chagang).performClick();
		// The screen finishing is taken as the sign that the answer was accepted.
		assertTrue(AppHost.waitFor(ask::isFinishing));
		assertTrue(ShadowToast.showedToast("应答成功"));
		// The newest row is taken because the table may already hold other inspections.
		List<Map<String, Object>> asked = AppHost.server().rows("inspections");
		Map<String, Object> last = asked.get(asked.size() - 1);
		assertEquals("请报告当前在岗人员", last.get("question"));
		assertEquals("在岗3人", last.get("answer"));

		// Opens the Statistics tab; tongjiFm's view is only read after a short idle, once the tab
		// has been shown.
		root.findViewById(R.id.tab_rb_c).performClick();
		AppHost.idle(200);
		root.tongjiFm.getView().findViewById(R.id.chagang).performClick();
		Activity record = AppHost.openNext();
		assertEquals(ChaGangJiLuActivity.class, record.getClass());
		String[] answers = ReportScreens.rows((ListView) record.findViewById(R.id.chagangjilu));
		assertTrue(answers[0], answers[0].startsWith("查岗问题：请报告当前在岗人员\n查岗答案：在岗3人\n查岗时间："));
	}
}

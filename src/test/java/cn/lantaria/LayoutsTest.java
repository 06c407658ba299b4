/*
 * Inflates every layout resource once against a plain activity and collects each failure, so one
 * broken layout does not hide the others; the assertion message lists them all.
 */
package cn.lantaria;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;

/** Every layout of the app inflates through its resources, with the view classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		// R.layout's public fields are the layout ids; each is read by reflection as a static int.
		for (Field layout : R.layout.class.getFields()) {
			try {
				// Inflating against a FrameLayout parent with attachToRoot false applies the
				// layout params without adding the view.
				inflater.inflate(layout.getInt(null), new FrameLayout(activity), false);
			} catch (RuntimeException e) {
				failed.add(layout.getName() + ": " + e);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}
}

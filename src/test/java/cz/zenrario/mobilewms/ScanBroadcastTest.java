/*
 * Each subclass names a brand, a model and a scan action, builds that device's scan intent, and
 * lists the service broadcasts the app must send. Before each test the build identity is set. The
 * shared test then starts ActMain, broadcasts one scan while it is resumed and one after pause,
 * and compares the app's own outgoing broadcasts with the list.
 */
package cz.zenrario.mobilewms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * Broadcast scanning, one device a subclass: ActMain's device flags are fixed when it first loads,
 * and each test class runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScanBroadcastTest {
	/**
	 * The brand is set as both brand and manufacturer; scanAction is the action of the intent the
	 * device broadcasts for a scan.
	 */
	final String brand, model, scanAction;
	/**
	 * Actions the app itself must broadcast, in this order, across start and pause; the list is
	 * empty for devices given none.
	 */
	final List<String> serviceActions;

	ScanBroadcastTest(String brand, String model, String scanAction, String... serviceActions) {
		this.brand = brand;
		this.model = model;
		this.scanAction = scanAction;
		this.serviceActions = Arrays.asList(serviceActions);
	}

	/** The device's scan broadcast carrying code. */
	abstract Intent scan(String code);

	@Before
	public void setDevice() {
		ShadowBuild.setBrand(brand);
		ShadowBuild.setManufacturer(brand);
		ShadowBuild.setModel(model);
	}

	@Test
	public void scanBroadcastGoesToWebAppWhileResumed() {
		ActivityController<ActMain> ctl = Host.start(Host.URL);

		// The code A'1 contains a quote, which arrives escaped as A\'1 inside the JavaScript call.
		RuntimeEnvironment.getApplication().sendBroadcast(scan("A'1"));
		Host.idle();
		assertEquals("javascript: hybridAction('scan', 'A\\'1');", Host.lastLoaded(ctl.get()));

		// After pause the B2 scan is not passed on, so the last loaded URL is still the first
		// scan.
		ctl.pause();
		RuntimeEnvironment.getApplication().sendBroadcast(scan("B2"));
		Host.idle();
		assertEquals("javascript: hybridAction('scan', 'A\\'1');", Host.lastLoaded(ctl.get()));

		// Every recorded broadcast whose action differs from scanAction came from the app, and
		// their actions in order must equal serviceActions.
		List<String> sent = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (!scanAction.equals(i.getAction()))
				sent.add(i.getAction());
		assertEquals(serviceActions, sent);
	}
}

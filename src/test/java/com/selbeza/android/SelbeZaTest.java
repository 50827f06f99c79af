/*
 * Runs the SelbeZa activity under Robolectric against a local HTTP server that reports a chosen
 * newest version, then checks the page loaded, the update dialog and the market link. Each test
 * goes through launch, which starts the server, points the JVM's HTTP proxy at it, builds the
 * activity and blocks until ServiceHandler has logged twice; the @After hook then stops that
 * server.
 */
package com.selbeza.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SelbeZaTest
{
	private UpdateServer server;

	/** Starts SelbeZa against the stand-in and waits for its update check. */
	private SelbeZa launch(int newest, boolean serverUp, boolean destroy) throws Exception
	{
		server = new UpdateServer(newest);
		// The proxy settings send the app's plain-HTTP requests to the local server, whatever host
		// the URL names.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.port());
		// Stopping the server before the activity starts leaves the proxy port closed, so the
		// request fails.
		if (!serverUp) server.stop();
		ActivityController<SelbeZa> controller = Robolectric.buildActivity(SelbeZa.class).setup();
		// Destroying right after setup means the check finishes only after the activity is gone.
		if (destroy) controller.destroy();
		// Polls every 50 ms for at most 200 rounds, about 10 seconds, until two ServiceHandler log
		// lines appear.
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("ServiceHandler").size() < 2; i++)
			Thread.sleep(50);
		assertEquals(2, ShadowLog.getLogsForTag("ServiceHandler").size());
		// Runs the tasks the check posted to the main thread before the assertions look for a
		// dialog.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	@Test
	public void opensLoginPageAndStaysQuietWhenUpToDate() throws Exception
	{
		SelbeZa activity = launch(1, true, false);
		assertEquals("file:///android_asset/www/login.html", shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
		assertTrue(ShadowLog.getLogsForTag("ServiceHandler").toString().contains("Up to Date1"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionOffersMarket() throws Exception
	{
		SelbeZa activity = launch(2, true, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
		// Clicking the positive button and then idling the looper starts the market intent that is
		// checked next.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pname:com.selbeza.android", market.getDataString());
	}

	@Test
	public void unreachableServerGivesNoPrompt() throws Exception
	{
		launch(2, false, false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noPromptWhenLeftBeforeCheckEnds() throws Exception
	{
		launch(2, true, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

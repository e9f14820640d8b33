/*
 * Runs MainActivity under Robolectric with no client package present and checks the surface's
 * debug report, the error reader dialog and the failure dialog. Each test starts from the activity
 * that startActivity sets up. That method waits for the boot thread to leave BOOTING, then for
 * work to reach the main looper, then runs it. The tests read and change static state in
 * AndroidGameClientBootstrap and AppCrashReporter, so the generation numbers they pass matter.
 */
package com.lanvitix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class MainActivityTest
{
	private MainActivity activity;
	private AndroidGameSurfaceView surface;

	@Before
	public void startActivity() throws InterruptedException
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The surface is the first child of the content view's first child; a change to
		// MainActivity's layout breaks this cast.
		surface = (AndroidGameSurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// The boot runs on its own thread and posts its outcome to the UI thread.
		for (int i = 0; i < 500 && AndroidGameClientBootstrap.clientStateSnapshot().status
			== AndroidGameClientBootstrap.BootOutcome.Status.BOOTING; i++)
		{
			// Polls at most 500 times 10 ms, about five seconds, then goes on even if the boot is
			// still running.
			Thread.sleep(10);
		}
		// Then waits up to about two seconds while the main looper is idle, that is, until the
		// posted outcome arrives.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
		{
			Thread.sleep(10);
		}
		// Runs what was posted, so the surface shows the boot outcome before a test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootWithoutClientPackageShowsPackageMissingOnSurface()
	{
		assertEquals(AndroidGameClientBootstrap.BootOutcome.Status.PACKAGE_MISSING,
			AndroidGameClientBootstrap.clientStateSnapshot().status);
		String report = surface.buildDebugReport();
		// Each report field ends in a newline, which these exact substring matches rely on.
		assertTrue(report, report.contains("status=Client failed\n"));
		assertTrue(report, report.contains("detail=Client package missing: "));
		assertTrue(report, report.contains("world=203.0.113.10:43594\n"));
		assertTrue(report, report.contains("redErrorCode=ERR-PKG-"));
	}

	@Test
	public void errorReaderShowsLastRecordedCrash()
	{
		// A new client run clears any earlier client failure, which would take the summary's place.
		AppCrashReporter.beginNativeClient(AppCrashReporter.currentNativeGeneration() + 1L);
		// Recorded under the generation just begun, so the reader shows it as the last crash.
		AppCrashReporter.record(activity, "Uncaught on main", new IllegalStateException("boom"));
		activity.showErrorReader();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0)).getText().toString();
		// (?s) lets the trailing .* run across the lines that follow the summary.
		assertTrue(text, text.matches("(?s)Last crash \\d+s ago: Uncaught on main / IllegalStateException: boom .*"));
	}

	@Test
	public void clientFailureReportedThroughFailureUiShowsOnActivity()
	{
		AppCrashReporter.beginNativeClient(7L);
		// Passes the generation begun on the line above.
		NativeClientFailureUi.fatal(7L, "Engine stopped in test");
		// Runs what the failure UI posted to the main looper before the dialog and report are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Engine stopped in test",
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(surface.buildDebugReport().contains("status=Client failed\ndetail=Engine stopped in test\n"));
		assertTrue(AppCrashReporter.hasPendingNativeFailure(activity));
	}
}

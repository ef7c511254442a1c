/*
 * Robolectric tests for the launch screen (Main2Activity) and the picture grid. Main2Activity's
 * ads come from the InterstitialAd stub, which reports loaded one second after a load only if the
 * network is connected, and closes a shown ad one second later. The tests set connectivity,
 * advance the shared fake clock and drain the main looper so those delayed messages run.
 */
package net.selrato.deletedphotosapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.*;
import android.view.View;
import android.widget.GridView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	// The start: prints the first screen's texts.
	@Test
	public void launch()
	{
		// The launch intent's activity is cast to Main2Activity, so the test fails if the launcher
		// is another class.
		Main2Activity activity=(Main2Activity)InstrumentationRegistry.getInstrumentation().startActivitySync(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.selrato.deletedphotosapps"));
		String texts=shadowOf(activity.getWindow().getDecorView()).innerText();
		// The screen text is printed before the check, so a failing run still shows what was
		// displayed.
		System.out.println(texts);
		idle();
		assertTrue(texts.contains("folder. Exit Recover Now") && activity.interstitial.isLoaded());
	}

	static void idle()
	{
		// Moves the looper clock five seconds ahead and runs every message due by then, including
		// the stub's one-second load and close messages.
		ShadowLooper.idleMainLooper(5,TimeUnit.SECONDS);
	}

	static Main2Activity start(boolean online,int seconds)
	{
		// This is set before the activity is built, and the stub reads it only when its load
		// message runs.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setConnectionStatus(online?State.CONNECTED:State.DISCONNECTED);
		Main2Activity activity=Robolectric.setupActivity(Main2Activity.class);
		// The sleep advances Robolectric's clock, which all activities share, so later calls also
		// age earlier activities. For example, start(true,1) lets the stub's load message, due at
		// +1000 ms, run and succeed.
		SystemClock.sleep(seconds*1000);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void exitAndBackFinishAndShowTheAd()
	{
		Main2Activity activity=start(true,1);
		activity.findViewById(R.id.button).performClick();
		// The ad is shown first, so the activity should finish only after the stub closes it one
		// second later.
		assertFalse(activity.isFinishing());
		idle();
		assertTrue(activity.isFinishing() && activity.interstitial.isLoaded());
		activity=start(false,0);
		activity.findViewById(R.id.button).performClick();
		assertTrue(activity.isFinishing());
		activity=start(true,1);
		activity.onBackPressed();
		// The stub's show() clears loaded, so false here means the ad was shown as the activity
		// finished.
		assertTrue(activity.isFinishing() && !activity.interstitial.isLoaded());
	}

	@Test
	public void recoverNowOpensMainActivityOnceTheAdCloses()
	{
		Main2Activity activity=start(false,0);
		activity.findViewById(R.id.button2).performClick();
		assertSame(activity.intent,shadowOf(activity).getNextStartedActivity());
		activity=start(true,1);
		activity.findViewById(R.id.button2).performClick();
		// Online, the next activity must wait for the ad to close.
		assertNull(shadowOf(activity).getNextStartedActivity());
		idle();
		assertSame(activity.intent,shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedLoadIsRetriedOnlyAfterTwoMinutes()
	{
		Main2Activity looping=start(false,121);
		idle();
		Main2Activity early=start(false,119),late=start(false,121);
		start(true,1);
		// All three loads fail offline. Only late, which waited past 120 seconds, is expected to
		// hold an ad after the network comes back.
		assertTrue(!looping.interstitial.isLoaded() && !early.interstitial.isLoaded() && late.interstitial.isLoaded());
	}

	@Test
	public void tappedPictureIsCopiedToRestoredImages() throws Exception
	{
		// With no thumbnails folder yet, the list is empty and the empty view shows.
		assertEquals(View.VISIBLE,grid().getEmptyView().getVisibility());
		File storage=Environment.getExternalStorageDirectory(),thumbnails=new File(storage,"DCIM/.thumbnails");
		thumbnails.mkdirs();
		for (String name : new String[] {"a.jpg","b.PNG","c.txt"})
		{
			// Each file's content is its own name, so the copy can be compared with the name's
			// bytes.
			Files.write(new File(thumbnails,name).toPath(),name.getBytes());
		}
		GridView grid=grid();
		assertEquals(2,grid.getCount());
		grid.performItemClick(null,1,1);
		// The file order from listFiles is not fixed, so the test reads the tapped item instead of
		// assuming its name.
		File picture=(File)grid.getItemAtPosition(1);
		assertArrayEquals(picture.getName().getBytes(),Files.readAllBytes(new File(storage,"Restored Images/"+picture.getName()).toPath()));
		assertEquals("Image restored to 'Restored Images'",ShadowToast.getTextOfLatestToast());
		// Once the source is deleted, opening it throws, which gives the failure toast.
		picture.delete();
		grid.performItemClick(null,1,1);
		assertEquals("Image could not be restored",ShadowToast.getTextOfLatestToast());
	}

	static GridView grid()
	{
		// Each call builds a new MainActivity, which lists the folder again.
		return (GridView)Robolectric.setupActivity(MainActivity.class).findViewById(R.id.gridView);
	}
}

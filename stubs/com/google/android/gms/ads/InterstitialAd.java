// Stand-in for the ad service's interstitial: a load fails (error 2) offline, else it loads; shown, it closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class InterstitialAd extends Handler
{
	Context context;
	AdListener listener;
	boolean loaded;

	public InterstitialAd(Context context)
	{
		super(Looper.getMainLooper());
		this.context=context;
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		this.listener=listener;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void loadAd(AdRequest request)
	{
		sendEmptyMessageDelayed(0,1000);
	}

	public void show()
	{
		if (loaded)
		{
			loaded=false;
			// Closes itself one second after show, whereas the real ad stays on screen until the
			// user dismisses it.
			sendEmptyMessageDelayed(1,1000);
		}
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message.what==1)
		{
			listener.onAdClosed();
			return;
		}
		NetworkInfo network=((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		loaded=network!=null&&network.isConnected();
		if (!loaded)
		{
			listener.onAdFailedToLoad(2);
		}
	}
}

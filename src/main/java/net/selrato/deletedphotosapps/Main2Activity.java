/*
 * Shows an instruction screen with an exit button, a recover button, a banner ad and an
 * interstitial ad. Each button shows the interstitial if one is loaded, otherwise it acts at once:
 * exit finishes the activity and recover opens MainActivity. Each click swaps in a new AdListener,
 * so what happens when the ad closes depends on which button was pressed last. All failed-load
 * handlers share lastTimeAdFail and reload at most once every 120000 ms. loadInterstitialAds must
 * run in onCreate before any click, because every handler dereferences interstitial.
 */
package net.selrato.deletedphotosapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Main2Activity extends AppCompatActivity
{
    /**
     * Built once in onCreate and reused by both recover paths, the immediate one and the one after
     * the ad closes.
     */
    Intent intent;
    AdView mAdView,mAdView2;
    public InterstitialAd interstitial;
    /**
     * Starts at construction time, so a load failure in the first two minutes never retries.
     */
    private long lastTimeAdFail=System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Loads the banner too; called before the listeners are set because they read
        // interstitial.
        loadInterstitialAds();

        TextView textview=(TextView)findViewById(R.id.textView);
        textview.setText("Do you want to recover deleted photos? \n" +
                "Ok good lets move on\n" +
                "What you need to do is just click on the button below titled 'Recover Now'\n" +
                "After that just click on the image you want to recover and the image will be recovered and" +
                " copied back a to folder named 'Restored Images' Also You can view and get that image from that folder.");

        Button exitButton=(Button)findViewById(R.id.button);
        Button recoverButton=(Button)findViewById(R.id.button2);

        intent=new Intent(this,MainActivity.class);


        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (interstitial.isLoaded())
                {
                    interstitial.show();
                }
                else
                {
                    finish();
                }

                // Replaces the default listener, so closing the ad reloads it and then finishes
                // the activity.
                interstitial.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        AdRequest adsRequest = new AdRequest.Builder().build();

                        interstitial.loadAd(adsRequest);

                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        long currentTimeStamp=System.currentTimeMillis();

                        // Example: with lastTimeAdFail at t, a failure at t+30000 does nothing,
                        // while one at t+130000 reloads and moves the stamp to t+130000.
                        if (currentTimeStamp>lastTimeAdFail+120000)
                        {
                            lastTimeAdFail=currentTimeStamp;
                            AdRequest adsRequest = new AdRequest.Builder().build();

                            interstitial.loadAd(adsRequest);
                        }
                    }
                });

            }
        });

        recoverButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same pattern as exit, but the fallback opens MainActivity and this activity
                // stays open beneath it.
                if (interstitial.isLoaded())
                {
                    interstitial.show();
                }
                else
                {
                    startActivity(intent);
                }

                // The listener set here survives, so a later ad close reopens MainActivity unless
                // another click replaces it.
                interstitial.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        AdRequest adsRequest = new AdRequest.Builder().build();

                        interstitial.loadAd(adsRequest);

                        // Reloads first so a fresh interstitial is pending by the time the user
                        // returns here.
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        long currentTimeStamp=System.currentTimeMillis();

                        // Same two-minute throttle as the exit handler, sharing the same
                        // timestamp.
                        if (currentTimeStamp>lastTimeAdFail+120000)
                        {
                            lastTimeAdFail=currentTimeStamp;
                            AdRequest adsRequest = new AdRequest.Builder().build();

                            interstitial.loadAd(adsRequest);
                        }
                    }
                });

            }
        });

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // An ad is shown only if one is already loaded; there is no fallback action here.
        if (interstitial.isLoaded())
        {
            // An empty listener replaces any earlier one, so closing this ad neither reloads nor
            // navigates.
            interstitial.setAdListener(new AdListener()
            {
            });
            interstitial.show();
        }
    }

    private void loadInterstitialAds()
    {

        // The banner loads independently of the interstitial and has no listener.
        mAdView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // The ad unit id comes from a string resource and must be set before the first loadAd.
        String adstring=getResources().getString(R.string.interstitial_ad_unit_id);
        interstitial=new InterstitialAd(this);
        interstitial.setAdUnitId(adstring);

        AdRequest adsRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adsRequest);

        // Default listener: closing the ad only requests a new one and does not navigate.
        interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                AdRequest adsRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adsRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                long currentTimeStamp=System.currentTimeMillis();
                // A failure reloads only if more than 120000 ms have passed since the last stamped
                // failure.
                if (currentTimeStamp>lastTimeAdFail+120000)
                {
                    lastTimeAdFail=currentTimeStamp;
                    AdRequest adsRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adsRequest);
                }

            }
        });
    }
}

/*
 * Splash screen that loads two logo sounds and, once both are ready, plays a timed sequence. The
 * first sound and the logo fade-in come first, the frame animation follows after 1000 ms, the
 * second sound 1000 ms later, and the switch to ActivityLoading after 300 ms more. Like the deep
 * link activity, it reports deferred Facebook installs, and it forwards pause and resume to
 * GlobalApplication.
 */
package com.cytanor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.applinks.AppLinkData;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.ToastAnalytics;

public class ActivityIntro extends FragmentActivity implements DialogInterface.OnDismissListener
{	
	private ImageView imageViewLogo = null;
	private ImageView imageViewAnimation = null;
    
    private SoundPool sound;
    private int logoSoundFirst;
    private int logoSoundSecond;
	    
	/**
	 * Both the timed sequence and onDismiss run this, so either path starts ActivityLoading.
	 * finish keeps Back from returning to the splash, and the fade replaces the default
	 * transition.
	 */
	Runnable rIntent = new Runnable()
	{
        @Override
        public void run()
        {
			Intent intent = new Intent(ActivityIntro.this, ActivityLoading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);		
		
		imageViewLogo = (ImageView)findViewById(R.id.imageViewIntro);
		imageViewAnimation = (ImageView)findViewById(R.id.imageViewAnimation);
		
		initializeLogoSoundPool();
		
        ToastAnalytics.initialize(this);
        AppLinkData.fetchDeferredAppLinkData(
                this.getApplicationContext(),
                new AppLinkData.CompletionHandler()
                {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
                    {
                    	if (appLinkData != null)
                    	{
                            ToastAnalytics.traceFacebookInstall(getBaseContext(), String.valueOf(appLinkData.getTargetUri()));
                    	}
                    }
                });
        
    	// Analytics still run, but the splash closes at once if the game is already running, and the
    	// sound load callback then starts nothing.
    	if (ActivityGameScreen.isApplicationRunning == true)
    	{
    		finish();
    	}		
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
        // The cast requires the application object to be a GlobalApplication; any other
        // application class throws ClassCastException here.
        GlobalApplication controller = (GlobalApplication)getApplicationContext();
        controller.onActivityPaused(this); 
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
        GlobalApplication controller = (GlobalApplication)getApplicationContext();
        controller.onActivityResumed(this);
	}
	
	private void initializeLogoSoundPool()
	{
	    // At most one stream plays at a time, on the music stream, and the quality argument is 0.
	    sound = new SoundPool(1 , AudioManager.STREAM_MUSIC , 0);
	    	    	    
	    // Fires for each loaded sample; the sequence starts once, when the last of the two has loaded,
	    // unless onCreate has already closed the splash.
	    sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
	    {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
			
			{
				if (sampleId == logoSoundSecond && !isFinishing())
					playFirstSound();
			}
		});
	    	    
	    // load returns a sample id at once while decoding continues; completion is reported
	    // through the listener above, which waits for the second id.
	    logoSoundFirst  = sound.load(getBaseContext(), R.raw.logo_grin_first, 1);
	    logoSoundSecond = sound.load(getBaseContext(), R.raw.logo_grin_second, 1);
	}
	
	private void playFirstSound()
	{
		playEffect(logoSoundFirst);
		
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_logo);
        
        imageViewLogo.setVisibility(View.VISIBLE);
        imageViewLogo.startAnimation(myFadeInAnimation);
    	
        // The frame animation starts 1000 ms after the first sound and the logo fade-in.
        new Handler().postDelayed(new Runnable()
        {			
			@Override
			public void run()
			{				
				startAnimation();
			}
		}, 1000);
	}
	
	private void startAnimation()
	{
		// Setting the animation list as background makes getBackground return an
		// AnimationDrawable, which start then runs frame by frame.
		imageViewAnimation.setBackgroundResource(R.drawable.logo_animation_list);
		AnimationDrawable logoAnimation = (AnimationDrawable)imageViewAnimation.getBackground();
	
		if( logoAnimation != null )
			logoAnimation.start();
		
		// Example: the second sound plays 1000 ms after the frames start, and rIntent runs 300 ms
		// later, about 2300 ms after the first sound.
		new Handler().postDelayed(new Runnable()
		{			
			@Override
			public void run()
			{
				playEffect(logoSoundSecond);
				
				Handler handle = new Handler();
				handle.postDelayed(rIntent, 300);				
			}
		}, 1000);
	}

	/**
	 * Runs when a dialog that has this activity as its dismiss listener closes, and starts the
	 * same switch to ActivityLoading after 20 ms.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Handler handle = new Handler();
		handle.postDelayed(rIntent, 20);
	}
	
	public void playEffect(int effectId)
	{
		// The stored volume is scaled by 100 to SoundPool's 0.0 to 1.0 range on both channels. For
		// example, 50 gives 0.5 left and right, with priority 1, no loop and rate 1.0.
		int volume = SettingDataManager.getIntSettingData("volumeEffect");
 
		int MaxVolume = 100;
		sound.play(effectId, (float)volume*1.0f / (float)MaxVolume, (float)volume*1.0f / (float)MaxVolume, 1, 0, 1.0f);
	}
}

/*
 * Entry activity for a deep link. It fetches deferred Facebook app link data and reports the
 * target URI to analytics. It then either opens the intro screen or, if the game is already
 * running, closes itself.
 */
package com.cytanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.applinks.AppLinkData;
import com.cytanor.common.ToastAnalytics;

public class ActivityFBDeeplink extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

	    ToastAnalytics.initialize(this);
        // The fetch completes asynchronously, so the handler runs later; a null result means there
        // is no deferred link and is skipped.
        AppLinkData.fetchDeferredAppLinkData(
                this,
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
        
    	// Only the else branch finishes this activity; when the intro is started, this activity
    	// stays underneath it.
    	if (ActivityGameScreen.isApplicationRunning == false)
    	{
	        Intent intent = new Intent( this, ActivityIntro.class );
			startActivity( intent );
    	}
    	else
    	{
    		finish();
    	}
	}
}

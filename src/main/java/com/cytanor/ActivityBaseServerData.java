/*
 * Base activity that wraps its context with the Typekit wrapper before attaching, so subclasses
 * inflate views with that wrapped context; QuerySuccess is an empty hook they can override.
 */
package com.cytanor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.tsengvn.typekit.TypekitContextWrapper;

public class ActivityBaseServerData extends AppCompatActivity {
	
	/**
	 * Callback for a successful request; subclasses override it.
	 */
	public void QuerySuccess(String callbackURL) {
		
	}
	
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }
}

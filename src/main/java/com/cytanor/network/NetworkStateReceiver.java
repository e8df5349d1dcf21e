/*
 * Keeps a process-wide connected flag for mobile and Wi-Fi networks and tells registered listeners
 * when it flips. The flag is first computed when the class loads, using the global application
 * context, and afterwards is updated only by onReceive when a connectivity broadcast arrives.
 * Listeners and the flag are static, so every receiver instance shares them.
 */
package com.cytanor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cytanor.GlobalApplication;

import java.util.LinkedList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver
{
	private static final String TAG = NetworkStateReceiver.class.getCanonicalName();

	/**
	 * Shared by all instances; addListener keeps it free of duplicates.
	 */
	private static List<NetworkStateListener> mListenerList = new LinkedList<NetworkStateListener>();

	private static boolean mIsConnected = checkNetworkState();

	public static interface NetworkStateListener
	{
		public void onConnected();

		public void onDisconnected();
	}

	/**
	 * Returns true when either the mobile or the Wi-Fi network reports connected; any exception,
	 * such as a missing context, yields false.
	 */
	private static boolean checkNetworkState()
	{
		boolean isConnected = false;
		
		try
		{
			ConnectivityManager connManager = (ConnectivityManager)GlobalApplication.getGlobalApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo state_3g = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo state_wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Devices without a given radio return null for that network type
			if((state_3g == null || !state_3g.isConnected()) && (state_wifi == null || !state_wifi.isConnected()))
			{
				isConnected = false;
			}
			else
			{
				isConnected = true;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, e.getMessage(), e);
		}
		
		return isConnected;
	}

	public static void clearListener()
	{
		mListenerList.clear();
	}

	public static void addListener(NetworkStateListener listener)
	{
		if(!mListenerList.contains(listener))
		{
			mListenerList.add(listener);
		}
	}

	public static void removeListener(NetworkStateListener listener)
	{
		mListenerList.remove(listener);
	}

	/**
	 * Returns the cached flag without querying the system, so it reflects the last broadcast or
	 * the class-load check.
	 */
	public static boolean networkConnected()
	{
		return mIsConnected;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			final boolean isConnected = checkNetworkState();

			Log.d(TAG, isConnected ? "connected" : "disconnected");

			// Listeners hear only transitions: two disconnected broadcasts in a row produce one
			// onDisconnected call, and a broadcast matching the current state produces none.
			if(isConnected != mIsConnected)
			{
				mIsConnected = isConnected;

				if(mListenerList.size() > 0)
				{
					for(NetworkStateListener listener : mListenerList)
					{
						if(isConnected)
						{
							listener.onConnected();
						}
						else
						{
							listener.onDisconnected();
						}
					}
				}
			}
		}
	}
}

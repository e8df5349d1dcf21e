/*
 * Receives an alarm broadcast and posts a notification carrying the message extra; tapping it
 * opens ActivityGameScreen over its parent stack.
 */
package com.cytanor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	    // requestCode defaults to 0 and serves as both the PendingIntent request code and the
	    // notification id. A repeat with the same code replaces the shown notification, and
	    // FLAG_UPDATE_CURRENT updates the existing PendingIntent.
	    int requestCode = intent.getIntExtra("requestCode", 0);
	    String message = intent.getStringExtra("message");
	    
	    // Build notification
	    Intent notificationIntent = new Intent(context, ActivityGameScreen.class);
	    
	    // addParentStack adds ActivityGameScreen's manifest parents, so pressing Back from it goes
	    // to them.
	    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
	    stackBuilder.addParentStack(ActivityGameScreen.class);
	    stackBuilder.addNextIntent(notificationIntent);
	    
	    PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	    Uri soundUri = Uri.parse("android.resource://com.example.cytanor/2131165211"); 
	    
	    Notification notification = builder.setContentTitle("").setContentTitle(context.getString(R.string.app_name)).setContentText(message)
	    							.setTicker(message).setSmallIcon(R.mipmap.ic_launcher)
	    							.setSound(soundUri).setContentIntent(pendingIntent).build();
	    // Auto cancel removes the notification once the user taps it.
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    
	    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.notify(requestCode, notification);
	}
}

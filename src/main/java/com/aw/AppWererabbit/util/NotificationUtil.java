package com.aw.AppWererabbit.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.aw.AppWererabbit.helper.SoundHelper;
import com.aw.AppWererabbit.helper.VibratorHelper;

/**
 * 
 * Simple notifications helper
 *
 */
public final class NotificationUtil{
	
	/**
	 * These mirror the NotificationCompat priority levels -2 to 2. showNotification maps them one
	 * by one, so any other int ends up as the default priority.
	 */
	public static final int PRIORITY_DEFAULT 	= 0;
	public static final int PRIORITY_LOW 		= -1;
	public static final int PRIORITY_MINIMUM 	= -2;
	public static final int PRIORITY_HIGH 		= 1;
	public static final int PRIORITY_MAXIMUM 	= 2;


	/**
	 * Opens activityClass on tap and always plays the system notification sound URI. It sets no
	 * large icon and no priority override.
	 */
	public static void showSimpleNotification(
			Context context,
			Class activityClass,
			int requestCode,
			int notificationId,
			String notificationChannelId,
			int icon,
			long dateInMillis,
			boolean showDate,
			String tickerText,
			String title,
			String content,
			boolean cancelable,
			int flags,
			boolean vibrateOnce,
			boolean playSound		
			){

		Intent startIntent = new Intent(context, activityClass);	
		// SINGLE_TOP with CLEAR_TOP reuses a running instance and clears the activities above it,
		// so repeated taps do not stack new copies.
		startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same requestCode, so
		// older notifications built with it stop launching anything.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationUtil.showNotification(
				context,
				pendingIntent,
				notificationId,
				notificationChannelId,
				icon,
				null, 
				dateInMillis,
				showDate,
				tickerText,
				title,
				content,
				cancelable,
				flags,
				vibrateOnce,
				playSound,
				"content://settings/system/notification_sound",
				false,
				0
				);		

	}
	
	/**
	 * 
	 * @param context
	 * @param pendingIntent - started when the notification is clicked
	 * @param notificationId
	 * @param notificationChannelId - used on api #26 and above
	 * @param iconId - small icon
	 * @param statusBarIconBitmap - large icon, may be null
	 * @param dateInMillis - negative: not set, 0: current time, positive: this time
	 * @param showDate
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @param cancelable - can notification be canceled by click on it?
	 * @param writableFlags - Use <code>Notification.FLAG_*</code> constants
	 * @param vibrateOnce
	 * @param playSound
	 * @param sound - ringtone uri played when playSound is set
	 * @param useHighPriority - apply the priority parameter
	 * @param priority - -2 (min), -1 (low), 1 (high), 2 (max), anything else is default
	 */
	public static void showNotification(
			Context context, 
			PendingIntent pendingIntent,

			int notificationId,
			String notificationChannelId,
			int iconId,
			Bitmap statusBarIconBitmap,
			
			long dateInMillis,
			boolean showDate,
			String tickerText,
			String contentTitle,
			String contentText, 
			boolean cancelable,			
			int writableFlags,
			boolean vibrateOnce, 
			boolean playSound, 
			String sound,
			boolean useHighPriority,
			int priority //android.app.Notification.PRIORITY_ ... 
			){

			NotificationCompat.Builder builder;

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// From API 26 the channel id must name a channel that already exists. This method
			// never creates one.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {				
				
				builder = new NotificationCompat.Builder(context, notificationChannelId);				
			}else{
				builder = new NotificationCompat.Builder(context);				
			}

			builder.setContentIntent(pendingIntent);		
			builder.setSmallIcon(iconId);
			if(statusBarIconBitmap!=null) builder.setLargeIcon(statusBarIconBitmap);
			// A negative value leaves "when" untouched, so the builder keeps its own default. Zero
			// stamps the current time.
			if(dateInMillis<0){
				//when is not set
			}else if(dateInMillis>0){
				builder.setWhen(dateInMillis);
			}else{
				//current date
				builder.setWhen(System.currentTimeMillis());
			}
			builder.setShowWhen(showDate);
			builder.setAutoCancel(cancelable);
			// Null and empty strings are both treated as absent and are not set.
			if(contentTitle!=null && contentTitle.length()>0) builder.setContentTitle(contentTitle);
			if(contentText!=null && contentText.length()>0) builder.setContentText(contentText);
			if(tickerText!=null && tickerText.length()>0) builder.setTicker(tickerText);

			// Priority is only applied when useHighPriority is set. From API 26 the channel
			// importance governs instead.
			if(useHighPriority){
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
					switch(priority){
					case PRIORITY_MINIMUM:
						builder.setPriority(NotificationCompat.PRIORITY_MIN);
						break;
					case PRIORITY_LOW:
						builder.setPriority(NotificationCompat.PRIORITY_LOW);
						break;
					case PRIORITY_HIGH:
						builder.setPriority(NotificationCompat.PRIORITY_HIGH);
						break;
					case PRIORITY_MAXIMUM:
						builder.setPriority(NotificationCompat.PRIORITY_MAX);
						break;
					default:
					case PRIORITY_DEFAULT:
						builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
						break;
					}
				}
			}

			Notification notification;
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
				notification = builder.build();
			}else{
				notification = builder.getNotification();
			}

			// Flags are ORed in after build, so they add to whatever the builder set and can never
			// clear a flag such as the one from setAutoCancel.
			if(writableFlags!=0) notification.flags |= writableFlags;

			notificationManager.notify(notificationId, notification);

			// Sound and vibration are played by this code after posting, separately from any
			// channel sound. A null or empty sound plays nothing.
			if(playSound){
				if(!TextUtils.isEmpty(sound)){
					SoundHelper.playNotificationRingtone(context, sound);
				}
			}
			if(vibrateOnce){
				VibratorHelper.singleDefaultVibrate(context);
			}
	}


	public static void cancelNotification(Context context, int notificationId){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
}

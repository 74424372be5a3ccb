/*
 * Receives push messages and turns them into system notifications, leaving the main activity, app
 * name and icons to subclasses. onMessage reads the push extras, decodes the message text, asks
 * GCMBelnoVexManager for a receive code to get the mode, then fetches push content asynchronously.
 * When the push names an image, it loads the attached bitmap before calling showNotification;
 * otherwise it calls showNotification directly. showNotification sends a tap either to the
 * subclass's main activity or to OpenURLActivity, depending on the link length. onRegistered
 * stores the registration ID through GCMConstants.
 */
package com.talnoria.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.net.URLDecoder;

import kr.co.belnovex.android.GCMConstants;
import kr.co.belnovex.android.GCMBelnoVexManager;
import kr.co.belnovex.android.NetworkUtility;

import org.json.JSONObject;

public abstract class GCMBasicIntentService extends GCMBaseIntentService {
	/**
	 * The activity opened when a push has no usable link; showNotification starts it with flags
	 * that clear the task.
	 */
	protected abstract Class<? extends Activity> mainActivity();
	protected abstract String appName();
	protected abstract int appIconId();
	/**
	 * May return null, in which case no large icon is set; showNotification calls it twice, once
	 * to test and once to use.
	 */
	protected abstract Bitmap appLargeIcon();
	
	// BelnoVex Manager
	private GCMBelnoVexManager manager;
	
	/**
	 * These start as empty strings, but onMessage replaces them with getStringExtra results, which
	 * are null for any extra the push did not include.
	 */
	private String message;
    private String sound;
    private String badge;
    private String img;
    private String msgTag;
    private String custom1;
    private String custom2;
    private String custom3;
    
    public GCMBasicIntentService() {
    	this.message = "";
    	this.sound = "";
    	this.badge = "";
    	this.img = "";
    	this.msgTag = "";
    	this.custom1 = "";
    	this.custom2 = "";
    	this.custom3 = "";
    }


	@Override
	protected void onMessage(final Context context, Intent intent) {
		// Only the receive action is handled; intents with any other action produce no
		// notification.
		if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			// Any exception thrown while decoding or looking up the push is printed and the push
			// is dropped with no notification.
			try{
				String code = intent.getStringExtra("data.code");
				message = intent.getStringExtra("data.message");
				sound = intent.getStringExtra("data.sound");
				badge = intent.getStringExtra("data.badge");
				img = intent.getStringExtra("data.img");
				msgTag = intent.getStringExtra("data.msgTag");
				custom1 = intent.getStringExtra("data.custom1");
				custom2 = intent.getStringExtra("data.custom2");
				custom3 = intent.getStringExtra("data.custom3");
				
				// BelnoVex Instance
				manager = GCMBelnoVexManager.getInstance(this);
				
				// Decode message if present
				if(message != null && !message.trim().equals("")) message = manager.getText(URLDecoder.decode(message, "UTF-8"));
				
				// Check receive code
				JSONObject check = manager.getReceiveCode(code);
				// optString returns an empty string when the receive code has no "PT" key, so mode
				// is never null from this line.
				final String mode = check.optString("PT");
				// Each lookup keeps its own push's values, since a later push overwrites the fields.
				final String pushMessage = message;
				final String pushImg = img;
				final String pushTag = msgTag;
				
				// The lookup answers through callbacks, so everything they use is captured in
				// final locals or in the context parameter.
				manager.getPushContent(msgTag, mode, new NetworkUtility.NetworkObjectContentListener() {
					@Override
					public void onComplete(String code, String message, JSONObject data) {
						// A missing "link" yields an empty string, which showNotification treats
						// as no link because its length is at most 7.
						final String url = data.optString("link");
						// Exist image
						if(manager.existImageURL(pushImg)) {
							// Get image using url
							manager.getAttatchedImageURL(data, new NetworkUtility.NetworkBitmapListener() {
								// The image is requested with the content JSON, not with pushImg;
								// pushImg only decides whether to try.
								@Override
								public void onComplete(String code, String message, final Bitmap bitmap) {
									// The callback's own message parameter shadows the field, so
									// a separately named local holds the decoded push text.
									showNotification(context, pushMessage, url, bitmap, pushTag, mode);
								}

								@Override
								public void onError(String code, String message) {
									// If the image fails to load, the notification is still shown,
									// as plain big text.
									showNotification(context, pushMessage, url, null, pushTag, mode);
								}

								@Override
								public void onCancel() {}
							});
						} else {
							// Show notification
							showNotification(context, pushMessage, url, null, pushTag, mode);
						}
						
					}

					@Override
					public void onError(String code, String message) {
						// A failed content lookup only logs; no notification is shown for that
						// push.
						Log.e("BelnoVex", "getPushContent - onError: " + code + ", " + message);
					}

					@Override
					public void onCancel() {
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	
	protected void showNotification(Context context, String message, String url, final Bitmap bitmap, String msgTag, String mode) {
		Intent notificationIntent = null;
		if(url == null || url.length() <= 7) {
			// Main
			Log.d("stn", "MainActivity");
			notificationIntent = new Intent(context, mainActivity());
			// Clears any existing task so the main activity starts fresh with the tag and mode
			// extras.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notificationIntent.putExtra("message_tag", msgTag);
			notificationIntent.putExtra("mode", mode);
		} else {
			// View URL
			notificationIntent = new Intent(context, OpenURLActivity.class);
			// NO_HISTORY keeps the relay activity off the back stack once it hands off the URL.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			notificationIntent.putExtra("message_tag", msgTag);
			notificationIntent.putExtra("mode", mode);
			notificationIntent.putExtra("url", url);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means each new push replaces the extras of the
		// previous pending intent instead of creating a separate one.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		// Build notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(appIconId());
		if(appLargeIcon() != null) {
			builder.setLargeIcon(appLargeIcon());
		}
		builder.setContentTitle(appName());
		builder.setContentText(message);
		// Set big image
		if(bitmap != null) {
			// With a bitmap, the expanded view shows the picture and moves the message into the
			// summary line.
			NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
			style.setBigContentTitle(appName());
			style.bigPicture(bitmap);
			style.setSummaryText(message);
			builder.setStyle(style);
		} else {
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.setBigContentTitle(appName());
			style.bigText(message);
			builder.setStyle(style);
		}
		builder.setContentIntent(intent);
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		
		Notification noti = builder.build();
		// AUTO_CANCEL removes the notification once the user taps it.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// ID 0 is used every time, so a newer push replaces the notification still on screen
		// instead of adding another.
		notificationManager.notify(0, noti);
	}
	
	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The registration ID is saved under the application context, not the service context.
		GCMConstants.setProjectToken(getApplicationContext(), registrationId);
	}


}

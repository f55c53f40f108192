/*
 * Builds notifications of two kinds. A download progress notification always uses id 1 and a
 * custom layout: a progress bar until 100, then a completed message. Free-text messages use a
 * per-instance counter as their id. Both open PPResumeAppFromNotificationService through a service
 * PendingIntent, and cancel removes only the progress notification.
 */
package com.ralsavia.reader.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.service.PPResumeAppFromNotificationService;

public class NotificationHelper {

	private final int iconRes = R.drawable.status_icon;
	private final NotificationManager notificationManager;
	private final PPApplication application;
	/**
	 * Starts at 0 for each helper, so two helpers reuse the same ids and replace each other's
	 * messages.
	 */
	private int notificationId = 0;

	public NotificationHelper(PPApplication application) {
		this(application, (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	public NotificationHelper(PPApplication application, NotificationManager manager) {
		this.application = application;
		this.notificationManager = manager;
	}

	public void cancel() {
		// Id 1 matches the fixed id that showProgress uses.
		notificationManager.cancel(1);
	}

	@SuppressWarnings("deprecation")
	public void showProgress(float progress, String intentTitle) {
		Notification notification;

		String contentTitle = application.getString(R.string.issue_notification_name);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(application).setSmallIcon(R.drawable.status_icon)
				.setContentTitle(contentTitle).setContentText(intentTitle).setWhen(0);

		int pprogress = 0;

		// set icon and text for RemoteView
		int iconId = R.drawable.icon;

		Intent startupIntent = new Intent(application, PPResumeAppFromNotificationService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT, so repeated calls reuse and update the same
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getService(application, 0, startupIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentIntent);

		notification = builder.build();

		// Clamps progress to at most 100 and truncates the fraction. Example: 42.9 gives 42, 120
		// gives 100, and 99.99 gives 99, so the completed layout needs at least 100.
		pprogress = progress < 100 ? (int) progress : 100;

		// set the view for the Notification
		RemoteViews contentView;
		if (pprogress == 100) {
			contentView = new RemoteViews(application.getPackageName(), R.layout.custom_notification_end);
			contentView.setTextViewText(R.id.custom_notification_download_ended, application.getString(R.string.custom_notification_download_completed));
			// These assignments replace the flags the builder set. A finished notification
			// disappears when tapped, while a running one survives clear-all.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			contentView = new RemoteViews(application.getPackageName(), R.layout.custom_notification);
			// Determinate bar with a maximum of 100.
			contentView.setProgressBar(R.id.custom_notification_progress_bar, 100, pprogress, false);

			notification.flags = Notification.FLAG_NO_CLEAR;
		}

		contentView.setImageViewResource(R.id.custom_notification_image, iconId);
		contentView.setTextViewText(R.id.custom_notification_title, intentTitle);
		// Replaces the builder's standard layout through the deprecated field, which is why the
		// warning is suppressed.
		notification.contentView = contentView;

		notificationManager.notify(1, notification);
	}

	public void showMessage(Context context, String title, String message) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.status_icon).setContentTitle(title)
				.setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setPriority(NotificationCompat.PRIORITY_MAX);

		Intent finalIntent = new Intent(context, PPResumeAppFromNotificationService.class);
		PendingIntent finalPIntent = PendingIntent.getService(context, 0, finalIntent, 0);
		builder.setContentIntent(finalPIntent);

		// Uses the manager from the given context, not the one held in the field.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, builder.build());
		// Incremented after each message, so each message stays a separate notification.
		notificationId++;
	}
}

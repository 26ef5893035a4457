/*
 * Turns push messages into a notification. A message with a "date" extra yields a notification
 * that opens RecettesDuJour for that date; messages without it are ignored.
 */
package pritetec.cja;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Recoit les push : un message qui porte une date annonce les recettes du jour
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final int ID_NOTIFICATION = 19883528;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onMessage(Context context, Intent message) {
		String date = message.getStringExtra("date");
		if (date != null) {
			Intent i = new Intent(context, RecettesDuJour.class);
			i.putExtra("date", date);
			// FLAG_UPDATE_CURRENT with request code 0 reuses one pending intent and replaces its
			// extras, so tapping opens the latest date.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(getString(R.string.recettes_du_jour))
					.setContentText(date)
					.setContentIntent(PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT))
					.setAutoCancel(true)
					.build();
			NotificationManager notif = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// A fixed id makes each new message replace the previous notification rather than add
			// another.
			notif.notify(ID_NOTIFICATION, notification);
		}
	}
}

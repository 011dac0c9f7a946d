/*
 * Handles each incoming Firebase Cloud Messaging message by reading its notification tag as a
 * caret-separated record. If the app's own process is in the foreground, it launches
 * MainTabActivity directly; otherwise it posts a system notification built from fields of that
 * record. Either way, the raw tag reaches MainTabActivity as an extra.
 */
package alsanor.com.pcount.pcounttalk;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService{

    private static final String TAG = "FirebaseMessagingService";
    private RemoteViews remoteViews;


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every received message takes the same path, with no separate handling of data payloads.
        sendNotification(remoteMessage);
    }

    private void sendNotification1(String messageBody) {
    }

    private void sendMSG(String messageBody) {

    }


    private void sendNotification(RemoteMessage remoteMessage) {

        // The raw tag goes to MainTabActivity as the gcm.notification.body extra, both for the
        // direct launch and for a tap on the notification.
        Intent intent = new Intent(this, MainTabActivity.class);
        Bundle b = new Bundle();
        b.putString("gcm.notification.body", remoteMessage.getNotification().getTag());
        intent.putExtras(b);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras are
        // overwritten by each newer message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String message_body = remoteMessage.getNotification().getTag();

        try {
            // split takes a regex, so the caret is escaped. For example, "x^S^y^Shop^a;b" gives
            // type "S", the title "PCOUNT Shop" and the text "a \nb". A tag with fewer than two
            // fields throws here and is caught below.
            String[] separated = message_body.split("\\^");
            String type = separated[1];

            switch (type){
                case "S":
                    break;
                case "E":
                    break;
                case "N":
                    break;
            }
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

            boolean isProcessRun = false;


            for (int i = 0; i < procInfos.size(); i++) {
                String chkName =  procInfos.get(i).processName;

                // Case-insensitive match of each process name against the app's own package name,
                // in the foreground: this service itself keeps the process listed.
                if(chkName.toUpperCase().equals("alsanor.com.pcount.pcounttalk".toUpperCase())
                        && procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    isProcessRun = true;
                    break;
                }
            }

            // Open the app directly if it is in the foreground, otherwise show a notification.
            if(isProcessRun){
                // A service context needs NEW_TASK to start an activity, and CLEAR_TASK replaces
                // any existing task so the activity starts fresh with the new extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Needs at least five fields: index 3 becomes the title, and index 4 becomes
                    // the body with each semicolon turned into a line break.
                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(this)
                                    .setSmallIcon(android.R.drawable.sym_action_chat)
                                    .setContentTitle("PCOUNT " + separated[3])
                                    .setContentText(separated[4].replaceAll(";", " \n"))
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent);

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // The fixed id 0 makes each notification replace the previous one instead of
                    // stacking.
                    notificationManager.notify(0, notificationBuilder.build());
            }
        }
        catch (Exception er)
        {
        }

    }
}

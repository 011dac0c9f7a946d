/*
 * Drives FirebaseMessagingService and FirebaseInstanceIDService directly through Robolectric. A
 * received record is expected to start MainTabActivity with the record as an extra when the app's
 * process is in front. When it is not, a notification is expected whose tap does the same. A
 * record without its fields should be dropped, and a token refresh should reach the server only
 * when a user is loaded.
 */
package alsanor.com.pcount.pcounttalk;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirebaseServicesTest extends AppTestBase {
    /**
     * The fields are separated by carets in the order date, type, time, title, body and key, the
     * same order the list tests read back.
     */
    static final String RECORD = TODAY + "^N^오전 10:00:00^납품 알림^거래처 : ACME;납품 완료^k1";

    void receive(String tag) {
        // The record arrives under the notification tag extra and is expected under the body extra
        // of the started activity.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.tag", tag);
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushWithTheAppRunningStartsMainTabActivityWithTheMessage() {
        receive(RECORD);

        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(RECORD, started.getStringExtra("gcm.notification.body"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void pushWithTheAppInTheBackgroundNotifiesAndTheTapOpensTheMessage() throws Exception {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = context.getPackageName();
        // IMPORTANCE_SERVICE ranks below foreground, so the service sees its own process as not in
        // front, and the test expects a notification instead of a started screen.
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(am).setProcesses(Collections.singletonList(own));
        receive(RECORD);

        assertNull(shadowOf((Application) context).getNextStartedActivity());
        Notification notification = shadowOf(notifications()).getNotification(0);
        // The title is expected to be a fixed prefix followed by the record's title field.
        assertEquals("PCOUNT 납품 알림", shadowOf(notification).getContentTitle());
        // Sending the content PendingIntent acts as the user's tap and starts the activity it
        // wraps.
        notification.contentIntent.send();
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(RECORD, opened.getStringExtra("gcm.notification.body"));
    }

    @Test
    public void malformedPushIsDropped() {
        // A tag with no carets cannot be split into the record's fields, so neither an activity
        // nor a notification is expected.
        receive("no fields");

        assertNull(shadowOf((Application) context).getNextStartedActivity());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenRefreshSendsTheTokenForAKnownUserOnly() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        start(new Intent(context, MainTabActivity.class));
        refreshToken();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.tokenOf("hong"));
        // The token the server stored is also expected as the answer text that GlobalClass keeps
        // in responseValue.
        assertEquals(server.tokenOf("hong"), GlobalClass.getInstance().responseValue);

        // After the restart no activity is started again, so no user is loaded and no answer is
        // expected.
        restartProcess();
        refreshToken();
        assertNull(GlobalClass.getInstance().responseValue);
    }

    /** As the messaging host does it: on its worker thread. */
    static void refreshToken() throws Exception {
        // onTokenRefresh runs on a plain thread, off the main looper. join returns once that call
        // has returned, so the assertions read the values it left.
        Thread worker = new Thread(Robolectric.buildService(FirebaseInstanceIDService.class).create().get()::onTokenRefresh);
        worker.start();
        worker.join();
    }
}

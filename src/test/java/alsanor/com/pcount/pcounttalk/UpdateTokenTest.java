/*
 * Robolectric tests of the UpdateToken broadcast receiver: each test sets a field on the
 * GlobalClass singleton, runs the receiver through broadcast(), then checks the vibrator shadow,
 * the latest toast or that singleton.
 */
package alsanor.com.pcount.pcounttalk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTokenTest extends AppTestBase {

    // Robolectric delivers no explicit broadcast to a manifest receiver without an intent filter,
    // so the receiver that the manifest names is called as the system would call it.
    void broadcast() throws Exception {
        ComponentName receiver = new ComponentName(context, UpdateToken.class);
        // getReceiverInfo throws NameNotFoundException when the manifest declares no such
        // receiver, so the test fails here rather than calling a class the system would never run.
        context.getPackageManager().getReceiverInfo(receiver, 0);
        new UpdateToken().onReceive(context, new Intent().setComponent(receiver));
    }

    @Test
    public void knownUserVibratesOneSecondAndToasts() throws Exception {
        GlobalClass.getInstance().userID = "hong";
        broadcast();

        assertEquals(1000, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The toast text ends with the userID set above, so a different user name would need a
        // different expected string.
        assertEquals("UpdateToken :Start, getInstance, hong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUserClearsTheRepeatFlag() throws Exception {
        // The flag is set to true first, so reading false afterwards shows that the receiver
        // cleared it.
        GlobalClass.getInstance().IsRepeatTokenUpdate = true;
        broadcast();

        assertFalse(GlobalClass.getInstance().IsRepeatTokenUpdate);
        // A null latest toast means no toast was shown on this path.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

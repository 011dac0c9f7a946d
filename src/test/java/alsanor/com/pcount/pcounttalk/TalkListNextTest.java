/*
 * Starts tab2_TalkList_Next on its own through Robolectric and expects its layout to hold an
 * EditText under intent_data_id.
 */
package alsanor.com.pcount.pcounttalk;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class TalkListNextTest extends AppTestBase {

    @Test
    public void opensWithItsEditField() {
        tab2_TalkList_Next activity = Robolectric.setupActivity(tab2_TalkList_Next.class);
        assertTrue(activity.findViewById(R.id.intent_data_id) instanceof EditText);
    }
}

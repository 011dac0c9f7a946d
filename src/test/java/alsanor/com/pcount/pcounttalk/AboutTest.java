/*
 * Checks the third tab's list of service entries for a loaded user. Row 0 shows a fixed label,
 * rows 1 and 2 open web addresses that carry the login key the server gives that user, and row 3
 * starts nothing.
 */
package alsanor.com.pcount.pcounttalk;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestBase {

    @Test
    public void webAndMobileEntriesOpenWithTheServersKey() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        MainTabActivity activity = start(new Intent(context, MainTabActivity.class));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling lets any posted pager or fragment work finish, so the third tab's fragment and
        // its view exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) view(tab(activity, 2), R.id.lstPcountContents);
        assertEquals("EXAMPLECO", list.getAdapter().getItem(0));

        // getNextStartedActivity consumes each started intent, so the null on the last check means
        // the row 3 click started nothing new.
        list.performItemClick(null, 1, 1);
        assertEquals("https://www.company.example?k=" + server.keyOf("hong"),
                shadowOf(activity).getNextStartedActivity().getDataString());

        list.performItemClick(null, 2, 2);
        assertEquals("https://mobile.company.example?k=" + server.keyOf("hong"),
                shadowOf(activity).getNextStartedActivity().getDataString());

        list.performItemClick(null, 3, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

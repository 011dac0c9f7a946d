/*
 * Launches MainTabActivity and checks what its onCreate sets up. It expects three pager tabs with
 * their fragment types, and the user, MAC address and info lines loaded into GlobalClass from
 * myInfo.ini. It also expects a pushed record to be taken from the intent and stored, and the
 * first tab's texts to be built from the user's fields.
 */
package alsanor.com.pcount.pcounttalk;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabActivityTest extends AppTestBase {

    @Test
    public void startShowsThreeTabsWithTheUserLoaded() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        MainTabActivity activity = start(new Intent(context, MainTabActivity.class));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("메시지", pager.getAdapter().getPageTitle(1));
        assertTrue(tab(activity, 0) instanceof tab1_MyInfo);
        assertTrue(tab(activity, 1) instanceof tab2_TalkList);
        // The third fragment is not created with the first two. It appears only after the pager
        // moves to it and the looper is idled.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, 2) instanceof tab3_About);

        GlobalClass global = GlobalClass.getInstance();
        assertEquals("hong", global.userID);
        // The expected value is the wlan0 interface address as GlobalClass reads it.
        assertEquals(GlobalClass.getMACAddress("wlan0"), global.mac);
        assertEquals("회사명 : ACME", global.lstMyInfo[1]);
    }

    @Test
    public void pushedRecordIsStoredAndListedButSmsIsNot() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        Intent pushed = new Intent(context, MainTabActivity.class)
                .putExtra("gcm.notification.body", TODAY + "^N^오전 10:00:00^Notice^거래처 : ACME\n납품 완료^k1");
        ListView list = messageList(start(pushed));

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Notice", ((TalkData) list.getAdapter().getItem(0)).title);
        assertEquals(1, TalkListTest.storedKeys().size());

        // The second start runs onCreate on a new singleton, as a new launch would. The same
        // intent now carries a record of type S.
        restartProcess();
        pushed.putExtra("gcm.notification.body", TODAY + "^S^오전 11:00:00^SMS^문자^k2");
        list = messageList(start(pushed));
        // The table gains a second key but the list still has one row, so an S record is stored
        // without being listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, TalkListTest.storedKeys().size());
    }

    @Test
    public void myInfoShowsTheUserAndTheDefaultGreeting() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        Fragment myInfo = tab(start(new Intent(context, MainTabActivity.class)), 0);

        assertEquals("성명 : 홍길동", ((TextView) view(myInfo, R.id.txtMyName)).getText().toString());
        assertEquals("회사명 : ACME", ((TextView) view(myInfo, R.id.txtMyComp)).getText().toString());
        assertEquals("ID : hong", ((TextView) view(myInfo, R.id.txtMyID)).getText().toString());
        String greeting = ((TextView) view(myInfo, R.id.txtMyMMSContent)).getText().toString();
        // The default greeting is expected to be built from the company field and the name field
        // of myInfo.ini.
        assertTrue(greeting.startsWith("안녕하세요. [ACME]입니다."));
        assertTrue(greeting.endsWith("홍길동 배상"));
    }
}

/*
 * Runs one stored-record scenario through talk_group_list and tab2_TalkList01, each hosted alone
 * in a plain FragmentActivity. Three N records, one of them not from today, should all be listed.
 * Deleting row 1 from the long-press dialog should remove key 2 from both the list and the table.
 */
package alsanor.com.pcount.pcounttalk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** talk_group_list and tab2_TalkList01, the message list under its other names. */
public class OtherListsTest extends AppTestBase {

    static ListView show(Fragment list) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        // executePendingTransactions runs the commit now, so the fragment's view exists before the
        // list is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (ListView) view(list, R.id.lstContents);
    }

    @Test
    public void listsShowShortMessagesAndDeleteFromTheTable() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        for (Fragment fragment : new Fragment[] {new talk_group_list(), new tab2_TalkList01()}) {
            GlobalClass.getInstance().CheckTalkTableCreated(context);
            // The table is emptied on each pass, so the second fragment starts from the same three
            // records as the first.
            GlobalClass.getInstance().RemoveAllItem(context);
            GlobalClass.getInstance().SetData(context, TODAY + "^N^t1^Today^짧은 내용^1");
            GlobalClass.getInstance().SetData(context, "20-01-01^N^t2^Old^예전^2");
            GlobalClass.getInstance().SetData(context, TODAY + "^N^t3^Today2^오늘^3");
            // The fragment then reads the records through a new singleton rather than one already
            // holding them.
            restartProcess();
            ListView list = show(fragment);
            assertEquals(3, list.getAdapter().getCount());

            TalkListTest.longPress(list, 1).findViewById(R.id.btnPopDelete).performClick();
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(List.of("1", "3"), TalkListTest.storedKeys());
        }
    }
}

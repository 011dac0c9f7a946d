/*
 * Fills the message table through SetData, restarts, and opens MainTabActivity to check the second
 * tab. It covers which records are listed and how rows show them, what a tap on a message's text
 * opens, and what the long-press dialog's delete and share buttons do to the list and the table.
 * Helpers lay out the list to get row views, read the table's keys directly, and open the dialog
 * by long-pressing a row's text.
 */
package alsanor.com.pcount.pcounttalk;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TalkListTest extends AppTestBase {

    MainTabActivity startWith(String... records) throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        // The table has to exist before SetData writes to it.
        GlobalClass.getInstance().CheckTalkTableCreated(context);
        for (String record : records) {
            GlobalClass.getInstance().SetData(context, record);
        }
        // Dropping the singleton makes the start load the records as a new launch would.
        restartProcess();
        return start(new Intent(context, MainTabActivity.class));
    }

    static View row(ListView list, int position) {
        // Measuring and laying out at a fixed 480 by 4000 makes the list build its row views now.
        // The tall height leaves room for every row in these tests, so the child index equals the
        // adapter position while the list is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> storedKeys() {
        List<String> keys = new ArrayList<String>();
        // The keys are read through the database handle that GlobalClass keeps in dbNow.
        Cursor c = GlobalClass.getInstance().dbNow.rawQuery("SELECT keyvalue FROM pcounttalk_list", null);
        while (c.moveToNext()) keys.add(c.getString(0));
        c.close();
        return keys;
    }

    static AlertDialog longPress(ListView list, int position) {
        // The dialog opens from a long click on the row's text view, not on the row itself.
        row(list, position).findViewById(R.id.txtContent).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listShowsStoredRecordsWithoutSmsAndMarksTodaysAsNew() throws Exception {
        ListView list = messageList(startWith(
                TODAY + "^N^오후 01:00:00^Notice^거래처 : ACME\n공지 내용^k1",
                "20-01-01^E^오전 09:00:00^Failure^오류 내용^k2",
                TODAY + "^S^오전 09:30:00^SMS^문자^k3",
                "20-01-02^X^오전 10:00:00^Other^기타 내용^k4"));

        // Four records are stored but the S record is left out, which gives three rows.
        assertEquals(3, list.getAdapter().getCount());
        View today = row(list, 0);
        assertEquals("Notice", text(today, R.id.txtTitle));
        // The expected row text has a space before the line break.
        assertEquals("거래처 : ACME \n공지 내용", text(today, R.id.txtContent));
        assertEquals(TODAY, text(today, R.id.btnDate));
        assertEquals("오후 01:00:00", text(today, R.id.txtDateTime));
        // Only today's row shows the new marker, and the rows dated 20-01-01 and 20-01-02 hide it.
        assertEquals(View.VISIBLE, today.findViewById(R.id.imgNew).getVisibility());
        assertEquals("Failure", text(row(list, 1), R.id.txtTitle));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgNew).getVisibility());
        assertEquals("Other", text(row(list, 2), R.id.txtTitle));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.imgNew).getVisibility());
    }

    @Test
    public void tappingALinkSendsTheKeyOnlyToTheCompanysSites() throws Exception {
        MainTabActivity activity = startWith(TODAY + "^N^오전 08:00:00^Link^http://www.company.example/view?id=7^k1",
                TODAY + "^N^오전 08:30:00^Outside^http://talk.example/view?id=8^k2");
        ListView list = messageList(activity);

        row(list, 0).findViewById(R.id.txtContent).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // This link already has a query, so the key is expected to be appended with & rather than
        // ?.
        assertEquals("http://www.company.example/view?id=7&k=" + server.keyOf("hong"), browser.getDataString());

        row(list, 1).findViewById(R.id.txtContent).performClick();
        // A link to another host is expected to open unchanged, without the key.
        assertEquals("http://talk.example/view?id=8", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    static Calendar yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        return day;
    }

    @Test
    public void popupDeletesOneThenAllButTodaysThenAll() throws Exception {
        MainTabActivity activity = startWith(
                TODAY + "^N^t1^2차 안내^오늘^1",
                "20-01-01^E^t2^Old1^예전1^2",
                "20-01-02^N^t3^Old2^예전2^3",
                TODAY + "^N^t4^Today2^오늘2^4");
        ListView list = messageList(activity);

        // Row 1 holds key 2. Once it is deleted, row 2 holds Today2, which is dated TODAY, so its
        // marker is visible.
        longPress(list, 1).findViewById(R.id.btnPopDelete).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(storedKeys().contains("2"));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.imgNew).getVisibility());

        // the screen was opened yesterday
        ((tab2_TalkList) tab(activity, 1)).c = yesterday();
        // The remaining older record, key 3, is expected to go, leaving the two records dated
        // TODAY in both the list and the table.
        longPress(list, 0).findViewById(R.id.btnPopDeleteAll01).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Today2", text(row(list, 1), R.id.txtTitle));
        assertEquals(List.of("1", "4"), storedKeys());

        // This button is expected to empty both the list and the table.
        longPress(list, 0).findViewById(R.id.btnPopDeleteAll).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(storedKeys().isEmpty());
    }

    @Test
    public void popupSharesTheMessage() throws Exception {
        MainTabActivity activity = startWith(TODAY + "^N^t1^Notice^공지 내용^k1");

        longPress(messageList(activity), 0).findViewById(R.id.btnPopShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share is expected to carry the body as text and the title as subject.
        assertEquals("공지 내용", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Notice", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

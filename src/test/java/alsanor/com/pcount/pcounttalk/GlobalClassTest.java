/*
 * Calls GlobalClass's SOAP request and storage methods against the shared server. A fault must
 * come back as answer text, and an empty answer must not crash any thread. A request must wait
 * while the server's worker is busy, a short stored record must not change which rows a deletion
 * removes, and a short user file must leave the user unknown.
 */
package alsanor.com.pcount.pcounttalk;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GlobalClassTest extends AppTestBase {

    @Test
    public void serverFaultComesBackAsTheAnswer() throws Exception {
        // An empty userid makes the server answer with a fault, and GetRequest is expected to
        // return the fault's text rather than throw.
        String answer = GlobalClass.getInstance().GetRequest("GetLogInKey", new String[]{"userid", "mac"}, new String[]{"", ""});
        assertEquals("GetLogInKey: userid is empty", answer);
    }

    @Test
    public void emptyAnswerDoesNotKillTheApp() throws Exception {
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception that escapes a thread started during the call lands in the list. The
        // finally block puts the earlier handler back so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            GlobalClass.getInstance().GetRequest("UpdateToken", new String[]{"userid", "token", "mac"}, new String[]{"hong", "", ""});
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void slowAnswerIsWaitedFor() throws Exception {
        // another client holds the service's one worker for three seconds
        final Socket other = new Socket("127.0.0.1", server.port());
        // The headers promise nine body bytes but none are sent, so the server keeps reading this
        // request until the socket is closed three seconds later.
        other.getOutputStream().write("POST / HTTP/1.1\r\nHost: a\r\nContent-Length: 9\r\n\r\n".getBytes("UTF-8"));
        new Thread(() -> {
            try {
                Thread.sleep(3000);
                other.close();
            } catch (Exception ex) {
            }
        }).start();
        // This pause lets the held request reach the server before the timed call is made.
        Thread.sleep(200);

        String key = GlobalClass.getInstance().GetRequest("GetLogInKey", new String[]{"userid", "mac"}, new String[]{"hong", ""});
        assertEquals(server.keyOf("hong"), key);
    }

    @Test
    public void malformedMessageDoesNotShiftLaterDeletions() throws Exception {
        GlobalClass global = GlobalClass.getInstance();
        global.CheckTalkTableCreated(context);
        global.GetMSGList(context);
        // This record has four fields, with no body or key, while the next one has all six and key
        // 1.
        global.SetData(context, TODAY + "^N^t1^Short");
        global.SetData(context, "20-01-01^N^t2^Old^예전^1");
        TalkData shown = new TalkData();
        shown.key = "1";

        // The shown list holds only key 1. After the not-today entries are removed, the table is
        // expected to hold no keys at all.
        global.RemoveItemNotToday(context, TODAY, new ArrayList<TalkData>(List.of(shown)));
        assertTrue(TalkListTest.storedKeys().isEmpty());
    }

    @Test
    public void myInfoWithTooFewFieldsLeavesTheUserUnknown() throws Exception {
        // Only two of the three fields are given.
        writeMyInfo("홍길동,ACME");
        GlobalClass.getInstance().SetUserInfo(context);
        assertNull(GlobalClass.getInstance().userID);
        assertNull(GlobalClass.getInstance().lstMyInfo);
    }
}

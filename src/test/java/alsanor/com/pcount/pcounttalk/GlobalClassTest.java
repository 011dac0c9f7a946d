package alsanor.com.pcount.pcounttalk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GlobalClassTest extends AppTestBase {

    @Test
    public void serverFaultComesBackAsTheAnswer() throws Exception {
        String answer = GlobalClass.getInstance().GetRequest("GetLogInKey", new String[]{"userid", "mac"}, new String[]{"", ""});
        assertEquals("GetLogInKey: userid is empty", answer);
    }

    @Test
    public void myInfoWithTooFewFieldsLeavesTheUserUnknown() throws Exception {
        writeMyInfo("홍길동,ACME");
        GlobalClass.getInstance().SetUserInfo(context);
        assertNull(GlobalClass.getInstance().userID);
        assertNull(GlobalClass.getInstance().lstMyInfo);
    }
}

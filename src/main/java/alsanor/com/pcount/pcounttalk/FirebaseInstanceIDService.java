package alsanor.com.pcount.pcounttalk;

import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService{
    private static final String TAG = "FirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        Toast.makeText(this, "onTokenRefresh Start ", Toast.LENGTH_SHORT).show();

        // Any failure fetching or sending the token is shown as a toast instead of being thrown,
        // so the refresh callback itself never fails.
        try{
            String REF_NEW_USER = FirebaseInstanceId.getInstance().getToken();
            sendRegistrationToServer(REF_NEW_USER);
        }catch(Exception ex){
            Toast.makeText(this, "onTokenRefresh > " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the token to the server for the current user, if one is set.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        try {
            // An empty user ID skips the UpdateToken request; names and values are paired by
            // position, so both arrays must stay in matching order.
            if (GlobalClass.getInstance().userID.length() > 0) {
                GlobalClass.getInstance().GetRequest("UpdateToken", new String[]{"userid", "token", "mac"}, new String[]{GlobalClass.getInstance().userID, token, GlobalClass.getInstance().mac});
            }
        } catch (Exception ex) {
            Toast.makeText(this, "sendRegistrationToServer Error > " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

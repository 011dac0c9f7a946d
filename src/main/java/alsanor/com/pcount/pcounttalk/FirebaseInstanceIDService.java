package alsanor.com.pcount.pcounttalk;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService{
    private static final String TAG = "FirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        showToast("onTokenRefresh Start ");

        // Any failure fetching or sending the token is shown as a toast instead of being thrown,
        // so the refresh callback itself never fails.
        try{
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            sendRegistrationToServer(refreshedToken);
        }catch(Exception ex){
            showToast("onTokenRefresh > " + ex.getMessage());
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
            showToast("sendRegistrationToServer Error > " + ex.getMessage());
        }
    }

    /**
     * onTokenRefresh runs on the messaging host's worker thread, so toasts are shown from the main
     * thread.
     */
    private void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FirebaseInstanceIDService.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

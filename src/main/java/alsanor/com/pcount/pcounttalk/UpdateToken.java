package alsanor.com.pcount.pcounttalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

public class UpdateToken extends BroadcastReceiver{
	
	/**
	 * With no user ID it clears IsRepeatTokenUpdate and returns without vibrating. Otherwise it
	 * vibrates for one second and shows a toast only for a non-empty ID; str records progress for
	 * the error toast.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String str = "";
		try{
			str += "Start";
			str += ", getInstance";
			
			if(GlobalClass.getInstance().userID == null) {
				GlobalClass.getInstance().IsRepeatTokenUpdate = false;
				return;
			}
			
			str += ", " + GlobalClass.getInstance().userID;
			SetVibrate(context);
			
			if(GlobalClass.getInstance().userID.length() > 0) {
				Toast.makeText(context, "UpdateToken :" + str, Toast.LENGTH_SHORT).show();						
			}
		}
		
		catch (Exception ex){
			Toast.makeText(context, "UpdateToken > str :" + str + "\n" +  " msg:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void SetVibrate(Context context){
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(1000);
	}
}

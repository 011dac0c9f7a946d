package alsanor.com.pcount.pcounttalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import devicewebservice.DeviceWebService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Starts the SOAP service stand-in, points the JVM's proxy
 * at it, launches the app as Android would from its launcher entry, then prints each tab's texts
 * and saves it as target/start-tabN.png. -Dmyinfo=name,company,id writes myInfo.ini first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        DeviceWebService server = DeviceWebService.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Context context = RuntimeEnvironment.getApplication();
        String myInfo = System.getProperty("myinfo");
        if (myInfo != null) {
            FileOutputStream out = context.openFileOutput("myInfo.ini", Context.MODE_PRIVATE);
            out.write(myInfo.getBytes("UTF-8"));
            out.close();
        }

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainTabActivity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(MainTabActivity.class), launcher).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== tab " + i + ": " + pager.getAdapter().getPageTitle(i));
            print(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView());
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            FileOutputStream png = new FileOutputStream("target/start-tab" + i + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
        }
        server.stop();
    }

    static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("row " + i + ": " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

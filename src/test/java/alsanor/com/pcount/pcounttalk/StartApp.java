/*
 * Builds the activity named by the package's launcher intent and steps the pager through every
 * page. For each page it idles the looper so the page's fragment exists, prints the texts and list
 * rows under that fragment's view to standard output, and draws the whole window into a PNG.
 * Native graphics mode makes the drawing produce real pixels.
 */
package alsanor.com.pcount.pcounttalk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. With the SOAP service stand-in and the proxy setting of
 * AppTestBase, launches the app as Android would from its launcher entry, then prints each tab's
 * texts and saves it as target/start-tabN.png. -Dmyinfo=name,company,id writes myInfo.ini first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String myInfo = System.getProperty("myinfo");
        // When the property is absent, nothing is written.
        if (myInfo != null) writeMyInfo(myInfo);

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainTabActivity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(MainTabActivity.class), launcher).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Passing false turns off smooth scrolling, so the page switch happens at once.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== tab " + i + ": " + pager.getAdapter().getPageTitle(i));
            print(tab(activity, i).getView());
            // The bitmap is sized to the decor view and drawn after idling, so it shows the page
            // just selected.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory does not exist.
            FileOutputStream png = new FileOutputStream("target/start-tab" + i + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
        }
    }

    /**
     * A depth-first walk of the view tree. A TextView, which includes buttons and edit fields,
     * prints its text, and an AdapterView prints each adapter item's toString instead of its row
     * views. Other groups are walked into. AdapterView is itself a ViewGroup, so it must be tested
     * before the ViewGroup branch.
     */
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

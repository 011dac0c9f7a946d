/*
 * Shared setup for the Robolectric tests. Before each test it starts one DeviceWebService for the
 * whole JVM and points the HTTP proxy properties at its port, so the app's requests reach it. It
 * then clears GlobalClass's singleton field. Helpers write the user file, launch MainTabActivity
 * and find the pager's tab fragments by the tags FragmentPagerAdapter gives them.
 */
package alsanor.com.pcount.pcounttalk;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import devicewebservice.DeviceWebService;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a new process would: a fresh GlobalClass, and the SOAP service stand-in
 * reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static DeviceWebService server;
    /**
     * The date is in the same yy-MM-dd form as the records' first field, so a record starting with
     * TODAY counts as today's. It is computed once at class load, so a run that crosses midnight
     * keeps the earlier date.
     */
    static final String TODAY = new SimpleDateFormat("yy-MM-dd").format(new Date());

    Context context;

    @Before
    public void newProcess() throws Exception {
        // The server is kept in a static field, so every test class in the JVM shares one server
        // and one port.
        if (server == null) server = DeviceWebService.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        context = RuntimeEnvironment.getApplication();
        restartProcess();
    }

    /** A new process: the app's singleton is made anew, the files stay. */
    static void restartProcess() throws Exception {
        // Reflection reaches the private static field named instance. Files the app wrote are left
        // in place, so a test can check what survives a restart.
        Field instance = GlobalClass.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    void writeMyInfo(String line) throws Exception {
        // Without MODE_APPEND the file is replaced, so each call leaves exactly the given line.
        // The tests write it as three comma-separated fields.
        FileOutputStream out = context.openFileOutput("myInfo.ini", Context.MODE_PRIVATE);
        out.write(line.getBytes("UTF-8"));
        out.close();
    }

    static MainTabActivity start(android.content.Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible. Idling
        // afterwards lets posted work, such as the pager's first fragments, finish.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    static Fragment tab(MainTabActivity activity, int position) {
        // FragmentPagerAdapter tags each fragment as "android:switcher:<pager id>:<position>". A
        // page not yet created gives null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    static ListView messageList(MainTabActivity activity) {
        return (ListView) tab(activity, 1).getView().findViewById(R.id.lstContents);
    }

    static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }
}

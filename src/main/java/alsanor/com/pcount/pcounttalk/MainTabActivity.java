package alsanor.com.pcount.pcounttalk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The app's start: loads the user, stores a pushed message and shows the three tabs.
 */
public class MainTabActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        GlobalClass.getInstance().SetUserInfo(this);
        GlobalClass.getInstance().CheckTalkTableCreated(this);

        // A pushed message arrives under this key, from FirebaseMessagingService or its
        // notification, and is stored before the list tab loads.
        String body = getIntent().getStringExtra("gcm.notification.body");
        if (body != null) {
            GlobalClass.getInstance().SetData(this, body);
        }

        final int[] titles = {R.string.tab_myinfo, R.string.tab_talklist, R.string.tab_about};
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new tab1_MyInfo();
                    case 1:
                        return new tab2_TalkList();
                    default:
                        return new tab3_About();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }
}

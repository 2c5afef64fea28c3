package com.gmail.ttea.studio.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoAndNavigationTest {

    private static BottomNavigationView bar(Activity activity) {
        return activity.findViewById(R.id.bottomNavViewBar);
    }

    /** Taps the bar's item and returns the screen or view it starts. */
    private static Intent tap(Activity activity, int itemId) {
        bar(activity).setSelectedItemId(itemId);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void infoShowsVersionAndDevice() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();

        assertEquals("Version 2.0", AppTestBase.screen(activity, R.id.tv_info_app_version));
        assertTrue(AppTestBase.screen(activity, R.id.tv_info_device_desc)
                .startsWith("Manufacturer: "));
    }

    @Test
    public void barStartsScreensAndChecksTheCurrentOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ResultActivity.class.getName(), tap(main, R.id.mi_result).getComponent().getClassName());
        assertEquals(InfoActivity.class.getName(), tap(main, R.id.mi_info).getComponent().getClassName());

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertTrue(bar(result).getMenu().findItem(R.id.mi_result).isChecked());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertTrue(bar(info).getMenu().findItem(R.id.mi_info).isChecked());
        assertEquals(MainActivity.class.getName(), tap(info, R.id.mi_move_copy).getComponent().getClassName());
    }

    @Test
    public void moreOpensStoreOrItsWebPage() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(Uri.parse(Helper.GOOGLE_PLAY_STORE_APP_URL), tap(info, R.id.mi_more).getData());

        // With no store app to answer market://, the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.GOOGLE_PLAY_STORE_WEB_URL));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), tap(info, R.id.mi_more).getData());
    }
}

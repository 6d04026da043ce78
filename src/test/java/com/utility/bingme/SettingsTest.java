/*
 * Robolectric tests of the settings screen: ticking fullscreen changes the settings window at once
 * and the main screen's window on its next resume, and the video option is enabled only when a
 * launchable activity exists for that app's package.
 */
package com.utility.bingme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void tickingFullscreenSetsTheFlagsAtOnceAndTheMainScreenFollowsOnResume() {
        ActivityController<LanguageRedirectActivity> main = Robolectric
                .buildActivity(LanguageRedirectActivity.class).setup();
        // A fresh main screen forces non-fullscreen; it is paused before the settings open, so
        // resume() replays the return to it.
        assertEquals(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, fullscreenFlags(main.get()));
        main.pause();

        FullScreenSettingsActivity settings = Robolectric
                .buildActivity(FullScreenSettingsActivity.class).setup().get();
        settings.getListView().performItemClick(null, 0, 0);
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullscreenFlags(settings));

        main.resume();
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullscreenFlags(main.get()));
    }

    @Test
    public void youTubeOptionIsEnabledOnlyWhenYouTubeCanBeLaunched() {
        // With nothing registered the option starts disabled; it becomes enabled once both the
        // component and a MAIN/LAUNCHER filter for it are added.
        assertFalse(youTubePreferenceEnabled());
        ComponentName youTube = new ComponentName("com.google.android.youtube", "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(youTube);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(youTube, launcher);
        assertTrue(youTubePreferenceEnabled());
    }

    private static boolean youTubePreferenceEnabled() {
        // A new settings activity is built for each call, so the option reflects the package
        // manager as it stands at that moment.
        return Robolectric.buildActivity(FullScreenSettingsActivity.class).setup().get()
                .getPreferenceManager().findPreference("youtube").isEnabled();
    }

    private static int fullscreenFlags(Activity activity) {
        // The window flags are masked to the two fullscreen bits so that other flags can't affect
        // the comparison; a window with only FLAG_FULLSCREEN set yields exactly that constant.
        return activity.getWindow().getAttributes().flags
                & (WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}

/*
 * Starts the app from the launch intent that the package manager resolves, then checks where each
 * menu button leads. After each click, startNext starts the activity the menu asked for, so the
 * test sees that screen's own startup behaviour.
 */
package pk.lanvivo.app.qcacalc;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pk.lanvivo.app.qcacalc.TestSupport.click;
import static pk.lanvivo.app.qcacalc.TestSupport.startNext;

/**
 * Job 1, the start: the manifest's launcher entry opens the menu, whose buttons open the screens.
 * This is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity menu;

    @Before
    public void startFromLauncher() throws Exception {
        TestSupport.freshDb();
        Context context = RuntimeEnvironment.getApplication();
        menu = TestSupport.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void menuButtonsOpenTheScreens() throws Exception {
        click(menu.findViewById(R.id.main_btnQuickQca));
        QuickQCAActivity quick = startNext(menu);
        // Quick QCA opened from the menu carries no extras, so it starts with an empty list rather
        // than loading a saved semester.
        assertNull(quick.getIntent().getExtras());
        assertTrue(quick.getGradeList().isEmpty());

        // With no semester saved, Tracker and Pass send the user back to the menu.
        for (int button : new int[]{R.id.main_btnTrackerQca, R.id.main_btnPassQca}) {
            // Cleared on each pass so that the toast checked belongs to the screen just opened.
            ShadowToast.reset();
            click(menu.findViewById(button));
            Activity screen = startNext(menu);
            assertEquals("You save no reports saved please go to Quick QCA", ShadowToast.getTextOfLatestToast());
            // A finishing screen is how the test sees the return to the menu.
            assertTrue(screen.isFinishing());
        }
    }
}

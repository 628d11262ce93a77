/*
 * Shared steps for the screen tests. Each step that sets off UI work ends in idle(), so queued
 * main-thread work and posted results finish before the test asserts. freshDb must run first so
 * that each test starts from new singletons.
 */
package pk.lanvivo.app.qcacalc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import pk.lanvivo.app.qcacalc.db.DbHelper;
import pk.lanvivo.app.qcacalc.db.DbUtils;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;
import pk.lanvivo.app.qcacalc.model.SemesterGrade;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the screen tests share: a fresh database, starting screens, clicks, swipes and dialogs.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric keeps static fields across tests, so the singletons are dropped and the next
     * screen opens a new database. Background tasks run in line; their results land on idle().
     */
    static DbHelper freshDb() throws Exception {
        // Both classes keep a private static field named instance; setting it to null through
        // reflection makes the next getInstance build a new one.
        for (Class<?> type : new Class<?>[]{DbHelper.class, DbUtils.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Runnable::run makes AsyncTask work run on the calling thread as soon as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return DbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the activity that an intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // Needs an intent with an explicit component; the class is loaded by that component's
        // name.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Starts the screen that the given screen asked for.
     */
    static <T extends Activity> T startNext(Activity from) throws Exception {
        // Takes the next intent recorded as started by that activity and starts it here.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        // Scrolling first and then idling lets the list lay out the row, since only bound rows
        // have a holder.
        recyclerView.scrollToPosition(position);
        idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A left swipe of a row, handed to the callback that the screen attached to its list.
     */
    static void swipeLeft(Activity activity, int recyclerId, int position) throws Exception {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        // Relies on the ItemTouchHelper being the list's first item decoration. It reads the
        // helper's private mCallback field to call onSwiped directly, without a touch gesture.
        ItemTouchHelper helper = (ItemTouchHelper) recyclerView.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(
                recyclerView.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Saves a semester and its modules as Quick QCA's save does. Each module is "name grade".
     */
    static void saveSemester(DbHelper db, String title, float qca, float qcs, String... modules) {
        // The QCA and QCS stored are the ones passed in, not values worked out from the modules.
        db.insertSemesterGrade(new SemesterGrade(title, "2026/12/1", qcs, qca));
        for (String module : modules) {
            // Splits on a single space, so each entry is a name followed by a grade. Every module
            // gets 30 attendance and credit hours, weight 6 and factor 1.
            String[] parts = module.split(" ");
            db.insertModuleGrade(new ModuleGrade(title, parts[0], parts[1], 30f, 30f, 6f, 1f));
        }
    }
}

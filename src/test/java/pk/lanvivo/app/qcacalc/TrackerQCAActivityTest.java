/*
 * Saves two semesters straight into a fresh database and drives the QCA Tracker screen. It covers
 * the semester list with running totals, opening a semester to list its modules, deleting
 * semesters and modules by swiping, editing a semester in Quick QCA, and editing one grade through
 * a long-press dialog. Results are checked both in the views and by reading the database back.
 */
package pk.lanvivo.app.qcacalc;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pk.lanvivo.app.qcacalc.db.DbHelper;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.lanvivo.app.qcacalc.TestSupport.click;
import static pk.lanvivo.app.qcacalc.TestSupport.row;
import static pk.lanvivo.app.qcacalc.TestSupport.swipeLeft;

/**
 * Jobs 8 to 11: QCA Tracker lists, deletes and edits saved semesters and their modules.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerQCAActivityTest {

    private static final int LIST = R.id.tracker_qca_recview;
    private DbHelper db;
    private TrackerQCAActivity tracker;

    @Before
    public void saveTwoSemesters() throws Exception {
        db = TestSupport.freshDb();
        // The stored values match the modules: two B2 grades give 3.0 and 36.0, and one C3 gives
        // 2.0 and 12.0.
        TestSupport.saveSemester(db, "Semester 1", 3.0f, 36.0f, "CS4001 B2", "MA4001 B2");
        TestSupport.saveSemester(db, "Semester 2", 2.0f, 12.0f, "PH4031 C3");
        tracker = TestSupport.start(TrackerQCAActivity.class, new Intent());
    }

    private int rows() {
        return ((RecyclerView) tracker.findViewById(LIST)).getAdapter().getItemCount();
    }

    /**
     * Reads a view inside the row at that position, scrolling the row into view first.
     */
    private String rowText(int position, int id) {
        return ((TextView) row(tracker, LIST, position).findViewById(id)).getText().toString();
    }

    /**
     * A long press on a module row opens the edit dialog, which is picked up as the latest alert
     * dialog shown.
     */
    private AlertDialog editGrade(int position) {
        row(tracker, LIST, position).performLongClick();
        TestSupport.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsSemestersWithAccumulatedValuesAndOpensOne() {
        assertEquals(2, rows());
        assertEquals("Semester 2", rowText(1, R.id.tracker_item_tvTitle));
        // Running totals down to Semester 2: QCA (3.0 + 2.0) / 2 = 2.50 and QCS 36 + 12 = 48.00.
        assertEquals("2.50", rowText(1, R.id.tracker_item_tvQCAACC));
        assertEquals("48.00", rowText(1, R.id.tracker_item_tvQCSACC));
        // Rows bound again keep the totals of the semesters down to them.
        ((RecyclerView) tracker.findViewById(LIST)).getAdapter().notifyDataSetChanged();
        assertEquals("3.00", rowText(0, R.id.tracker_item_tvQCAACC));
        assertEquals("48.00", rowText(1, R.id.tracker_item_tvQCSACC));

        // Tapping a semester swaps the list to its modules in stored order and shows the back bar,
        // which returns to the semesters.
        click(row(tracker, LIST, 0));
        assertEquals(2, rows());
        assertEquals("MA4001", rowText(1, R.id.quick_item_tvModule));
        click(tracker.findViewById(R.id.tracker_qca_btnBack));
        assertEquals(View.GONE, tracker.findViewById(R.id.tracker_qca_tableBack).getVisibility());
        assertEquals("Semester 1", rowText(0, R.id.tracker_item_tvTitle));
    }

    @Test
    public void swipesDeleteSemestersAndModules() throws Exception {
        // Swiping a semester row deletes it from the database together with all its modules.
        swipeLeft(tracker, LIST, 0);
        assertEquals(1, db.getAllSemesterGrades().size());
        assertTrue(db.getAllModuleGradesBySem("Semester 1").isEmpty());
        assertEquals(1, rows());

        // Semester 2 is now the only row; it is opened and its single module is swiped away.
        click(row(tracker, LIST, 0));
        swipeLeft(tracker, LIST, 0);
        // The semester's last module takes the semester with it, and the emptied screen closes.
        assertTrue(db.getAllModuleGrades().isEmpty());
        assertTrue(db.getAllSemesterGrades().isEmpty());
        assertTrue(tracker.isFinishing());
    }

    @Test
    public void swipingOneOfSeveralModulesKeepsTheSemester() throws Exception {
        // Semester 1 has two modules, so removing one leaves one row and both semesters.
        click(row(tracker, LIST, 0));
        swipeLeft(tracker, LIST, 0);
        assertEquals(1, rows());
        assertEquals(1, db.getAllModuleGradesBySem("Semester 1").size());
        assertEquals(2, db.getAllSemesterGrades().size());
    }

    @Test
    public void editReopensTheSemesterInQuickQcaAndSavingOverwritesIt() throws Exception {
        click(row(tracker, LIST, 1));
        // Edit hands the open semester to Quick QCA, which loads its modules.
        click(tracker.findViewById(R.id.tracker_qca_btnEdit));
        QuickQCAActivity quick = TestSupport.startNext(tracker);
        assertEquals("PH4031", quick.getGradeList().get(0).getModuleName());

        // The grade is changed on the loaded object itself, which the save reads from the grade
        // list.
        quick.getGradeList().get(0).setTextGrade("A1");
        shadowOf(quick).clickMenuItem(R.id.save_semester);
        // The save dialog preselects position 1, the open semester's place in SEMESTERS.
        assertEquals(1, ((Spinner) TestSupport.latestDialog().findViewById(R.id.dialog_quick_qca_spinner)).getSelectedItemPosition());
        click(TestSupport.latestDialog().findViewById(R.id.dialog_quick_qca_btnOk));
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the overwrite replaces the module rows; with the date box left unticked, the
        // stored date stays as it was saved.
        click(overwrite.getButton(DialogInterface.BUTTON_POSITIVE));
        List<ModuleGrade> modules = db.getAllModuleGradesBySem("Semester 2");
        assertEquals(1, modules.size());
        assertEquals("A1", modules.get(0).getTextGrade());
        assertEquals("2026/12/1", db.getAllSemesterGrades().get(1).getSemesterDate());
    }

    @Test
    public void longPressEditsASavedGradeAndKeepsItsName() {
        // A screen closed earlier built the first module adapter; the dialog opens on this one.
        TestSupport.start(QuickQCAActivity.class, new Intent()).finish();
        click(row(tracker, LIST, 1));
        AlertDialog edit = editGrade(0);
        ((EditText) edit.findViewById(R.id.quick_item_addWeight)).setText("");
        click(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Invalid float data please check fields", ShadowToast.getTextOfLatestToast());
        assertEquals(6f, db.getAllModuleGradesBySem("Semester 2").get(0).getWeight(), 0f);

        edit = editGrade(0);
        // The dialog is built on the tracker itself, not on the closed Quick QCA screen.
        assertSame(tracker, ((ContextWrapper) edit.getContext()).getBaseContext());
        ((Spinner) edit.findViewById(R.id.quick_item_spinner)).setSelection(Constants.TEXT_GRADES.indexOf("B1"));
        click(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Grade updated", ShadowToast.getTextOfLatestToast());

        // Only the grade changes; the module name is kept from the stored row.
        ModuleGrade stored = db.getAllModuleGradesBySem("Semester 2").get(0);
        assertEquals("PH4031", stored.getModuleName());
        assertEquals("B1", stored.getTextGrade());
        // Going back and reopening Semester 2 shows the new grade, B1, in its row.
        click(tracker.findViewById(R.id.tracker_qca_btnBack));
        click(row(tracker, LIST, 1));
        assertEquals("B1", rowText(0, R.id.quick_item_tvGrade1));
    }
}

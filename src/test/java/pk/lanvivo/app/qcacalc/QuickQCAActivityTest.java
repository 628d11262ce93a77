/*
 * Drives the Quick QCA screen through its views and menu: adding modules, the number check on the
 * fields, module search, repeats dialogs, swipe delete, tap details and saving into the database.
 * Each test gets a fresh database and a new screen. openSavedSemester restarts the screen with the
 * sem_edit extra so that it loads a stored semester, and saved results are checked by reading the
 * database back.
 */
package pk.lanvivo.app.qcacalc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pk.lanvivo.app.qcacalc.db.DbHelper;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;
import pk.lanvivo.app.qcacalc.model.SemesterGrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.lanvivo.app.qcacalc.TestSupport.click;
import static pk.lanvivo.app.qcacalc.TestSupport.dialogText;
import static pk.lanvivo.app.qcacalc.TestSupport.text;

/**
 * Jobs 2 to 7: the Quick QCA screen, driven through its own views.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickQCAActivityTest {

    private DbHelper db;
    private QuickQCAActivity quick;

    @Before
    public void openScreen() throws Exception {
        db = TestSupport.freshDb();
        quick = TestSupport.start(QuickQCAActivity.class, new Intent());
    }

    private void setText(int id, String value) {
        ((EditText) quick.findViewById(id)).setText(value);
    }

    /**
     * Opens the add panel through the tab button, fills in the module name and picks the grade by
     * its TEXT_GRADES index, which matches the spinner's order; the other fields keep their
     * defaults.
     */
    private void addModule(String name, String grade) {
        click(quick.findViewById(R.id.tabBtnQuickQCA));
        setText(R.id.quick_item_addModule, name);
        ((Spinner) quick.findViewById(R.id.quick_item_spinner)).setSelection(Constants.TEXT_GRADES.indexOf(grade));
        click(quick.findViewById(R.id.quick_item_btnAdd));
    }

    private Spinner moduleSpinner() {
        return quick.findViewById(R.id.quick_qca_module_spinner);
    }

    /**
     * Picks the semester by its index in the save dialog's spinner, ticks the dialog's check box,
     * types the date and confirms.
     */
    private void saveAs(String semester, String typedDate) {
        shadowOf(quick).clickMenuItem(R.id.save_semester);
        Dialog save = TestSupport.latestDialog();
        ((Spinner) save.findViewById(R.id.dialog_quick_qca_spinner)).setSelection(MiscUtils.getSemesterIndex(semester));
        click(save.findViewById(R.id.dialog_quick_qca_checkBox));
        ((EditText) save.findViewById(R.id.dialog_quick_qca_date)).setText(typedDate);
        click(save.findViewById(R.id.dialog_quick_qca_btnOk));
    }

    /**
     * Opens the saved semester in edit mode, which works out its scores as the screen starts.
     */
    private void openSavedSemester() {
        // Takes the first stored semester's id; callers store only one semester at a time.
        long id = db.getAllSemesterGrades().get(0).getId();
        quick = TestSupport.start(QuickQCAActivity.class, new Intent().putExtra("sem_edit", id));
    }

    /**
     * Stores a semester with the given modules and opens it, so the screen shows its repeats
     * dialog. It then deletes the semester again so the next call finds only its own, and returns
     * the dialog's title and message on two lines.
     */
    private String repeatsOfSavedSemester(String... modules) {
        TestSupport.saveSemester(db, "Semester 1", 0f, 0f, modules);
        openSavedSemester();
        db.deleteSemesterGrade(db.getAllSemesterGrades().get(0));
        Dialog repeats = TestSupport.latestDialog();
        return dialogText(repeats, R.id.alertTitle) + "\n" + dialogText(repeats, android.R.id.message);
    }

    @Test
    public void addResultsShowsScores() {
        addModule("CS4001", "B1");
        addModule("MA4001", "A1");
        assertEquals(2, ((RecyclerView) quick.findViewById(R.id.recViewQuickQca)).getAdapter().getItemCount());
        // QCA is (3.20 + 4.00) / 2 = 3.60; QCS is 3.20 x 6 + 4.00 x 6 = 43.20 at the default
        // weight of 6.
        assertEquals("3.60", text(quick, R.id.quick_item_qcaScore));
        assertEquals("43.20", text(quick, R.id.quick_item_qcsScore));
        // findViewById returns the first row's label, CS4001.
        assertEquals("CS4001", text(quick, R.id.quick_item_tvModule));

        // A field that is not a number adds nothing.
        click(quick.findViewById(R.id.tabBtnQuickQCA));
        setText(R.id.quick_item_addWeight, "six");
        click(quick.findViewById(R.id.quick_item_btnAdd));
        assertEquals("Invalid float data please check fields", ShadowToast.getTextOfLatestToast());
        assertEquals(2, quick.getGradeList().size());

        click(quick.findViewById(R.id.quick_item_btnReset));
        // Reset refills the defaults: weight 6 and attendance hours 30.0.
        assertEquals("6", text(quick, R.id.quick_item_addWeight));
        assertEquals("30.0", text(quick, R.id.quick_item_addAttHrs));
        click(quick.findViewById(R.id.quick_item_btnCancel));
        // Cancel hides the results table and shows the list again.
        assertEquals(View.GONE, quick.findViewById(R.id.quick_item_tableResult).getVisibility());
        assertEquals(View.VISIBLE, quick.findViewById(R.id.quick_item_tableList).getVisibility());
    }

    @Test
    public void floatPatternTakesPlainDecimalsOnly() {
        for (String good : new String[]{"30", "30.", "30.5"}) {
            assertTrue(good, good.matches(QuickQCAActivity.FLOAT_PATTERN));
        }
        // Rejected: an empty string, a leading dot, a sign, an exponent and a comma decimal.
        for (String bad : new String[]{"", ".5", "-1", "1e5", "3,5"}) {
            assertFalse(bad, bad.matches(QuickQCAActivity.FLOAT_PATTERN));
        }
    }

    @Test
    public void moduleSearchFillsTheSpinner() {
        click(quick.findViewById(R.id.tabBtnQuickQCA));
        setText(R.id.quick_item_search, "ma4");
        click(quick.findViewById(R.id.quick_item_btnSearch));
        // ma4 matches MA4001, MA4102 and MA4413 in any case, and the first one is selected.
        assertEquals(3, moduleSpinner().getAdapter().getCount());
        assertEquals("MA4001", moduleSpinner().getSelectedItem());

        // An empty search leaves the last result in the spinner.
        setText(R.id.quick_item_search, "");
        click(quick.findViewById(R.id.quick_item_btnSearch));
        assertEquals(3, moduleSpinner().getAdapter().getCount());

        // A long press restores the full code list.
        quick.findViewById(R.id.quick_item_btnSearch).performLongClick();
        TestSupport.idle();
        assertEquals(Constants.MODULE_CODES.length, moduleSpinner().getAdapter().getCount());
    }

    @Test
    public void moduleSearchMatchesPrefixesInAnyCaseAndFallsBackToAll() {
        // Ph4 matches PH4031 and PH4042. 4001 is not the start of any code, so, like the empty
        // string, it falls back to all codes.
        assertEquals(2, MiscUtils.getModuleNamesByString("Ph4").length);
        assertEquals(Constants.MODULE_CODES.length, MiscUtils.getModuleNamesByString("4001").length);
        assertEquals(Constants.MODULE_CODES.length, MiscUtils.getModuleNamesByString("").length);
    }

    @Test
    public void fiveModulesWithAnFShowRepeats() {
        for (String grade : new String[]{"A1", "A1", "B1", "B2"}) {
            addModule("CS4001", grade);
        }
        // Four passing modules bring up no dialog; the fifth, an F, opens REPEATS 1 naming PH4031
        // F.
        assertNull(ShadowDialog.getLatestDialog());
        addModule("PH4031", "F");
        Dialog repeats = TestSupport.latestDialog();
        assertEquals("REPEATS 1", dialogText(repeats, R.id.alertTitle));
        assertTrue(dialogText(repeats, android.R.id.message).contains("PH4031 F"));
    }

    @Test
    public void dGradesAreRepeatedOnlyUnderTwoAndIGradesAlways() {
        String repeats = repeatsOfSavedSemester("CS4001 A1", "CS4012 A1", "MA4001 A1", "MA4102 D1", "EE4011 I");
        assertTrue(repeats, repeats.startsWith("REPEATS 1\n"));
        assertFalse(repeats, repeats.contains("D1"));
        assertTrue(repeats, repeats.contains("EE4011 I") && repeats.contains(quick.getString(R.string.repeatIGradeMsg)));

        // QCA (3 x 2.00 + 1.60 + 1.20) / 5 = 1.76 is under 2, so both D grades are repeated.
        repeats = repeatsOfSavedSemester("CS4001 C3", "CS4012 C3", "MA4001 C3", "MA4102 D1", "EE4011 D2");
        assertTrue(repeats, repeats.startsWith("REPEATS 2\n"));
        assertTrue(repeats, repeats.contains("EE4011 D2") && repeats.contains(quick.getString(R.string.repeatDGradeMsg)));
    }

    @Test
    public void swipeRemovesAModuleAndDetailsShowOnTap() throws Exception {
        addModule("CS4001", "F");
        addModule("MA4001", "A1");
        // Tapping the second row shows that module's details.
        click(TestSupport.row(quick, R.id.recViewQuickQca, 1));
        Dialog details = TestSupport.latestDialog();
        assertEquals("MODULE DETAILS", dialogText(details, R.id.alertTitle));
        assertTrue(dialogText(details, android.R.id.message).contains("Module:MA4001\nGrade:A1"));

        // Swiping away the F row leaves only the A1, so QCA becomes 4.00.
        TestSupport.swipeLeft(quick, R.id.recViewQuickQca, 0);
        assertEquals(1, quick.getGradeList().size());
        assertEquals("4.00", text(quick, R.id.quick_item_qcaScore));
    }

    @Test
    public void saveStoresTheSemesterAndOverwriteReplacesIt() {
        shadowOf(quick).clickMenuItem(R.id.save_semester);
        // Saving with an empty list is refused with a toast.
        assertEquals("No grades to save", ShadowToast.getTextOfLatestToast());

        addModule("CS4001", "B1");
        saveAs("Semester 2", "2026/12/15");
        assertEquals("Grades Saved view on Qca Tracker", ShadowToast.getTextOfLatestToast());
        // A successful save clears the list for the next semester.
        assertTrue(quick.getGradeList().isEmpty());
        addModule("MA4001", "A1");
        addModule("MA4102", "C3");
        // Saving under a title already stored asks whether to overwrite; yes replaces the semester
        // and its modules.
        saveAs("Semester 2", "");
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        click(overwrite.getButton(DialogInterface.BUTTON_POSITIVE));

        List<SemesterGrade> semesters = db.getAllSemesterGrades();
        assertEquals(1, semesters.size());
        // One row remains, scored from the second save: QCA (4.00 + 2.00) / 2 = 3.0 and QCS 24 +
        // 12 = 36. The date left empty keeps the first save's date.
        assertEquals(3.0f, semesters.get(0).getQca(), 0.001f);
        assertEquals(36.0f, semesters.get(0).getQcs(), 0.001f);
        assertEquals("2026/12/15", semesters.get(0).getSemesterDate());
        List<ModuleGrade> modules = db.getAllModuleGradesBySem("Semester 2");
        assertEquals(2, modules.size());
        assertEquals("MA4001", modules.get(0).getModuleName());
    }

    @Test
    public void incompleteModulesAreLeftOutOfTheDivisor() {
        TestSupport.saveSemester(db, "Semester 1", 0f, 0f, "CS4001 A1", "MA4001 C3", "EE4011 I");
        db.insertModuleGrade(new ModuleGrade("Semester 1", "PH4031", "B2", 30f, 30f, 5f, 0.5f));
        openSavedSemester();
        // (4.00 + 2.00 + 0 + 3.00) / 3 modules that are not I; QCS 4*6 + 2*6 + 3*5*0.5
        assertEquals("3.00", text(quick, R.id.quick_item_qcaScore));
        assertEquals("43.50", text(quick, R.id.quick_item_qcsScore));

        // With every module incomplete there is nothing to divide by.
        quick = TestSupport.start(QuickQCAActivity.class, new Intent());
        addModule("EE4011", "I");
        assertEquals("0.00", text(quick, R.id.quick_item_qcaScore));
    }

    @Test
    public void aSemesterThatIsNoLongerSavedOpensAsANewEntry() {
        // Id 7 names no stored semester, so the screen starts as a new entry and the save goes
        // straight to the saved toast.
        quick = TestSupport.start(QuickQCAActivity.class, new Intent().putExtra("sem_edit", 7L));
        addModule("CS4001", "B1");
        saveAs("Semester 1", "2026/12/15");
        assertEquals("Grades Saved view on Qca Tracker", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Stores four semesters with zero QCA and QCS, then checks the Pass QCA screen's score, verdict
 * and repeats line for each, plus a what-if grade change. Because the stored values are zero,
 * every figure shown is worked out by the screen from the module grades.
 */
package pk.lanvivo.app.qcacalc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pk.lanvivo.app.qcacalc.db.DbHelper;

import static org.junit.Assert.assertEquals;
import static pk.lanvivo.app.qcacalc.TestSupport.click;
import static pk.lanvivo.app.qcacalc.TestSupport.dialogText;
import static pk.lanvivo.app.qcacalc.TestSupport.row;
import static pk.lanvivo.app.qcacalc.TestSupport.text;

/**
 * Job 12: Pass QCA works out Pass or Fail and the repeats line on what-if grades.
 */
@RunWith(RobolectricTestRunner.class)
public class PassQCAActivityTest {

    private static final int LIST = R.id.tracker_qca_recview;
    private PassQCAActivity pass;

    @Before
    public void saveSemesters() throws Exception {
        DbHelper db = TestSupport.freshDb();
        TestSupport.saveSemester(db, "Semester 1", 0f, 0f, "CS4001 B1", "CS4012 C1", "MA4001 C3", "EE4011 I");
        TestSupport.saveSemester(db, "Semester 2", 0f, 0f, "MA4102 A1", "PH4031 A1", "PH4042 F");
        TestSupport.saveSemester(db, "Semester 3", 0f, 0f, "ST4001 D1", "EE4102 D2");
        TestSupport.saveSemester(db, "Semester 4", 0f, 0f, "CS4023 A1", "CS4115 D1");
        pass = TestSupport.start(PassQCAActivity.class, new Intent());
    }

    /**
     * Opens the given semester row, going back to the list first if a semester is already open. It
     * then joins the QCA, the verdict and the repeats text, which is empty when the repeats view
     * is hidden.
     */
    private String open(int semester) {
        View back = pass.findViewById(R.id.tracker_qca_btnBack);
        if (back.isShown()) {
            click(back);
        }
        click(row(pass, LIST, semester));
        String repeats = pass.findViewById(R.id.textRepeats).isShown()
                ? text(pass, R.id.textRepeats) : "";
        return text(pass, R.id.pass_item_qcaScore) + " " + text(pass, R.id.pass_item_qcsScore) + " " + repeats;
    }

    @Test
    public void openedSemesterPassesAndWhatIfGradesAreChecked() {
        assertEquals("2.60 Pass 1 Repeats: I", open(0));
        AlertDialog important = (AlertDialog) TestSupport.latestDialog();
        assertEquals(pass.getString(R.string.igradeMsg), dialogText(important, android.R.id.message));
        click(important.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(pass.getString(R.string.example), dialogText(TestSupport.latestDialog(), android.R.id.message));

        ((Spinner) row(pass, LIST, 0).findViewById(R.id.pass_item_spinner)).setSelection(Constants.TEXT_GRADES.indexOf("F"));
        // Lets the spinner's selection callback run before the check button reads it.
        TestSupport.idle();
        click(pass.findViewById(R.id.pass_qca_btnCheck));
        // With B1 turned to F: (0 + 2.60 + 2.00) / 3 = 1.533, shown as 1.53.
        assertEquals("1.53", text(pass, R.id.pass_item_qcaScore));
        assertEquals("Fail", text(pass, R.id.pass_item_qcsScore));
        assertEquals("2 Repeats: F I", text(pass, R.id.textRepeats));

        click(pass.findViewById(R.id.tracker_qca_btnHelp));
        Dialog help = TestSupport.latestDialog();
        assertEquals(pass.getString(R.string.pass_helpmsg), dialogText(help, android.R.id.message));
    }

    @Test
    public void passAndFailBranchesAndTheirRepeats() {
        // Semester 2 fails at (4.00 + 4.00 + 0) / 3 = 2.67 because of its F. Semester 3 at (1.60 +
        // 1.20) / 2 = 1.40 repeats both D grades, while semester 4 at 2.80 keeps its D1.
        assertEquals("2.67 Fail 1 Repeats: F", open(1));
        assertEquals("1.40 Fail 2 Repeats: D1 D2", open(2));
        assertEquals("2.80 Pass ", open(3));
        assertEquals("2.60 Pass 1 Repeats: I", open(0));
    }
}

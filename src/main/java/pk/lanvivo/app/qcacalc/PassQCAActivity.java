/*
 * Lets the user pick a saved semester and see whether its module grades add up to a pass. The
 * activity first lists semesters from DbHelper through TrackerQcaAdapter. Tapping one swaps the
 * same RecyclerView to a PassQcaAdapter over that semester's module grades and runs setGrade,
 * which the Check button reruns on the adapter's current list. setGrade and the listeners share
 * currentSemEdit, tmpList and modulesAdapter, so a semester must be opened before any check runs.
 * Back restores the semester list through resetList.
 */
package pk.lanvivo.app.qcacalc;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pk.lanvivo.app.qcacalc.adpaters.PassQcaAdapter;
import pk.lanvivo.app.qcacalc.adpaters.TrackerQcaAdapter;
import pk.lanvivo.app.qcacalc.db.DbHelper;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;
import pk.lanvivo.app.qcacalc.model.SemesterGrade;

public class PassQCAActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Button btnCheck;
    private TrackerQcaAdapter adapter;
    private PassQcaAdapter modulesAdapter;
    private TrackerQcaAdapter.OnItemClickListener trackerListener;
    private DbHelper dbHelper;
    private List<SemesterGrade> semesterGradeList;
    private Button btnBack;
    private boolean moduleViewActive;
    private TableRow tableBack;
    private List<ModuleGrade> moduleGradeList;
    private List<ModuleGrade> tmpList;
    /**
     * Holds -1 until a semester is tapped; the tap handler and Check both test it before calling
     * setGrade, which needs modulesAdapter and tmpList to be set.
     */
    private long currentSemEdit = -1;
    private TextView textRepeats;
    private TextView pass_item_qcaScore;
    private TextView pass_item_qcsScore;
    private TableRow pass_item_tableQCAText;
    private TableRow pass_item_tableQCAIcons;
    private TableRow pass_item_tableRepeats;
    private Button btnHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pass_qca);
        dbHelper = DbHelper.getInstance(getApplicationContext());
        recyclerView = findViewById(R.id.tracker_qca_recview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        semesterGradeList = dbHelper.getAllSemesterGrades();
        // With no saved semesters there is nothing to check, so the user gets a message and the
        // activity is closed.
        if (semesterGradeList == null || semesterGradeList.size() < 1) {
            Toast.makeText(getApplicationContext(), "You save no reports saved please go to Quick QCA", Toast.LENGTH_LONG).show();
            finish();
        }
        btnBack = findViewById(R.id.tracker_qca_btnBack);
        btnCheck = findViewById(R.id.pass_qca_btnCheck);
        btnHelp = findViewById(R.id.tracker_qca_btnHelp);
        pass_item_qcaScore = findViewById(R.id.pass_item_qcaScore);
        pass_item_qcsScore = findViewById(R.id.pass_item_qcsScore);
        textRepeats = findViewById(R.id.textRepeats);
        tableBack = findViewById(R.id.tracker_qca_tableBack);
        pass_item_tableQCAText = findViewById(R.id.pass_item_tableQCAText);
        pass_item_tableQCAIcons = findViewById(R.id.pass_item_tableQCAIcons);
        pass_item_tableRepeats = findViewById(R.id.pass_item_tableRepeats);
        // The score, icon and repeats rows belong to the module view, so they stay hidden while
        // semesters are listed.
        pass_item_tableQCAText.setVisibility(View.GONE);
        pass_item_tableQCAIcons.setVisibility(View.GONE);
        pass_item_tableRepeats.setVisibility(View.GONE);
        trackerListener = new TrackerQcaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SemesterGrade semesterGrade) {
                currentSemEdit = semesterGrade.getId();
                // Module grades are looked up by the semester's title, while currentSemEdit keeps
                // its id.
                moduleGradeList = dbHelper.getAllModuleGradesBySem(semesterGrade.getSemesterTitle());
                // The adapter gets a separate list from moduleGradeList, and setGrade divides by
                // this list's size.
                tmpList = new ArrayList<>(moduleGradeList);
                modulesAdapter = new PassQcaAdapter(tmpList, PassQCAActivity.this);
                recyclerView.setAdapter(modulesAdapter);
                tableBack.setVisibility(View.VISIBLE);
                moduleViewActive = true;
                pass_item_tableQCAText.setVisibility(View.VISIBLE);
                pass_item_tableQCAIcons.setVisibility(View.VISIBLE);
                 // Scores the semester straight away, so the result shows without pressing Check.
                 if (currentSemEdit != -1) setGrade();
            }
        };
        adapter = new TrackerQcaAdapter(semesterGradeList, trackerListener);
        recyclerView.setAdapter(adapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pass_item_tableQCAText.setVisibility(View.GONE);
                pass_item_tableQCAIcons.setVisibility(View.GONE);
                textRepeats.setText("");
                pass_item_tableRepeats.setVisibility(View.GONE);
                resetList();
            }
        });
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PassQCAActivity.this);
                builder.setTitle("Example");
                builder.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setMessage(R.string.pass_helpmsg).show();
            }
        });
        // Reruns setGrade on the adapter's current list; does nothing before a semester has been
        // opened.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSemEdit != -1) setGrade();
            }
        });
    }

    /**
     * Works out the QCA and pass or fail for the modules in modulesAdapter. Each grade string is
     * looked up in Constants.GRADES and summed. matches() tests the whole string, so "F|NG" takes
     * only F or NG and "D1|D2" only D1 or D2. The repeat lists collect grade strings, not module
     * names, each followed by a space that trim() drops later.
     */
    private void setGrade() {
        float qcaScore = 0.0f;
        int failCount = 0, retakeCount = 0, incompleteCount = 0;
        String failModules = "", retakeModules = "", incompleteModules = "";
        for (ModuleGrade moduleGrade : modulesAdapter.getModuleGradesList()) {
            qcaScore += Constants.GRADES.get(moduleGrade.getTextGrade());
            if (moduleGrade.getTextGrade().matches("F|NG")) {
                failCount++;
                failModules += moduleGrade.getTextGrade() + " ";
            } else if (moduleGrade.getTextGrade().matches("D1|D2")) {
                retakeCount++;
                retakeModules += moduleGrade.getTextGrade() + " ";
            } else if (moduleGrade.getTextGrade().matches("I")) {
                incompleteCount++;
                incompleteModules += moduleGrade.getTextGrade() + " ";
            }
        }
        // Incomplete modules are left out of the average; with no other module, QCA is 0.
        double qca = tmpList.size() > incompleteCount ? MathUtils.round(qcaScore / (tmpList.size() - incompleteCount)) : 0;
        pass_item_qcaScore.setText(String.format("%.2f", qca));
        if (incompleteCount > 0 && qca >= 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Important");
            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("Example", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(PassQCAActivity.this);
                    builder.setTitle("Example");
                    builder.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setMessage(R.string.example).show();
                }
            });
            builder.setMessage(R.string.igradeMsg).show();
        }
        if (qca >= 2 && failCount == 0) {
            pass_item_qcsScore.setText("Pass");
            textRepeats.setText("");
            pass_item_tableRepeats.setVisibility(View.GONE);
            if (incompleteCount > 0 && qca >= 2) {
                pass_item_tableRepeats.setVisibility(View.VISIBLE);
                textRepeats.setText(String.format("%d Repeats: %s", incompleteCount, incompleteModules.trim()));
            }
        } else {
            // Any other outcome is a fail, and the repeats row is shown even when no branch below
            // sets its text, as with a QCA under 2 and no F, NG, D1 or D2.
            textRepeats.setText("");
            pass_item_qcsScore.setText("Fail");
            pass_item_tableRepeats.setVisibility(View.VISIBLE);
            if ((failCount > 0 || retakeCount > 0) && qca < 2) {
                String repeats = failModules + retakeModules + incompleteModules;
                textRepeats.setText(String.format("%d Repeats: %s", failCount + retakeCount + incompleteCount, repeats.trim()));
            } else if (failCount > 0 && qca >= 2) {
                String repeats = failModules + incompleteModules;
                textRepeats.setText(String.format("%d Repeats: %s", failCount + incompleteCount, repeats.trim()));
            } else if (incompleteCount > 0 && qca >= 2) {
                textRepeats.setText(String.format("%d Repeats: %s", incompleteCount, incompleteModules.trim()));
            }
        }

    }

    /**
     * Puts a fresh TrackerQcaAdapter over the same semesterGradeList back on the RecyclerView,
     * hides the back row, and closes the activity if no semesters remain.
     */
    private void resetList() {
        adapter = new TrackerQcaAdapter(semesterGradeList, trackerListener);
        recyclerView.setAdapter(adapter);
        tableBack.setVisibility(View.GONE);
        moduleViewActive = false;
        if (semesterGradeList == null || semesterGradeList.size() == 0)
            finish();
    }

}

/*
 * Shows the saved semesters in one RecyclerView and, when a semester is tapped, swaps the same
 * view over to that semester's modules. The back button returns to the semester list. The Edit
 * button opens QuickQCAActivity for the last tapped semester. A left swipe deletes a semester or a
 * single module, and moduleViewActive decides which. The click, back, edit and swipe handlers all
 * share moduleViewActive, currentSemEdit, semesterGradeList and moduleGradeList, so changing one
 * handler means checking how the others read these fields.
 */
package pk.lanvivo.app.qcacalc;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.Toast;

import java.util.List;

import pk.lanvivo.app.qcacalc.adpaters.QuickQcaAdapter;
import pk.lanvivo.app.qcacalc.adpaters.TrackerQcaAdapter;
import pk.lanvivo.app.qcacalc.db.DbHelper;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;
import pk.lanvivo.app.qcacalc.model.SemesterGrade;
import pk.lanvivo.app.qcacalc.swipers.QcaTrackerSwipeHelper;

public class TrackerQCAActivity extends AppCompatActivity {

    private DbHelper dbHelper;
    private RecyclerView recyclerView;
    private Button btnBack;
    private Button btnEdit;
    private FloatingActionButton fabButton;
    private TableRow tableBack;
    private TrackerQcaAdapter.OnItemClickListener trackerListener;
    private TrackerQcaAdapter adapter;
    private List<SemesterGrade> semesterGradeList;
    private List<ModuleGrade> moduleGradeList;
    /**
     * True while the RecyclerView shows one semester's modules. The swipe handler reads it to
     * decide whether a swiped row is a semester or a module.
     */
    private boolean moduleViewActive;
    private QuickQcaAdapter modulesAdapter;
    /**
     * Id of the last tapped semester, where -1 means none yet. The back button does not clear it,
     * so Edit still targets that semester afterwards.
     */
    private long currentSemEdit = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tracker_qca);
        dbHelper = DbHelper.getInstance(getApplicationContext());
        recyclerView = findViewById(R.id.tracker_qca_recview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        semesterGradeList = dbHelper.getAllSemesterGrades();
        // finish() only schedules closing, so the setup below still runs when no semesters were
        // returned.
        if (semesterGradeList == null || semesterGradeList.size() < 1) {
            Toast.makeText(getApplicationContext(), "You save no reports saved please go to Quick QCA", Toast.LENGTH_LONG).show();
            finish();
        }
        // Tapping a semester loads its modules by title and puts them into the same RecyclerView.
        // tableBack is assigned further down, which works because this listener only runs on a tap
        // after onCreate has finished.
        trackerListener = new TrackerQcaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SemesterGrade semesterGrade) {
                currentSemEdit = semesterGrade.getId();
                moduleGradeList = dbHelper.getAllModuleGradesBySem(semesterGrade.getSemesterTitle());
                modulesAdapter = new QuickQcaAdapter(moduleGradeList, TrackerQCAActivity.this);
                recyclerView.setAdapter(modulesAdapter);
                tableBack.setVisibility(View.VISIBLE);
                moduleViewActive = true;
            }
        };
        adapter = new TrackerQcaAdapter(semesterGradeList, trackerListener);
        recyclerView.setAdapter(adapter);

        btnBack = findViewById(R.id.tracker_qca_btnBack);
        btnEdit = findViewById(R.id.tracker_qca_btnEdit);
        tableBack = findViewById(R.id.tracker_qca_tableBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetList();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSemEdit != -1L) {
                    Intent intent = new Intent(TrackerQCAActivity.this, QuickQCAActivity.class);
                    // QuickQCAActivity receives the semester id under the key sem_edit, and this
                    // activity then closes.
                    intent.putExtra("sem_edit", currentSemEdit);
                    startActivity(intent);
                    finish();
                }
            }
        });
        setTrackerSwipe();
    }

    /**
     * Builds a new semester adapter instead of reusing the old one, so the accumulated columns are
     * recomputed. It also hides the back row, leaves module view, and closes the screen once no
     * semesters remain.
     */
    private void resetList() {
        adapter = new TrackerQcaAdapter(semesterGradeList, trackerListener);
        recyclerView.setAdapter(adapter);
        tableBack.setVisibility(View.GONE);
        moduleViewActive = false;
        if (semesterGradeList == null || semesterGradeList.size() == 0) {
            finish();
        }
    }

    private void setTrackerSwipe() {
        QcaTrackerSwipeHelper swipeHelper = new QcaTrackerSwipeHelper(0, ItemTouchHelper.LEFT, new QcaTrackerSwipeHelper.QcaTrackerHelperListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
                // In semester view the swiped semester is deleted, the list is reloaded from the
                // database, and a new adapter is attached so the running totals follow the new
                // order.
                if (!moduleViewActive) {
                    dbHelper.deleteSemesterGrade(semesterGradeList.get(position));
                    semesterGradeList = dbHelper.getAllSemesterGrades();
                    adapter = new TrackerQcaAdapter(semesterGradeList, trackerListener);
                    recyclerView.setAdapter(adapter);
                } else {
                    if (moduleGradeList != null && position <= moduleGradeList.size()) {
                        dbHelper.deleteModuleGrade(moduleGradeList.get(position));
                        ModuleGrade removedItem = moduleGradeList.remove(position);
                        // Removing a semester's last module also deletes that semester and reloads
                        // the semester list, so the semester is gone when the view returns to it.
                        if (moduleGradeList.size() == 0) {
                            dbHelper.deleteSemesterGrade(removedItem.getSemester());
                            semesterGradeList = dbHelper.getAllSemesterGrades();
                        }
                        modulesAdapter.notifyItemRemoved(position);
                    }
                }
                // When the module list is null (no semester opened yet) or empty, resetList goes
                // back to the semester view and closes the screen if no semesters are left.
                if (moduleGradeList == null || moduleGradeList.size() == 0) {
                    resetList();
                }
            }
        });
        new ItemTouchHelper(swipeHelper).attachToRecyclerView(recyclerView);
    }
}

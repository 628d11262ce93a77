/*
 * Collects module grades in a list, recomputes the QCA and QCS totals after each change, and saves
 * the result as a semester through DbHelper. onCreate picks the mode: when the extras name a
 * semester that DbHelper finds, its modules are loaded and totals computed; otherwise the list
 * starts empty. Adding from the entry form, or swiping a row left, changes the list and calls
 * calculateGrades again, which fills the score buttons and the currentQCA and currentQCS fields.
 * The save menu item opens a dialog that reads those fields together with the list, writes the
 * semester and module rows, then clears the screen.
 */
package pk.lanvivo.app.qcacalc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pk.lanvivo.app.qcacalc.adpaters.QuickQcaAdapter;
import pk.lanvivo.app.qcacalc.db.DbHelper;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;
import pk.lanvivo.app.qcacalc.model.SemesterGrade;
import pk.lanvivo.app.qcacalc.swipers.QcaQuickSwipeHelper;

public class QuickQCAActivity extends AppCompatActivity implements QcaQuickSwipeHelper.QcaQuickHelperListener {

    /**
     * String.matches must match the whole text, so this accepts one or more digits, an optional
     * dot, then optional digits. For example "30", "30." and "30.5" pass, while ".5", "-1", "1e3"
     * and the empty string fail.
     */
    public static final String FLOAT_PATTERN = "\\d{1,}(\\.)?\\d*";
    private static String[] spinnerLoadingArr = {"Loading..."};

    private EditText searchEditText;
    private EditText moduleEditText;
    private EditText atthrsEditText;
    private EditText credHrsEditText;
    private EditText factorEditText;
    private EditText weightEditText;

    private Spinner gradeSpinner;
    private Spinner moduleSpinner;

    private Button btnSearch;
    private Button btnSave;
    private Button btnReset;
    private Button btnQcaScore;
    private Button btnQcsScore;
    private Button btnCancel;
    private FloatingActionButton tabBtnQuickQCA;

    private TableRow tableQcaIcons;
    private TableRow tableQcaText;
    private TableRow tableRowList;
    private TableRow tableRowResult;

    private RecyclerView recViewQuickQca;
    private QuickQcaAdapter quickQcaAdapter;
    private LinearLayoutManager linearLayoutManager;

    private List<ModuleGrade> grades;

    /**
     * Rounded totals from the last calculateGrades run over a non-empty list. An empty list does
     * not reset them, and saving an empty list is refused before they are read.
     */
    private float currentQCS;
    private float currentQCA;
    private DbHelper dbHelper;
    /**
     * Static, so one value is shared by every instance of this activity. onCreate sets it to the
     * current time's text, calendar picks overwrite it, and it becomes the date stored with the
     * saved semester.
     */
    private static String defaultDate;
    /**
     * Set together with inEditMode in onCreate, and both are cleared once an overwrite is
     * confirmed in the save dialog.
     */
    private SemesterGrade semesterGradeEdit;
    private boolean inEditMode;
    private ArrayAdapter<String> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quick_qca);
        // Uses the application context, so the helper does not hold on to this activity.
        dbHelper = DbHelper.getInstance(getApplicationContext());
        // Reset on every onCreate, which replaces any date left by an earlier instance.
        defaultDate = new Date().toString();
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Extras switch to edit mode when their semester is found. A missing "sem_edit" key
            // reads as 0.
            long semId = extras.getLong("sem_edit");
            semesterGradeEdit = dbHelper.getSemesterGrade(semId);
            inEditMode = semesterGradeEdit != null;
        }else{
            inEditMode = false;
        }
        tableQcaText = findViewById(R.id.quick_item_tableQCAText);
        tableQcaIcons = findViewById(R.id.quick_item_tableQCAIcons);
        tableRowList = findViewById(R.id.quick_item_tableList);
        tableRowResult = findViewById(R.id.quick_item_tableResult);
        tabBtnQuickQCA = findViewById(R.id.tabBtnQuickQCA);
        btnSearch = findViewById(R.id.quick_item_btnSearch);
        btnSave = findViewById(R.id.quick_item_btnAdd);
        btnReset = findViewById(R.id.quick_item_btnReset);
        btnCancel = findViewById(R.id.quick_item_btnCancel);
        btnQcaScore = findViewById(R.id.quick_item_qcaScore);
        btnQcsScore = findViewById(R.id.quick_item_qcsScore);
        searchEditText = findViewById(R.id.quick_item_search);
        moduleEditText = findViewById(R.id.quick_item_addModule);
        atthrsEditText = findViewById(R.id.quick_item_addAttHrs);
        credHrsEditText = findViewById(R.id.quick_item_addCredHrs);
        factorEditText = findViewById(R.id.quick_item_addFactor);
        weightEditText = findViewById(R.id.quick_item_addWeight);
        // The content root serves only as the Snackbar anchor.
        View view = findViewById(android.R.id.content);
        if(!inEditMode){
            // setDuration overrides LENGTH_INDEFINITE, so the hint goes away after 3000 ms.
            Snackbar.make(view, "Click button to add results", Snackbar.LENGTH_INDEFINITE)
                    .setDuration(3000).show();
        }

        // A long press empties the module name. Returning false leaves the long click unconsumed.
        moduleEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                moduleEditText.setText("");
                return false;
            }
        });
        /**=====Setup grade spinner=======**/
        gradeSpinner = findViewById(R.id.quick_item_spinner);
        // calculateGrades looks up each selected text from this array in Constants.GRADES, so
        // every entry needs a value there.
        ArrayAdapter<String> gradeSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_main_item, getResources().getStringArray(R.array.grades_text));
        gradeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        gradeSpinner.setAdapter(gradeSpinnerAdapter);

        /**=====Setup module spinner=======**/
        moduleSpinner = findViewById(R.id.quick_qca_module_spinner);
        // An empty filter asks MiscUtils for the module names with no narrowing. The lookup runs
        // off the UI thread.
        setModuleAdapter("");
        // Picking a module copies its name into the text field, and the save button reads the name
        // from that field. A name typed by hand is therefore also accepted.
        moduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                moduleEditText.setText(parent.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**=====Setup recycleView=======**/
        recViewQuickQca = findViewById(R.id.recViewQuickQca);
        // In edit mode the empty list is replaced by the stored modules for the semester's title.
        // calculateGrades runs before the adapter exists, and it may already open the repeats
        // dialog here.
        grades = new ArrayList<>();
        // If the semester lookup returns null, the screen starts with an empty list as a new entry.
        if(inEditMode && semesterGradeEdit != null){
            grades = dbHelper.getAllModuleGradesBySem(semesterGradeEdit.getSemesterTitle());
            calculateGrades();
        }
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recViewQuickQca.setLayoutManager(linearLayoutManager);
        recViewQuickQca.setHasFixedSize(false);
        quickQcaAdapter = new QuickQcaAdapter(grades, this);
        recViewQuickQca.setAdapter(quickQcaAdapter);
        /**=====Setup swiper=======**/
        QcaQuickSwipeHelper callback = new QcaQuickSwipeHelper(0,
                ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recViewQuickQca);

        // An empty search box is ignored. A long press on the button restores the unfiltered
        // module list.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchEditText.getText().toString();
                if (text.length() > 0) {
                    setModuleAdapter(text);
                }
            }
        });
        btnSearch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setModuleAdapter("");
                return true;
            }
        });
        // All four numeric fields must match FLOAT_PATTERN before anything is added, but the
        // module name and grade are not checked. For example a weight of "6" passes and "6.0.1"
        // shows the toast.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String atthrs = atthrsEditText.getText().toString();
                String credHrs = credHrsEditText.getText().toString();
                String weight = weightEditText.getText().toString();
                String factor = factorEditText.getText().toString();
                if (atthrs.matches(FLOAT_PATTERN) && credHrs.matches(FLOAT_PATTERN)
                        && weight.matches(FLOAT_PATTERN) && factor.matches(FLOAT_PATTERN)) {
                    // The constructor takes the values in this order: attempted hours, credit
                    // hours, weight, factor.
                    grades.add(new ModuleGrade(null,
                            moduleEditText.getText().toString(),
                            gradeSpinner.getSelectedItem().toString(),
                            Float.parseFloat(atthrs),
                            Float.parseFloat(credHrs),
                            Float.parseFloat(weight),
                            Float.parseFloat(factor)));
                    // The row is shown first, then the totals are recomputed and the entry form is
                    // hidden again.
                    quickQcaAdapter.notifyDataSetChanged();
                    calculateGrades();
                    showAddResult(false);
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid float data please check fields",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Restores the form defaults, all of which match FLOAT_PATTERN, and reloads the full
        // module list. The grade list is left as it is.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                moduleEditText.setText("");
                atthrsEditText.setText("30.0");
                credHrsEditText.setText("30.0");
                factorEditText.setText("1.0");
                weightEditText.setText("6");
                setModuleAdapter("");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddResult(false);
            }
        });
        tabBtnQuickQCA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddResult(true);
            }
        });
    }

    /**
     * The spinner is disabled while MiscUtils.getModuleNamesByString runs in the background.
     * onPostExecute, on the UI thread, installs the new names and enables it again. When calls
     * overlap, the task that finishes last decides the list.
     */
    private void setModuleAdapter(String text) {
        adapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_main_item, spinnerLoadingArr);
        moduleSpinner.setEnabled(false);
        new AsyncTask<String, Void, String[]>() {
            @Override
            protected String[] doInBackground(String... params) {
                return MiscUtils.getModuleNamesByString(params[0]);
            }

            @Override
            protected void onPostExecute(String[] strings) {
                adapter = new ArrayAdapter<String>(getApplicationContext(),
                        R.layout.spinner_main_item, strings);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                moduleSpinner.setAdapter(adapter);
                moduleSpinner.setEnabled(true);
            }
        }.execute(text);
    }

    /**
     * Empties the list and shows zero totals after a save. currentQCA and currentQCS keep their
     * old values.
     */
    private void clearGrades() {
        grades.clear();
        quickQcaAdapter.notifyDataSetChanged();
        showAddResult(false);
        btnQcsScore.setText("0.0");
        btnQcaScore.setText("0.0");
    }

    /**
     * true shows the entry row and hides the summary and list rows, and false does the reverse.
     * The two states never show both at once.
     */
    public void showAddResult(boolean show) {
        tableQcaText.setVisibility(show ? View.GONE : View.VISIBLE);
        tableQcaIcons.setVisibility(show ? View.GONE : View.VISIBLE);
        tableRowList.setVisibility(show ? View.GONE : View.VISIBLE);
        tableRowResult.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * qca sums the grade values and is later divided by the module count. sum adds value times
     * weight times factor. For example, two modules with grade values 3.0 and 2.0, weight 6 and
     * factor 1 give a QCA of 5 / 2 = 2.5 and a QCS of 18 + 12 = 30.
     */
    private void calculateGrades() {
        List<ModuleGrade> defermentGrades = new ArrayList<>();
        float qca = 0, sum = 0;
        boolean repeatD = false;
        boolean repeatI = false;
        int iCount = 0;
        for (ModuleGrade g : grades) {
            qca += Constants.GRADES.get(g.getTextGrade());
            sum += Constants.GRADES.get(g.getTextGrade()) * g.getWeight() * g.getFactor();
            if (g.getTextGrade().matches("F|NG|D1|D2")) {
                defermentGrades.add(g);
            } else if (g.getTextGrade().matches("I")) {
                defermentGrades.add(g);
                iCount++;
            }
        }
        // An empty list only resets the button texts, so no dialog can open.
        if (grades.size() == 0) {
            btnQcsScore.setText("0.00");
            btnQcaScore.setText("0.00");
        } else {
            // The divisor leaves out "I" modules, but their grade value is still in the numerator.
            // For example, five modules with one "I" divide by 4. With only "I" modules, QCA is 0.
            qca = grades.size() > iCount ? qca / (grades.size() - iCount) : 0;
            btnQcsScore.setText(String.format("%.2f", sum));
            btnQcaScore.setText(String.format("%.2f", qca));
            this.currentQCA = MathUtils.round(qca);
            this.currentQCS = MathUtils.round(sum);
            // The repeats dialog is considered only with more than four modules and at least one
            // deferment grade.
            if (grades.size() > 4 && defermentGrades.size() > 0) {
                StringBuilder msg = new StringBuilder("You need to repeat the following module(s)\n");
                String repeatDMsg = getResources().getString(R.string.repeatDGradeMsg);
                String repeatIMsg = getResources().getString(R.string.repeatIGradeMsg);
                String separator = "\n";
                int repeatCount = 0;
                for (ModuleGrade g : defermentGrades) {
                    if (g.getTextGrade().matches("D1|D2") && currentQCA < 2.0f) {
                        // Each module is listed by its toString text, separated by blank lines.
                        msg.append(separator + g + separator);
                        repeatCount++;
                        repeatD = true;
                    } else if (g.getTextGrade().matches("F|NG")) {
                        msg.append(separator + g + separator);
                        repeatCount++;
                    } else if (g.getTextGrade().matches("I")) {
                        repeatCount++;
                        msg.append(separator + g + separator);
                        repeatI = true;
                    }
                }
                // The explanatory strings follow the module list, D first and then I, each added
                // at most once.
                if (repeatD) {
                    msg.append(repeatDMsg);
                }
                if (repeatI) {
                    msg.append(repeatIMsg);
                }
                if (repeatCount > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("REPEATS " + repeatCount);
                    alertDialogBuilder.setMessage(msg.toString());
                    alertDialogBuilder.show();
                }
            }
        }
    }

    /**
     * Returns the list object itself, so changes made by a caller show up in this activity's
     * totals only after a recalculation.
     */
    public List<ModuleGrade> getGradeList() {
        return this.grades;
    }

    public float getCurrentQCS() {
        return this.currentQCS;
    }

    public float getCurrentQCA() {
        return this.currentQCA;
    }

    /**
     * Removes the row at the position the swipe helper reports, then recomputes the totals and may
     * show the repeats dialog again.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        quickQcaAdapter.removeItem(position);
        calculateGrades();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.qca_save, menu);
        return true;
    }

    /**
     * Only the save item is handled here. An empty list shows a toast instead of the dialog, and
     * the super result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == R.id.save_semester) {
                if (grades != null && grades.size() > 0) {
                    saveSemester(grades, currentQCA, currentQCS);
                } else {
                    Toast.makeText(getApplicationContext(), "No grades to save", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * qca and qcs are fixed when the dialog opens, so later list changes do not alter what it
     * saves.
     */
    private void saveSemester(final List<ModuleGrade> grades, final float qca, final float qcs) {
        final Dialog dialogSave = new Dialog(this);
        dialogSave.setContentView(R.layout.dialog_quick_qca);
        dialogSave.setTitle("Save results to semester");
        final TableRow dateRow = dialogSave.findViewById(R.id.dialog_quick_qca_tabledate);
        final TableRow calRow = dialogSave.findViewById(R.id.dialog_quick_qca_tablecalendar);
        dateRow.setVisibility(View.GONE);
        final Spinner spinner = dialogSave.findViewById(R.id.dialog_quick_qca_spinner);
        final EditText editText = dialogSave.findViewById(R.id.dialog_quick_qca_date);
        final CheckBox chbox = dialogSave.findViewById(R.id.dialog_quick_qca_checkBox);
        // Edit mode shows the typed date row, hides the calendar, fills in the stored date and
        // semester, and checks the box to match. New entries start from defaultDate with the date
        // row hidden.
        if(inEditMode){
            dateRow.setVisibility(View.VISIBLE);
            calRow.setVisibility(View.GONE);
            editText.setText(semesterGradeEdit.getSemesterDate());
            spinner.setSelection(MiscUtils.getSemesterIndex(semesterGradeEdit.getSemesterTitle()));
            chbox.setChecked(true);
        }else {
            editText.setText(defaultDate);
        }
        // The checkbox switches between the typed date row and the calendar. Exactly one of them
        // is visible after a toggle.
        chbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dateRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                calRow.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // Below KitKat the calendar and checkbox are hidden and only the typed date is offered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            calRow.setVisibility(View.GONE);
            chbox.setVisibility(View.GONE);
            dateRow.setVisibility(View.VISIBLE);
            chbox.setEnabled(false);

        }

        final Button btnCancel = dialogSave.findViewById(R.id.dialog_quick_qca_btnCancel);
        final Button btnOK = dialogSave.findViewById(R.id.dialog_quick_qca_btnOk);
        CalendarView mCalendarView = dialogSave.findViewById(R.id.dialog_quick_qca_calendar);

        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months start at 0, hence the + 1. For example month 2 with day 5 of
                // year Y gives "Y/3/5".
                defaultDate = year + "/" + (month + 1) + "/" + dayOfMonth;
                editText.setText(defaultDate);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSave.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sem = spinner.getSelectedItem().toString();
                // Text shorter than four characters is ignored, and defaultDate keeps the last
                // calendar pick or the value from onCreate.
                if (editText.getText().toString().length() >= 4) {
                    defaultDate = editText.getText().toString();
                }
                // Every grade is tagged with the chosen semester before any database call,
                // including when the overwrite is later declined.
                for (ModuleGrade g : grades) {
                    g.setSemester(sem);
                }
                // An existing semester needs confirmation first. A new one gets its semester row
                // and module rows inserted at once, and the screen is cleared.
                if (dbHelper.hasCurrentSemester(sem)) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    SemesterGrade semesterGrade = new SemesterGrade(sem,
                                            defaultDate, qcs, qca);
                                    // Order matters here: the semester row is updated, the old
                                    // module rows are deleted, and only then is the current list
                                    // inserted, so no stale modules remain.
                                    dbHelper.updateSemesterGrade(semesterGrade);
                                    dbHelper.deleteModuleBySem(sem);
                                    dbHelper.insertModuleGradeList(grades);
                                    dialog.dismiss();
                                    clearGrades();
                                    Toast.makeText(getApplicationContext(),
                                            "Grades saved view on Qca Tracker",
                                            Toast.LENGTH_SHORT).show();
                                    // After an overwrite the screen leaves edit mode, so a later
                                    // save starts from defaultDate.
                                    inEditMode = false;
                                    semesterGradeEdit = null;
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(QuickQCAActivity.this);
                    builder.setMessage(sem + " is already in the database are sure you want to overwrite the data?")
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                } else {
                    SemesterGrade semesterGrade = new SemesterGrade(sem,
                            defaultDate, qcs, qca);
                    dbHelper.insertSemesterGrade(semesterGrade);
                    dbHelper.insertModuleGradeList(grades);
                    Toast.makeText(getApplicationContext(), "Grades Saved view on Qca Tracker",
                            Toast.LENGTH_SHORT).show();
                    clearGrades();
                }
                // The save dialog closes in both branches. The overwrite question stays open on
                // its own, and the list is cleared only if Yes is chosen.
                dialogSave.dismiss();
            }
        });

        dialogSave.show();

    }
}

/*
 * Shows an edit dialog for one stored module grade and writes the edited values back through the
 * shared DbHelper. The dialog fills its fields from the grade, then loads a spinner of module
 * names on a background task. The search button filters that list, a long press reloads it, and
 * picking a name copies it into the editable name field. Update checks that the four numeric
 * fields parse before it changes the grade object and saves it by id. One DbUtils is shared, and
 * every getInstance call replaces its context.
 */
package pk.lanvivo.app.qcacalc.db;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import pk.lanvivo.app.qcacalc.Constants;
import pk.lanvivo.app.qcacalc.MiscUtils;
import pk.lanvivo.app.qcacalc.R;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;

public class DbUtils {

    private static DbUtils instance;
    /**
     * Dialogs, adapters and toasts all use whichever context the latest getInstance call set.
     */
    private Context context;
    private DbHelper dbHelper;
    //Default
    private static String[] spinnerLoadingArr = {"Loading..."};
    /**
     * Reassigned on every load, first to the loading placeholder and then to the fetched names.
     */
    private ArrayAdapter<String> adapter;


    private DbUtils(Context context) {
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Only the first call builds the instance. Every call hands it the caller's context, so each
     * dialog is inflated and shown on the screen that built the latest adapter.
     */
    public static DbUtils getInstance(Context context) {
        synchronized (DbUtils.class) {
            if (instance == null)
                instance = new DbUtils(context);
            instance.context = context;
        }
        return instance;
    }

    /**
     * Does nothing for a grade whose id is -1. Otherwise the Update button edits this same object
     * in place and saves it through updateModuleGrade, which matches rows by id.
     */
    public void saveGradeDialog(final ModuleGrade grade) {
        if (grade.getId() == -1)
            return;

        final View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_save_grade, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Edit Grade");
        builder.setView(popupView);

        final Spinner quick_qca_module_spinner = popupView.findViewById(R.id.quick_qca_module_spinner);
        final Spinner quick_item_grade_spinner = popupView.findViewById(R.id.quick_item_spinner);
        final EditText quick_item_search = popupView.findViewById(R.id.quick_item_search);
        final EditText quick_item_addModule = popupView.findViewById(R.id.quick_item_addModule);
        final EditText quick_item_addAttHrs = popupView.findViewById(R.id.quick_item_addAttHrs);
        final EditText quick_item_addCredHrs = popupView.findViewById(R.id.quick_item_addCredHrs);
        final EditText quick_item_addWeight = popupView.findViewById(R.id.quick_item_addWeight);
        final EditText quick_item_addFactor = popupView.findViewById(R.id.quick_item_addFactor);
        Button button = popupView.findViewById(R.id.quick_item_btnSearch);

        // Picking a module name copies it into the editable name field. The first selection is
        // the one the spinner reports when its list loads, which keeps the stored name.
        quick_qca_module_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean loaded;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (loaded)
                    quick_item_addModule.setText(parent.getSelectedItem().toString());
                loaded = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search box is ignored here; a long press sends the empty search
                // instead.
                String search = quick_item_search.getText().toString();
                if (search.length() > 0) {
                    setModuleAdapter(search, quick_qca_module_spinner);
                }
            }
        });
        // Long press reloads the unfiltered list. Returning true consumes the press, so the click
        // handler does not filter it again afterwards.
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setModuleAdapter("", quick_qca_module_spinner);
                return true;
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All four number fields must hold text that Float.parseFloat accepts, or nothing
                // is changed or saved.
                try {
                    for (EditText field : new EditText[]{quick_item_addAttHrs, quick_item_addCredHrs, quick_item_addWeight, quick_item_addFactor})
                        Float.parseFloat(field.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Invalid float data please check fields", Toast.LENGTH_LONG).show();
                    return;
                }
                // Fields are copied onto the caller's grade only after all four numbers have
                // parsed, so a failed check leaves the object unchanged.
                grade.setModuleName(quick_item_addModule.getText().toString());
                grade.setTextGrade(quick_item_grade_spinner.getSelectedItem().toString());
                grade.setAttHours(Float.parseFloat(quick_item_addAttHrs.getText().toString()));
                grade.setCredHours(Float.parseFloat(quick_item_addCredHrs.getText().toString()));
                grade.setWeight(Float.parseFloat(quick_item_addWeight.getText().toString()));
                grade.setFactor(Float.parseFloat(quick_item_addFactor.getText().toString()));
                dbHelper.updateModuleGrade(grade);
                Toast.makeText(context, "Grade updated", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        //Set Values
        quick_item_addModule.setText(grade.getModuleName());
        // The grade's index in Constants.TEXT_GRADES is used directly as the spinner position.
        quick_item_grade_spinner.setSelection(Constants.TEXT_GRADES.indexOf(grade.getTextGrade()));
        // Appending "" turns each float into its Float.toString text, so 3.0f appears as "3.0".
        quick_item_addAttHrs.setText(grade.getAttHours() + "");
        quick_item_addCredHrs.setText(grade.getCredHours() + "");
        quick_item_addWeight.setText(grade.getWeight() + "");
        quick_item_addFactor.setText(grade.getFactor() + "");
        builder.create().show();
        // The module list starts loading only after the dialog is shown. It uses an empty search,
        // the same call the long press makes, and the spinner stays disabled until the names
        // arrive.
        setModuleAdapter("", quick_qca_module_spinner);
    }


    /**
     * Disables the spinner and fetches matching names off the UI thread through
     * MiscUtils.getModuleNamesByString. onPostExecute then runs on the UI thread, installs a new
     * adapter and re-enables the spinner.
     */
    private void setModuleAdapter(final String search, final Spinner spinner) {
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerLoadingArr);
        spinner.setEnabled(false);

        AsyncTask<String, Void, String[]> updateSpinner = new AsyncTask<String, Void, String[]>() {
            @Override
            protected String[] doInBackground(String... params) {
                return MiscUtils.getModuleNamesByString(params[0]);
            }

            @Override
            protected void onPostExecute(String[] moduleNames) {
                // Each finished task replaces the shared adapter field, so when two searches
                // overlap, the one that finishes last decides the list shown.
                adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, moduleNames);
                adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinner.setAdapter(adapter);
                spinner.setEnabled(true);
            }
        };
        updateSpinner.execute(search);
    }


}

/*
 * Binds ModuleGrade items to rows that each hold a module name and a grade spinner, and writes
 * each spinner choice straight back into the item's text grade. The list is kept by reference, so
 * both grade edits and removeItem change the caller's list. getModuleGradesList returns that same
 * list, which is how the chosen grades are read back.
 */
package pk.lanvivo.app.qcacalc.adpaters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import pk.lanvivo.app.qcacalc.Constants;
import pk.lanvivo.app.qcacalc.R;
import pk.lanvivo.app.qcacalc.db.DbUtils;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;

public class PassQcaAdapter extends RecyclerView.Adapter<PassQcaAdapter.ViewHolder> {

    private static final String INFO_MESSAGE = "Sem:%s\nModule:%s\nGrade:%s\nAtt Hrs:%s\nCredit Hrs:%s\nWeight:%s\nFactor:%s";
    private Context context;
    private List<ModuleGrade> moduleGradesList;
    private LayoutInflater layoutInflater;
    private DbUtils dbUtils;

    public PassQcaAdapter(List<ModuleGrade> moduleGradesList, Context context) {
        this.moduleGradesList = moduleGradesList;
        this.context = context;
        this.dbUtils = DbUtils.getInstance(context);
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pass_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ModuleGrade item = moduleGradesList.get(position);
        holder.passTitle.setText(item.getModuleName());
        // The spinner is only moved when the item's grade matches an entry of
        // Constants.TEXT_GRADES, ignoring case. Otherwise it keeps whatever selection it already
        // has.
        for (int i = 0; i < Constants.TEXT_GRADES.size(); i++) {
            if (item.getTextGrade().equalsIgnoreCase(Constants.TEXT_GRADES.get(i))) {
                holder.spinner.setSelection(Constants.TEXT_GRADES.indexOf(item.getTextGrade()));
            }
        }
        // Each bind replaces the listener, so a recycled row only updates the item it currently
        // shows. The selected entry's text becomes that item's grade.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                item.setTextGrade(holder.spinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public List<ModuleGrade> getModuleGradesList() {
        return moduleGradesList;
    }

    @Override
    public int getItemCount() {
        return moduleGradesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        Spinner spinner;
        TextView passTitle;
        View view;
        public TableLayout viewBackground, viewForeground;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            passTitle = itemView.findViewById(R.id.pass_item_tvModule);
            spinner = itemView.findViewById(R.id.pass_item_spinner);
            viewBackground = itemView.findViewById(R.id.background_view);
            viewForeground = itemView.findViewById(R.id.foreground_view);
        }
    }

    /**
     * Removes the item from the shared list and notifies only that position, so the rows below
     * shift up without a full rebind.
     */
    public void removeItem(int position) {
        moduleGradesList.remove(position);
        notifyItemRemoved(position);
    }

}

/*
 * Renders each ModuleGrade as a row of text fields for name, grade, attended and credit hours,
 * weight and factor. The list is held by reference. TrackerQCAActivity removes from it directly
 * and then calls notifyItemRemoved, while removeItem does both steps here. The detail dialog and
 * the long-press edit both act on the item captured when the row was bound, and editing is handed
 * entirely to the DbUtils instance fetched in the constructor.
 */
package pk.lanvivo.app.qcacalc.adpaters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import pk.lanvivo.app.qcacalc.R;
import pk.lanvivo.app.qcacalc.db.DbUtils;
import pk.lanvivo.app.qcacalc.model.ModuleGrade;

/**
 * List of module grades. Tapping a row opens a dialog with all of the module's fields; a long
 * press opens the Edit Grade dialog.
 */
public class QuickQcaAdapter extends RecyclerView.Adapter<QuickQcaAdapter.ViewHolder> {

    /**
     * Seven placeholders, filled in order: semester, module name, grade, attended hours, credit
     * hours, weight and factor.
     */
    private static final String INFO_MESSAGE = "Sem:%s\nModule:%s\nGrade:%s\nAtt Hrs:%s\nCredit Hrs:%s\nWeight:%s\nFactor:%s";
    private Context context;
    private List<ModuleGrade> moduleGradesList;
    private LayoutInflater layoutInflater;
    private DbUtils dbUtils;

    public QuickQcaAdapter(List<ModuleGrade> moduleGradesList, Context context) {
        this.moduleGradesList = moduleGradesList;
        this.context = context;
        this.dbUtils = DbUtils.getInstance(context);
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.qca_quick_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ModuleGrade item = moduleGradesList.get(position);
        updateEditTextFields(item, holder);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Concatenating with an empty string turns the semester value into text whatever
                // its type, so %s prints it as is.
                String sem = item.getSemester() + "";
                builder.setTitle("MODULE DETAILS");
                builder.setMessage(String.format(INFO_MESSAGE, sem, item.getModuleName(), item.getTextGrade(), item.getAttHours(), item.getCredHours(), item.getWeight(), item.getFactor())).show();
            }
        });
        // A long press edits a saved module; DbUtils skips unsaved ones.
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dbUtils.saveGradeDialog(item);
                // Returning true marks the long press as consumed, so the ordinary click dialog
                // does not open as well.
                return true;
            }
        });
    }

    /**
     * Each number gets + "" so setText receives a String, because TextView.setText(int) would
     * treat a bare int as a string resource id.
     */
    private void updateEditTextFields(ModuleGrade item, ViewHolder holder) {
        holder.quick_item_tvModule.setText(item.getModuleName());
        holder.quick_item_tvGrade1.setText(item.getTextGrade());
        holder.quick_item_tvAttHrs.setText(item.getAttHours() + "");
        holder.quick_item_tvCHrs.setText(item.getCredHours() + "");
        holder.quick_item_tvWeight.setText(item.getWeight() + "");
        holder.quick_item_tvFactor.setText(item.getFactor() + "");
    }

    @Override
    public int getItemCount() {
        return moduleGradesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView quick_item_tvModule;
        TextView quick_item_tvGrade1;
        TextView quick_item_tvGrade2;
        TextView quick_item_tvAttHrs;
        TextView quick_item_tvCHrs;
        TextView quick_item_tvWeight;
        TextView quick_item_tvFactor;
        public TableLayout viewBackground, viewForeground;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            quick_item_tvModule = itemView.findViewById(R.id.quick_item_tvModule);
            quick_item_tvGrade1 = itemView.findViewById(R.id.quick_item_tvGrade1);
            quick_item_tvGrade2 = itemView.findViewById(R.id.quick_item_tvGrade2);
            quick_item_tvAttHrs = itemView.findViewById(R.id.quick_item_tvAttHrs);
            quick_item_tvCHrs = itemView.findViewById(R.id.quick_item_tvCHrs);
            quick_item_tvWeight = itemView.findViewById(R.id.quick_item_tvWeight);
            quick_item_tvFactor = itemView.findViewById(R.id.quick_item_tvFactor);
            viewBackground = itemView.findViewById(R.id.background_view);
            viewForeground = itemView.findViewById(R.id.foreground_view);
        }
    }

    /**
     * Removes the item from the shared list and animates only that row away.
     */
    public void removeItem(int position) {
        moduleGradesList.remove(position);
        notifyItemRemoved(position);
    }

}

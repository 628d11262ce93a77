/*
 * Lists saved semesters with each one's own QCA and QCS plus running totals down the list, and
 * passes a row tap to the OnItemClickListener with that row's SemesterGrade. The adapter and its
 * ViewHolders share qcaList and accQcs. onBindViewHolder first fills them with every semester
 * above the row, then ViewHolder.bind adds the row's own values and prints the mean and the sum.
 * Rows can therefore be bound in any order, at the cost of a pass over the rows above on each
 * bind.
 */
package pk.lanvivo.app.qcacalc.adpaters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pk.lanvivo.app.qcacalc.R;
import pk.lanvivo.app.qcacalc.model.SemesterGrade;

public class TrackerQcaAdapter extends RecyclerView.Adapter<TrackerQcaAdapter.ViewHolder> {

    private List<SemesterGrade> semesterGradeList;
    /**
     * Before each bind, qcaList and accQcs are rebuilt from the semesters above the row, so the
     * accumulated columns follow list position, however often a row is bound.
     */
    private List<Float> qcaList;
    /**
     * Sum of QCS over the rows above the one being bound, and then including it once bind has run.
     */
    private float accQcs;
    private final OnItemClickListener listener;

    public TrackerQcaAdapter(List<SemesterGrade> semesterGradeList, OnItemClickListener listener) {
        this.semesterGradeList = semesterGradeList;
        this.qcaList = new ArrayList<>();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.qca_tracker_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackerQcaAdapter.ViewHolder holder, int position) {
        qcaList.clear();
        accQcs = 0;
        // subList(0, position) covers only earlier rows. For position 0 it is empty, so both
        // accumulators stay at zero.
        for (SemesterGrade earlier : semesterGradeList.subList(0, position)) {
            qcaList.add(earlier.getQca());
            accQcs += earlier.getQcs();
        }
        holder.bind(semesterGradeList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return semesterGradeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tracker_item_tvTitle;
        TextView tracker_item_tvDate;
        TextView tracker_item_tvQCS;
        TextView tracker_item_tvQCA;
        TextView tracker_item_tvQCSAcc;
        TextView tracker_item_tvQCAAcc;
        public TableLayout viewBackground, viewForeground;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tracker_item_tvTitle = itemView.findViewById(R.id.tracker_item_tvTitle);
            tracker_item_tvDate = itemView.findViewById(R.id.tracker_item_tvDate);
            tracker_item_tvQCS = itemView.findViewById(R.id.tracker_item_tvQCS);
            tracker_item_tvQCA = itemView.findViewById(R.id.tracker_item_tvQCA);
            tracker_item_tvQCSAcc = itemView.findViewById(R.id.tracker_item_tvQCSACC);
            tracker_item_tvQCAAcc = itemView.findViewById(R.id.tracker_item_tvQCAACC);
            viewBackground = itemView.findViewById(R.id.background_view);
            viewForeground = itemView.findViewById(R.id.foreground_view);
        }

        public void bind(final SemesterGrade semesterGrade, final OnItemClickListener listener) {
            tracker_item_tvTitle.setText(semesterGrade.getSemesterTitle());
            tracker_item_tvDate.setText(semesterGrade.getSemesterDate());
            tracker_item_tvQCA.setText(semesterGrade.getQca() + "");
            tracker_item_tvQCS.setText(semesterGrade.getQcs() + "");
            // Example: QCA 3.0 and then 3.5 show 3.25 on the second row, each time it is bound.
            qcaList.add(semesterGrade.getQca());
            // Example: QCS 40 and then 50 give 90.00 in the accumulated QCS column of the second
            // row.
            accQcs += semesterGrade.getQcs();
            float sum = 0.0f;
            // qcaList is never empty here, because the current row's QCA was just added, so the
            // mean below always divides by at least one.
            for (Float aFloat : qcaList) {
                sum += aFloat;
            }
            // Unweighted mean of the QCAs down to this row, to two decimals in the default locale.
            tracker_item_tvQCAAcc.setText(String.format("%.2f", (sum / qcaList.size())));
            tracker_item_tvQCSAcc.setText(String.format("%.2f", accQcs));

            // A new click listener on each bind ties the row to the semester it shows now, not the
            // one it showed before it was recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(semesterGrade);
                }
            });
        }
    }

    /**
     * Implemented by TrackerQCAActivity, which opens the tapped semester's modules.
     */
    public interface OnItemClickListener {
        void onItemClick(SemesterGrade item);
    }
}

/*
 * Adapts ItemTouchHelper's swipe callback to a listener interface, passing on the swiped holder,
 * the direction and the row's adapter position.
 */
package pk.lanvivo.app.qcacalc.swipers;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Hands each swipe of a row to the listener with the row's adapter position. Rows are not dragged.
 */
public class QcaQuickSwipeHelper extends ItemTouchHelper.SimpleCallback {

    private final QcaQuickHelperListener listener;

    public QcaQuickSwipeHelper(int dragDirs, int swipeDirs, QcaQuickHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning false turns down every drag, so rows never reorder even if drag directions are
        // given.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time and can be RecyclerView.NO_POSITION if the adapter
        // has pending changes.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface QcaQuickHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}

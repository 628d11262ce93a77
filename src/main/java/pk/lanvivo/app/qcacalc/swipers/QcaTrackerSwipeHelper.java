/*
 * Gives the tracker lists their own listener type while reusing the quick helper's swipe handling
 * unchanged.
 */
package pk.lanvivo.app.qcacalc.swipers;

/**
 * The swipe callback of the QCA Tracker lists; it works as QcaQuickSwipeHelper does.
 */
public class QcaTrackerSwipeHelper extends QcaQuickSwipeHelper {

    public QcaTrackerSwipeHelper(int dragDirs, int swipeDirs, QcaTrackerHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }

    public interface QcaTrackerHelperListener extends QcaQuickHelperListener {
    }
}

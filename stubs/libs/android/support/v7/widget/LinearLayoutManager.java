// Stand-in for the Android support library: LinearLayoutManager, a vertical or horizontal list.
package android.support.v7.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    int orientation = VERTICAL;
    private boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Any value is stored here, unlike the support LinearLayoutManager, which throws for
        // anything but HORIZONTAL or VERTICAL.
        this.orientation = orientation;
    }

    /** Short lists sit at the end (the bottom of a vertical list). */
    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    void arrange(LinearLayout content) {
        content.setOrientation(orientation);
        content.setGravity(!stackFromEnd ? Gravity.NO_GRAVITY : orientation == VERTICAL ? Gravity.BOTTOM : Gravity.END);
        List<RecyclerView.ViewHolder> holders = recyclerView.holders;
        for (int i = 0; i < holders.size(); i++) {
            place(content, i, holders.get(i).itemView, recyclerView.paramsFor(holders.get(i)));
        }
        trim(content, holders.size());
    }

    /** The last item whose laid-out bounds lie wholly inside the visible part, or NO_POSITION. */
    public int findLastCompletelyVisibleItemPosition() {
        boolean vertical = orientation == VERTICAL;
        ViewGroup viewport = recyclerView.viewport;
        int start = vertical ? viewport.getScrollY() : viewport.getScrollX();
        int end = start + (vertical ? viewport.getHeight() : viewport.getWidth());
        List<RecyclerView.ViewHolder> holders = recyclerView.holders;
        for (int i = holders.size() - 1; i >= 0; i--) {
            View item = holders.get(i).itemView;
            // Views added since the last layout pass have no position yet.
            if (item.getParent() == null || !item.isLaidOut()) {
                continue;
            }
            int itemStart = recyclerView.offsetOf(item, vertical);
            if (itemStart >= start && itemStart + (vertical ? item.getHeight() : item.getWidth()) <= end) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }
}

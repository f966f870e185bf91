// Stand-in for the Android support library: GridLayoutManager, a vertical list of rows of spanCount items.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    /** Each row is a horizontal LinearLayout whose items share its width equally. */
    @Override
    void arrange(LinearLayout content) {
        // Rows are always stacked vertically, even after setOrientation(HORIZONTAL), while the
        // support library then lays spans out as rows that scroll horizontally.
        content.setOrientation(LinearLayout.VERTICAL);
        List<RecyclerView.ViewHolder> holders = recyclerView.holders;
        int rows = (holders.size() + spanCount - 1) / spanCount;
        for (int r = 0; r < rows; r++) {
            LinearLayout row = (LinearLayout) content.getChildAt(r);
            if (row == null) {
                row = new LinearLayout(content.getContext());
                row.setWeightSum(spanCount);
                content.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int count = Math.min(spanCount, holders.size() - r * spanCount);
            for (int c = 0; c < count; c++) {
                RecyclerView.ViewHolder holder = holders.get(r * spanCount + c);
                LinearLayout.LayoutParams lp = recyclerView.paramsFor(holder);
                lp.width = 0;
                lp.weight = 1;
                place(row, c, holder.itemView, lp);
            }
            trim(row, count);
        }
        trim(content, rows);
    }
}

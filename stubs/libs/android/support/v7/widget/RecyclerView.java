// Stand-in for the Android support library: RecyclerView, a list that shows and binds every adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one view per item in a LinearLayout (arranged by the layout manager) inside a ScrollView or
 * HorizontalScrollView. Every notification rebinds all items, reusing a position's holder while its
 * view type stays the same.
 */
public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;

    final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            redraw();
        }

        // Any change rebinds and lays out every item, even for one item, while the support library
        // rebinds only the changed range.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            redraw();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            redraw();
        }
    };
    private LayoutManager layout;
    private Adapter adapter;
    private LinearLayout content;
    ViewGroup viewport; // the scroller, or the content itself when the list does not scroll
    int pendingScroll = NO_POSITION;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        layout.recyclerView = this;
        removeAllViews();
        content = new LinearLayout(getContext());
        if (layout.canScrollVertically()) {
            ScrollView scroller = new ScrollView(getContext());
            scroller.setFillViewport(true);
            scroller.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            viewport = scroller;
        } else if (layout.canScrollHorizontally()) {
            HorizontalScrollView scroller = new HorizontalScrollView(getContext());
            scroller.setFillViewport(true);
            scroller.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            viewport = scroller;
        } else {
            viewport = content;
        }
        addView(viewport, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        redraw();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(observer);
        }
        this.adapter = adapter;
        // A null adapter throws here, while the support library accepts null and empties the list.
        adapter.registerAdapterDataObserver(observer);
        holders.clear();
        redraw();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        redraw();
    }

    /** Items are never animated here, so any animator (or none) is accepted as is. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void scrollToPosition(int position) {
        // Throws when no layout manager is set, while the support library logs an error and
        // returns.
        layout.scrollToPosition(position);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return viewport != null && viewport.canScrollVertically(direction);
    }

    private void redraw() {
        if (layout == null || adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1).position = NO_POSITION;
        }
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != type) {
                if (holder != null) {
                    holder.position = NO_POSITION;
                }
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                holder.params = holder.itemView.getLayoutParams();
                if (i < holders.size()) {
                    holders.set(i, holder);
                } else {
                    holders.add(holder);
                }
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
        }
        layout.arrange(content);
    }

    /** The item's own layout params, with every decoration's offsets added to its margins. */
    LinearLayout.LayoutParams paramsFor(ViewHolder holder) {
        LinearLayout.LayoutParams lp;
        if (holder.params instanceof MarginLayoutParams) {
            lp = new LinearLayout.LayoutParams((MarginLayoutParams) holder.params);
        } else {
            lp = new LinearLayout.LayoutParams(holder.params != null ? holder.params : generateDefaultLayoutParams());
        }
        if (holder.params instanceof FrameLayout.LayoutParams) {
            lp.gravity = ((FrameLayout.LayoutParams) holder.params).gravity;
        }
        Rect offsets = new Rect();
        for (ItemDecoration decoration : decorations) {
            offsets.setEmpty();
            decoration.getItemOffsets(offsets, holder.itemView, this, state);
            // Offsets are added to the item's margins here, while the support library keeps them
            // as separate decor insets and leaves the margins as set.
            lp.leftMargin += offsets.left;
            lp.topMargin += offsets.top;
            lp.rightMargin += offsets.right;
            lp.bottomMargin += offsets.bottom;
        }
        return lp;
    }

    /** Where the view starts inside the viewport's scrolled content, along the list's axis. */
    int offsetOf(View view, boolean vertical) {
        int offset = 0;
        for (View v = view; v != viewport; v = (View) v.getParent()) {
            offset += vertical ? v.getTop() : v.getLeft();
        }
        return offset;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingScroll != NO_POSITION && pendingScroll < holders.size() && viewport != content) {
            // Scroll the least distance that shows the whole item.
            boolean vertical = viewport instanceof ScrollView;
            View item = holders.get(pendingScroll).itemView;
            int start = offsetOf(item, vertical);
            int end = start + (vertical ? item.getHeight() : item.getWidth());
            int size = vertical ? viewport.getHeight() : viewport.getWidth();
            int pos = vertical ? viewport.getScrollY() : viewport.getScrollX();
            if (end > pos + size) {
                pos = end - size;
            }
            if (start < pos) {
                pos = start;
            }
            viewport.scrollTo(vertical ? 0 : pos, vertical ? pos : 0);
        }
        pendingScroll = NO_POSITION;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        // Observers are told in the order they registered, so one registered before the list's own
        // still sees the old layout.
        public final void notifyDataSetChanged() {
            // The support library calls observers in reverse registration order instead.
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeChanged(position, 1);
            }
        }

        public final void notifyItemInserted(int position) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeInserted(position, 1);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        ViewGroup.LayoutParams params;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        /** Shows the item at the next layout pass. */
        public void scrollToPosition(int position) {
            // In the support library the base LayoutManager's scrollToPosition does nothing, and
            // only subclasses such as LinearLayoutManager scroll.
            recyclerView.pendingScroll = position;
            recyclerView.requestLayout();
        }

        /** Puts the bound holders' views into the content layout, reusing the views already there. */
        abstract void arrange(LinearLayout content);

        static void place(ViewGroup parent, int index, View view, ViewGroup.LayoutParams lp) {
            if (parent.getChildAt(index) == view) {
                view.setLayoutParams(lp);
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            parent.addView(view, index, lp);
        }

        static void trim(ViewGroup parent, int count) {
            if (parent.getChildCount() > count) {
                parent.removeViews(count, parent.getChildCount() - count);
            }
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public static class State {
    }
}

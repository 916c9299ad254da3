// Stand-in for the swipe list library's RecyclerView (com.yanzhenjie.recyclerview), NOT the library
// itself: only the members the app calls. Rows get a swipe menu from a SwipeMenuCreator, item taps
// and long presses go to listeners with the adapter position, and an empty view shows while the
// adapter has no rows.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Wraps the app's adapter so each row sits in a SwipeMenuLayout whose menu is rebuilt from the
 * SwipeMenuCreator on every bind. Row taps, long presses and menu clicks go to the listeners with
 * the row's binding adapter position, and are dropped while that position is NO_POSITION. When a
 * menu opens, the menu that was open before is closed. The empty view follows the app adapter's
 * item count.
 */
public class SwipeRecyclerView extends RecyclerView {

    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator swipeMenuCreator;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemMenuClickListener itemMenuClickListener;
    private OnItemMenuStateListener itemMenuStateListener;
    private boolean swipeItemMenuEnabled = true;
    private boolean autoMarginEnabled;
    private View emptyView;
    private Adapter<ViewHolder> originAdapter;
    private SwipeMenuLayout openLayout;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public SwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        // The library throws if setAdapter has already been called; this stub takes the creator at
        // any time and rebinds the rows.
        swipeMenuCreator = creator;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        itemMenuClickListener = listener;
    }

    public void setOnItemMenuStateListener(OnItemMenuStateListener listener) {
        itemMenuStateListener = listener;
    }

    /** Turns swiping the rows' menus on or off; turning it off closes an open menu. */
    public void setSwipeItemMenuEnabled(boolean enabled) {
        swipeItemMenuEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout) ((SwipeMenuLayout) child).setSwipeEnabled(enabled);
        }
    }

    public boolean isSwipeItemMenuEnabled() {
        return swipeItemMenuEnabled;
    }

    /** With auto margin a row's menu takes its content's vertical margins. */
    public void setAutoMarginEnabled(boolean enabled) {
        autoMarginEnabled = enabled;
        refresh();
    }

    /** Shown while the adapter has no rows, hidden otherwise. */
    public void setEmptyView(View view) {
        emptyView = view;
        checkEmpty();
    }

    /** The adapter the app set (getAdapter() gives the wrapper that adds the swipe menus). */
    public Adapter<ViewHolder> getOriginAdapter() {
        return originAdapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(@Nullable Adapter adapter) {
        if (originAdapter != null) originAdapter.unregisterAdapterDataObserver(emptyObserver);
        originAdapter = adapter;
        openLayout = null;
        if (adapter == null) {
            super.setAdapter(null);
        } else {
            adapter.registerAdapterDataObserver(emptyObserver);
            super.setAdapter(new AdapterWrapper(adapter));
        }
        checkEmpty();
    }

    /** Closes the open menu, if any. */
    public void smoothCloseMenu() {
        if (openLayout != null) openLayout.smoothCloseMenu();
    }

    /** Closes the open menu (the form the app calls). */
    public void e() {
        smoothCloseMenu();
    }

    private void refresh() {
        Adapter<?> adapter = getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void checkEmpty() {
        if (emptyView == null) return;
        boolean empty = originAdapter == null || originAdapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private int positionOf(View view) {
        ViewHolder holder = findContainingViewHolder(view);
        return holder == null ? NO_POSITION : holder.getBindingAdapterPosition();
    }

    /**
     * Puts each row into a SwipeMenuLayout and forwards everything else to the app's adapter. The
     * row's holder stays the app's own holder: its itemView field is pointed at the swipe layout,
     * so the app's holder keeps its position methods.
     */
    private final class AdapterWrapper extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> origin;

        AdapterWrapper(Adapter<ViewHolder> origin) {
            this.origin = origin;
        }

        @Override
        public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            origin.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            origin.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return origin.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return origin.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return origin.getItemId(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = origin.onCreateViewHolder(parent, viewType);
            SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
            layout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setContentView(holder.itemView);
            try {
                Field field = ViewHolder.class.getDeclaredField("itemView");
                field.setAccessible(true);
                field.set(holder, layout);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot wrap the row in a swipe layout", e);
            }
            layout.setOnClickListener(v -> {
                int position = positionOf(v);
                if (itemClickListener != null && position != NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            });
            layout.setOnLongClickListener(v -> {
                int position = positionOf(v);
                if (itemLongClickListener == null || position == NO_POSITION) return false;
                itemLongClickListener.onItemLongClick(v, position);
                return true;
            });
            layout.stateCallback = (swipeLayout, open) -> {
                if (open) {
                    if (openLayout != null && openLayout != swipeLayout) openLayout.smoothCloseMenu();
                    openLayout = swipeLayout;
                } else if (openLayout == swipeLayout) {
                    openLayout = null;
                }
                ViewHolder viewHolder = findContainingViewHolder(swipeLayout);
                if (itemMenuStateListener != null && viewHolder != null) {
                    itemMenuStateListener.onMenuState(viewHolder,
                            open ? OnItemMenuStateListener.OPEN : OnItemMenuStateListener.CLOSE);
                }
            };
            layout.menuClickCallback = (swipeLayout, itemIndex, itemView) -> {
                int position = positionOf(swipeLayout);
                if (itemMenuClickListener != null && position != NO_POSITION) {
                    itemMenuClickListener.onItemClick(
                            new SwipeMenuBridge(swipeLayout, RIGHT_DIRECTION, itemIndex, itemView), position);
                }
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
            SwipeMenu rightMenu = null;
            if (swipeMenuCreator != null) {
                SwipeMenu leftMenu = new SwipeMenu();
                rightMenu = new SwipeMenu();
                swipeMenuCreator.onCreateMenu(leftMenu, rightMenu, position);
            }
            if (openLayout == layout) openLayout = null;
            // Only the right menu reaches the row; the left menu the creator fills is dropped,
            // unlike the library, which also shows left menus. For the same reason, menu clicks
            // always report RIGHT_DIRECTION.
            layout.setMenu(rightMenu);
            layout.setAutoMargin(autoMarginEnabled);
            layout.setSwipeEnabled(swipeItemMenuEnabled);
            origin.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            origin.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            origin.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            origin.onViewDetachedFromWindow(holder);
        }
    }
}

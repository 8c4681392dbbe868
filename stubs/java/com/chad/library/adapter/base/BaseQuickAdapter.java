/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
 * which no registry serves: a RecyclerView adapter over a list that inflates one row layout,
 * hands each row to convert(helper, item), and reports item clicks and child clicks (the views
 * named by BaseViewHolder.addOnClickListener). It also shows an empty view while the list is
 * empty, passes grid span sizes through setSpanSizeLookup, and asks for the next page when the
 * last row is bound (setOnLoadMoreListener / loadMoreComplete / loadMoreEnd).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** View type of the single row that holds the empty view. */
    public static final int EMPTY_VIEW = 0x00000555;

    /** The context of the RecyclerView; set once the adapter is attached or creates a row. */
    protected Context mContext;

    private final int layoutResId;
    private List<T> dataList;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private SpanSizeLookup spanSizeLookup;

    private FrameLayout emptyLayout;
    private boolean useEmpty = true;

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    private boolean loadMoreEnabled;
    private boolean loadingMore;

    private RecyclerView attachedRecyclerView;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.dataList = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one row. */
    protected abstract void convert(@NonNull K helper, T item);

    /** The list the adapter shows (the same list object the caller gave). */
    @NonNull
    public List<T> getData() {
        return dataList;
    }

    // ---- listeners ----------------------------------------------------------------------

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    OnItemChildClickListener itemChildClickListenerForHolder() {
        return onItemChildClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    // ---- grid spans ---------------------------------------------------------------------

    /** Span of each data row in a GridLayoutManager; without it every row spans 1. */
    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.spanSizeLookup = lookup;
        if (attachedRecyclerView != null) {
            installSpanSizeLookup(attachedRecyclerView);
        }
    }

    private void installSpanSizeLookup(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) manager;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getItemViewType(position) == EMPTY_VIEW) {
                    return grid.getSpanCount();
                }
                return spanSizeLookup != null ? spanSizeLookup.getSpanSize(grid, position) : 1;
            }
        });
    }

    // ---- empty view ---------------------------------------------------------------------

    /** Shown as the only row while the list is empty; null removes it. */
    public void setEmptyView(View emptyView) {
        if (emptyView == null) {
            if (emptyLayout != null) {
                emptyLayout.removeAllViews();
            }
            notifyDataSetChanged();
            return;
        }
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        int width = RecyclerView.LayoutParams.MATCH_PARENT;
        int height = RecyclerView.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        if (params != null) {
            width = params.width;
            height = params.height;
        }
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        emptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.addView(emptyView);
        useEmpty = true;
        notifyDataSetChanged();
    }

    /** false hides the empty view's row until the next setEmptyView. */
    public void isUseEmpty(boolean useEmpty) {
        this.useEmpty = useEmpty;
        notifyDataSetChanged();
    }

    private boolean isShowingEmptyView() {
        return useEmpty && emptyLayout != null && emptyLayout.getChildCount() > 0 && dataList.isEmpty();
    }

    // ---- load more ----------------------------------------------------------------------

    /**
     * Turns paging on: binding the last row asks the listener for the next page (once, until
     * loadMoreComplete). The request is posted to the RecyclerView's message queue.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreRecyclerView = recyclerView;
        this.loadMoreEnabled = listener != null;
        this.loadingMore = false;
    }

    /** The requested page has arrived; the next bind of the last row may ask again. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** There are no more pages; no further requests are made. */
    public void loadMoreEnd() {
        loadingMore = false;
        // Only a new setOnLoadMoreListener call turns paging back on in this stub; the library's
        // 2.x adapter also reopens it through setEnableLoadMore or setNewData, and shows an end
        // footer row.
        loadMoreEnabled = false;
    }

    private void maybeRequestLoadMore(int position) {
        if (loadMoreListener == null || !loadMoreEnabled || loadingMore) {
            return;
        }
        // No load-more footer row is ever added here, so the request fires when the last data row
        // itself is bound; the library's 2.x adapter adds a footer row that shows loading, failure
        // or end.
        if (dataList.isEmpty() || position != dataList.size() - 1) {
            return;
        }
        loadingMore = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        Runnable request = () -> {
            if (loadMoreListener == listener && loadMoreEnabled) {
                listener.onLoadMoreRequested();
            }
        };
        RecyclerView target = loadMoreRecyclerView != null ? loadMoreRecyclerView : attachedRecyclerView;
        if (target != null) {
            target.post(request);
        } else {
            // With no RecyclerView the request is still posted to the main thread here, while the
            // library's 2.x adapter calls the listener at once in that case.
            new Handler(Looper.getMainLooper()).post(request);
        }
    }

    // ---- RecyclerView.Adapter -----------------------------------------------------------

    /** The layout inflated for rows of this view type. */
    int layoutIdForViewType(int viewType) {
        return layoutResId;
    }

    /** The view type of the data row at this position. */
    int dataViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Only data rows or the single empty row are counted; the library's 2.x adapter also
        // counts header, footer and load-more rows, which this stub never adds.
        if (isShowingEmptyView()) {
            return 1;
        }
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowingEmptyView()) {
            return EMPTY_VIEW;
        }
        return dataViewType(position);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == EMPTY_VIEW && emptyLayout != null) {
            if (emptyLayout.getParent() instanceof ViewGroup && emptyLayout.getParent() != parent) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            view = emptyLayout;
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutIdForViewType(viewType), parent, false);
        }
        // Always a plain BaseViewHolder cast to K, unlike the library, which builds the adapter's
        // own K subclass by reflection; an adapter declared with a BaseViewHolder subclass fails
        // here when the holder is used as that type.
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final K holder, int position) {
        holder.adapter = this;
        if (holder.getItemViewType() == EMPTY_VIEW) {
            return;
        }
        if (onItemClickListener != null && !holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(v -> {
                OnItemClickListener listener = onItemClickListener;
                int clicked = holder.getLayoutPosition();
                if (listener != null && clicked != RecyclerView.NO_POSITION) {
                    listener.onItemClick(BaseQuickAdapter.this, v, clicked);
                }
            });
        }
        convert(holder, dataList.get(position));
        maybeRequestLoadMore(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
        installSpanSizeLookup(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (attachedRecyclerView == recyclerView) {
            attachedRecyclerView = null;
        }
    }
}

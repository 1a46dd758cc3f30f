// Stand-in for the XRecyclerView library (not served for the support-library generation): a
// RecyclerView whose pull from the top calls LoadingListener.onRefresh and whose scroll to the
// last row calls onLoadMore. Written from its callers. Like the library it puts a refresh header
// above the rows, so a row's adapter position is its index plus one; it draws no indicator.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class XRecyclerView extends RecyclerView
{
	/** How far (dp) a drag down from the top must go to count as a pull. */
	private static final int PULL_DISTANCE_DP = 50;

	public interface LoadingListener
	{
		void onRefresh();

		void onLoadMore();
	}

	private LoadingListener loadingListener;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	// Set when a listener call starts, cleared by refreshComplete / loadMoreComplete; while either
	// is set neither call fires again, as the callers keep one mode flag for both.
	private boolean refreshing;
	private boolean loadingMore;
	private float downY;

	public XRecyclerView(Context context)
	{
		super(context);
	}

	public XRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setLoadingListener(LoadingListener listener)
	{
		loadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled)
	{
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled)
	{
		loadingMoreEnabled = enabled;
	}

	/** Kept for the callers; the stand-in shows no progress indicator. */
	public void setRefreshProgressStyle(int style)
	{
	}

	/** Kept for the callers; the stand-in shows no progress indicator. */
	public void setLoadingMoreProgressStyle(int style)
	{
	}

	@Override
	public void setAdapter(Adapter adapter)
	{
		super.setAdapter(new HeaderAdapter(adapter));
	}

	public void refreshComplete()
	{
		refreshing = false;
	}

	public void loadMoreComplete()
	{
		loadingMore = false;
	}

	// dispatchTouchEvent sees the whole gesture even when a row takes the down event. A pull counts
	// while the first row is wholly shown: the empty header makes canScrollVertically(-1) true
	// whenever the rows are taller than the list.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing && !loadingMore
				&& ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= 1
				&& event.getY() - downY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density)
		{
			refreshing = true;
			loadingListener.onRefresh();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(int state)
	{
		super.onScrollStateChanged(state);
		// Every caller's layout manager is a LinearLayoutManager (GridLayoutManager extends it).
		if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !loadingMore && !refreshing
				&& ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1)
		{
			loadingMore = true;
			loadingListener.onLoadMore();
		}
	}

	/** The caller's adapter below a collapsed refresh header at position 0. */
	private static class HeaderAdapter extends Adapter<ViewHolder>
	{
		private static final int TYPE_HEADER = -1;
		private final Adapter inner;

		HeaderAdapter(Adapter inner)
		{
			this.inner = inner;
			// Only onChanged is passed on, so notifyItemInserted and the other range calls on the
			// caller's adapter never reach the list. The library's wrapper forwards those range
			// calls as well.
			inner.registerAdapterDataObserver(new AdapterDataObserver()
			{
				@Override
				public void onChanged()
				{
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemViewType(int position)
		{
			return position == 0 ? TYPE_HEADER : inner.getItemViewType(position - 1);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			if (viewType == TYPE_HEADER)
			{
				return new ViewHolder(new View(parent.getContext()))
				{
				};
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			if (position > 0)
			{
				inner.onBindViewHolder(holder, position - 1);
			}
		}

		@Override
		public int getItemCount()
		{
			// Only the header is added here. The library's wrapper also counts a load-more footer
			// after the rows while loading more is enabled, so in this stub the last position is
			// the caller's last item.
			return inner.getItemCount() + 1;
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView)
		{
			if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
			{
				final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
				grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
				{
					@Override
					public int getSpanSize(int position)
					{
						return position == 0 ? grid.getSpanCount() : 1;
					}
				});
			}
		}
	}
}

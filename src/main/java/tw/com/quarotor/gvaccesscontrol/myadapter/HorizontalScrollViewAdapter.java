/*
 * Tracks whether a HorizontalScrollView sits at its left edge, its right edge or somewhere
 * between, and reports each state to an optional ScrollListener. The constructor registers a
 * scroll-changed listener on the view's tree observer; that listener updates isStart and isEnd and
 * fires the callbacks. reGetScrollStatus repeats the same check on demand after clearing both
 * flags. Start and end callbacks fire once per arrival, while the middle callback fires on every
 * scroll change in between. The focus helpers set the flags at once, before their delayed scroll
 * actually runs.
 */
package tw.com.quarotor.gvaccesscontrol.myadapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewAdapter
{

    protected HorizontalScrollView mScrollView;
    protected ScrollListener mScrollListener;
    /**
     * True when the last check or focus helper put the view at its right end.
     */
    protected boolean isEnd;
    /**
     * True when the last check or focus helper put the view at its left edge.
     */
    protected boolean isStart;

    /**
     * constructor
     *
     * @param scrollView
     */
    public HorizontalScrollViewAdapter(HorizontalScrollView scrollView)
    {
        mScrollView = scrollView;
        isEnd = false;
        isStart = false;
        ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // A scrollX of 0 means the left edge; the isStart guard makes onScrollStart fire
                // on arrival only, not on every event while the view stays there.
                if (mScrollView.getScrollX() == 0)
                {
                    if (!isStart)
                    {
                        isStart = true;
                        isEnd = false;
                        if (mScrollListener != null)
                        {
                            mScrollListener.onScrollStart(mScrollView);
                        }
                    }
                } else
                {
                    isStart = false;
                    // Distance still to scroll: right edge of the last child minus the visible
                    // right edge. For example, child right 1000 and width 400 give 0 at scrollX
                    // 600 (the end) and 100 at scrollX 500 (the middle). This requires the view to
                    // have at least one child.
                    int scrollX = mScrollView.getChildAt(mScrollView.getChildCount() - 1).getRight() - (mScrollView.getWidth() + mScrollView.getScrollX());
                    if (scrollX == 0)
                    {
                        if (!isEnd)
                        {
                            isStart = false;
                            isEnd = true;

                            if (mScrollListener != null)
                            {
                                mScrollListener.onScrollEnded(mScrollView);
                            }
                        }
                    } else
                    {
                        // Unlike start and end, the middle state has no guard, so onScrollMiddle
                        // fires on every scroll change while a listener is set.
                        isEnd = false;
                        if (mScrollListener != null)
                        {
                            isStart = false;
                            isEnd = false;
                            mScrollListener.onScrollMiddle(mScrollView);
                        }
                    }
                }
            }
        };
        // Each instance built on a view adds its own listener to that view's tree observer.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);

    }

    /**
     * set listener
     *
     * @param listener
     */
    public void setScrollListener(ScrollListener listener)
    {
        mScrollListener = listener;
    }


    public ScrollListener getScrollListener()
    {
        return mScrollListener;
    }


    public HorizontalScrollView getScrollView()
    {
        return mScrollView;
    }


    /**
     * Returns the end flag as last set by a scroll check or by scrollViewFocusDown.
     */
    public boolean isBottom()
    {
        return isEnd;
    }


    public boolean isTop()
    {
        return isStart;
    }

    /**
     * Re-evaluates the current scroll position and notifies the listener.
     */
    public void reGetScrollStatus()
    {
        // Clearing both flags first lets the !isStart and !isEnd guards below pass, so the start
        // or end callback fires again even if the view has not moved.
        isStart = false;
        isEnd = false;
        if (mScrollView.getScrollX() == 0)
        {
            if (!isStart)
            {
                isStart = true;
                isEnd = false;
                if (mScrollListener != null)
                {
                    mScrollListener.onScrollStart(mScrollView);
                }
            }
        } else
        {
            isStart = false;
            // Uses the same end-distance formula as the scroll listener; it also needs at least
            // one child.
            int scrollX = mScrollView.getChildAt(mScrollView.getChildCount() - 1).getRight() - (mScrollView.getWidth() + mScrollView.getScrollX());
            if (scrollX == 0)
            {
                if (!isEnd)
                {
                    isStart = false;
                    isEnd = true;

                    if (mScrollListener != null)
                    {
                        mScrollListener.onScrollEnded(mScrollView);
                    }
                }
            } else
            {
                isEnd = false;
                if (mScrollListener != null)
                {
                    isStart = false;
                    isEnd = false;
                    mScrollListener.onScrollMiddle(mScrollView);
                }
            }
        }
    }

    public void scrollViewFocusDown()
    {
        // The flags are set immediately, but the scroll itself runs 100 ms later, so isBottom
        // reports true before the view gets there.
        scrollViewFocus(View.FOCUS_RIGHT);
        isStart = false;
        isEnd = true;
    }

    public void scrollViewFocusUp()
    {
        // As with the down variant, isTop reports true at once, ahead of the delayed scroll.
        scrollViewFocus(View.FOCUS_UP);
        isStart = true;
        isEnd = false;
    }

    protected void scrollViewFocus(final int type)
    {
        // postDelayed runs fullScroll on the view's UI thread after 100 ms rather than during this
        // call.
        mScrollView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mScrollView.fullScroll(type);
            }
        }, 100L);
    }

    public void scrollTo(final int x,final int y)
    {
        // post runs the scroll on a later pass of the UI thread, so the position has not changed
        // yet when this method returns.
        mScrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mScrollView.scrollTo(x,y);
            }
        });
    }


    /**
     * Callbacks carry the scroll view that triggered them; none fire until a listener is set
     * through setScrollListener.
     */
    public interface ScrollListener
    {
        void onScrollStart(HorizontalScrollView scrollView);

        void onScrollEnded(HorizontalScrollView scrollView);

        void onScrollMiddle(HorizontalScrollView scrollView);
    }

}

/*
 * Bridges RecyclerView ItemTouchHelper gestures to an IMoveAndSwipeCallback. Vertical drags report
 * the from and to adapter positions, and horizontal swipes report the swiped position. The
 * listener is optional: without one, gestures still run and moves are still accepted, but nothing
 * is told about them.
 */
package tw.com.quarotor.gvaccesscontrol.inteface;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperMoveAndSwipeCallback extends ItemTouchHelper.Callback
{

    private IMoveAndSwipeCallback moveAndSwipeCallback;

    public void setMoveAndSwipeCallback(IMoveAndSwipeCallback moveAndSwipeCallback)
    {
        this.moveAndSwipeCallback = moveAndSwipeCallback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Items can be dragged only up or down; START and END allow a swipe either way along the
        // row and follow the layout direction.
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        if (moveAndSwipeCallback != null)
        {
            moveAndSwipeCallback.onMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move was accepted, even when no listener is
        // set.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        if (moveAndSwipeCallback != null)
        {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending,
            // so the listener may receive -1.
            moveAndSwipeCallback.onSwiped(viewHolder.getAdapterPosition());
        }
    }
}

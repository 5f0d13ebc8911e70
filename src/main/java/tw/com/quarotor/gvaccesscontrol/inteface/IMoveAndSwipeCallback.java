/*
 * Receives adapter positions for drag-reorder and swipe gestures on a list.
 */
package tw.com.quarotor.gvaccesscontrol.inteface;

public interface IMoveAndSwipeCallback
{
    void onMove(int fromPosition, int toPosition);
    void onSwiped(int position);
}

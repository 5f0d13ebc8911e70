/*
 * Supplies a fixed set of eight drawable icons to a grid, one ImageView per cell. The cell count
 * comes straight from the static icon array. getItem and getItemId carry no data, so a cell can
 * only be identified by its position.
 */
package tw.com.quarotor.gvaccesscontrol.myadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tw.com.quarotor.gvaccesscontrol.R;

public class GridViewAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Array order defines cell positions, and adding an entry adds a cell.
     */
    private static int[] mThumbIds =
            {
                    R.drawable.alarm_a,
                    R.drawable.deny_a,
                    R.drawable.depredation_a,
                    R.drawable.duress_a,
                    R.drawable.fire_a,
                    R.drawable.force_open_a,
                    R.drawable.held_open_a,
                    R.drawable.tagtail_a
            };

    public GridViewAdapter(Context context)
    {
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView;
        // Only a newly created view gets layout params, scale type and padding; a recycled
        // convertView already has them, so only its image is swapped.
        if (convertView == null)
        {
            imageView = new ImageView(mContext);
            // AbsListView.LayoutParams takes raw pixels, not dp, so an 85 by 85 cell differs in
            // physical size across screen densities.
            imageView.setLayoutParams(new AbsListView.LayoutParams(85,85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        }
        else
        {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
}

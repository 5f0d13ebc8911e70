/*
 * Lists log columns as title rows with a switch, inflating item_log_column for each row. Each
 * holder gets its switch listener once, when it is created. Binding sets the switch while
 * isBinding is raised, so only user toggles reach the listener, together with the row's current
 * adapter position and new state. Rebinding a row before the caller updates its DataBean sets the
 * switch back to the stored value.
 */
package tw.com.quarotor.gvaccesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.bean.DataBean;

/**
 * Rows of log columns, each with its title and a show / hide switch. The adapter keeps the
 * caller's list rather than a copy: the caller fills, reorders and updates it, then notifies.
 * A switch change is only reported through SetOnClickDialogListener; the caller stores it.
 */
public class MyBaseRecycleAdapter extends RecyclerView.Adapter<MyBaseRecycleAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<DataBean> dataList;
    private SetOnClickDialogListener onClickDialogListener;

    public MyBaseRecycleAdapter(Context context, ArrayList<DataBean> dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    public void OnSetOnClickDialogListener(SetOnClickDialogListener listener) {
        this.onClickDialogListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is attached here, once per holder rather than on every bind, so it must
        // read everything it needs from the holder.
        View view = mInflater.inflate(R.layout.item_log_column, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.sw_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rows moved by a drag are not rebound, so the position is read now rather than
                // kept from onBindViewHolder.
                int position = holder.getAdapterPosition();
                // Skips the setChecked call made in onBindViewHolder, and toggles on a row that
                // has been removed but not yet laid out again.
                if (holder.isBinding || position == RecyclerView.NO_POSITION)
                    return;
                if (onClickDialogListener != null)
                    onClickDialogListener.onClickDialogListener(position, isChecked);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the caller's list live, so changing the list without a notify can put this
        // position out of range.
        DataBean dataBean = dataList.get(position);
        holder.tv_title.setText(dataBean.getTitle());
        // Setting the recycled switch to this row's state is not a user change, so it is not
        // reported.
        holder.isBinding = true;
        holder.sw_show.setChecked(dataBean.isShow());
        holder.isBinding = false;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        Switch sw_show;
        /**
         * True only during the setChecked call in onBindViewHolder; binding and the switch
         * listener both run on the main thread.
         */
        boolean isBinding;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_log_column_title);
            sw_show = (Switch) itemView.findViewById(R.id.sw_log_column_show);
        }
    }

    /**
     * Receives the adapter position at the moment of the toggle and the switch's new state.
     */
    public interface SetOnClickDialogListener {
        void onClickDialogListener(int position, boolean isShow);
    }
}

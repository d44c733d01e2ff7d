/*
 * Shows a list of time slots and lets the user pick one. A parallel list of flags, one per slot
 * and all false at the start, records the picked row. A tap sets only that row's flag and rebinds
 * the whole list, so at most one row is highlighted. Binding checks in order: a picked row gets
 * the yellow fill and white text whatever its status; otherwise status 0 or -1 draws it grey and
 * status 1 draws it orange.
 */
package com.calvatix.socialsecurity.module_onlinebid.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.bean.TimeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约时间列表适配器
 */
public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentListAdapter.AppointmentViewHolder> {

    /**
     * Held by reference, not copied. Its size must not grow after construction, because isClicked
     * was sized from it once and is read with the same position.
     */
    private List<TimeInfo> dataList;

    /**
     * One flag per slot, at the same index as in dataList; true marks the picked slot.
     */
    private List<Boolean> isClicked = new ArrayList<>();

    public AppointmentListAdapter(List<TimeInfo> dataList) {
        this.dataList = dataList;
        for (int i = 0; i < dataList.size(); i++) {
            isClicked.add(false);
        }
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_info_item, parent, false);
        AppointmentViewHolder viewHolder = new AppointmentViewHolder(view);
        // Holders are not put in the pool for reuse, so one slot's styling is not carried to
        // another slot through recycling.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AppointmentViewHolder holder, int position) {
        holder.appointmentTime.setText(dataList.get(holder.getAdapterPosition()).getName());
        holder.appointmentStatus.setText(dataList.get(holder.getAdapterPosition()).getRemark());
        if (isClicked.get(holder.getAdapterPosition())) {
            holder.itemView.setBackgroundResource(R.drawable.common_round_yellow_bg);
            holder.appointmentTime.setTextColor(Color.WHITE);
            holder.appointmentStatus.setTextColor(Color.WHITE);
        } else if (dataList.get(holder.getAdapterPosition()).getStatus().equals(0L) || dataList.get(holder.getAdapterPosition()).getStatus().equals(-1L)) {
            holder.itemView.setBackgroundResource(R.drawable.gray_outline_bg); //已满
            holder.appointmentTime.setTextColor(Color.parseColor("#b5b5b5"));
            holder.appointmentStatus.setTextColor(Color.parseColor("#b5b5b5"));
        } else if (dataList.get(holder.getAdapterPosition()).getStatus().equals(1L)) {
            holder.itemView.setBackgroundResource(R.drawable.orange_outline_bg); //可预约
            holder.appointmentTime.setTextColor(Color.parseColor("#1f1f1f"));
            holder.appointmentStatus.setTextColor(Color.parseColor("#1f1f1f"));
        }

        holder.itemView.setOnClickListener(v -> {
            Toast.makeText(holder.itemView.getContext(), "you clicked me", Toast.LENGTH_SHORT).show();
            // Example with four slots: tapping position 2 leaves the flags false, false, true,
            // false, which also clears any earlier pick. Tapping the picked row again keeps it
            // picked.
            for (int i = 0; i < isClicked.size(); i++) {
                isClicked.set(i, i == holder.getAdapterPosition() ? true : false);
            }
            // Rebinds every row so the old pick loses its highlight and the new pick gains it.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class AppointmentViewHolder extends RecyclerView.ViewHolder {
        private TextView appointmentTime;
        private TextView appointmentStatus;

        public AppointmentViewHolder(View view) {
            super(view);
            appointmentTime = view.findViewById(R.id.available_appointment_time_text);
            appointmentStatus = view.findViewById(R.id.available_appointment_status_text);
        }
    }
}

/*
 * Lists business records as cards and routes taps on them. A tap opens the progress screen with
 * the record's fields as extras. The appointment button, shown only on appointment nodes, opens
 * the booking screen. A long press asks for confirmation before handing the record to the
 * subclass's deleteBusiness. The adapter also implements RecyclerViewItemEnabler: one flag, false
 * until setAllItemsEnabled is called, sets the enabled state of each row view as it is attached.
 * The record list is shared with the caller, so clear and setData act on the caller's list or swap
 * it out directly.
 */
package com.calvatix.socialsecurity.module_onlinebid.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.bean.BusinessListBean;
import com.calvatix.socialsecurity.module_onlinebid.flow.appointment.AppointmentActivity;
import com.calvatix.socialsecurity.module_onlinebid.flow.recorder.BussinessProgressActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 业务列表
 */
public abstract class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.BusinessViewHolder> implements RecyclerViewItemEnabler {

    /**
     * The constructor overwrites this with the caller's list and keeps that reference, so outside
     * changes show after the next notify call.
     */
    private ArrayList<BusinessListBean> businessList = new ArrayList<>();

    /**
     * Starts false, so rows attached before setAllItemsEnabled(true) is called are disabled.
     */
    private boolean mAllEnabled;

    public BusinessAdapter(ArrayList<BusinessListBean> dataList) {
        businessList = dataList;
    }

    @Override
    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bussiness, parent, false);
        BusinessViewHolder viewHolder = new BusinessViewHolder(view);
        // Holders are pooled and reused, so every bind sets each changing view state in both
        // branches, such as the visibility of the completion row and the colour of the status
        // text.
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BusinessViewHolder holder, final int position) {
        // Rows read the holder's current adapter position rather than the position argument, so
        // the listeners created here look up the record for wherever the row sits when it is
        // tapped.
        holder.name.setText(businessList.get(holder.getAdapterPosition()).getUserName());
        holder.idNumber.setText(businessList.get(holder.getAdapterPosition()).getIdNumber());
        holder.businessName.setText(businessList.get(holder.getAdapterPosition()).getName());
        holder.startTime.setText(businessList.get(holder.getAdapterPosition()).getCreateTime());
        // The completion-time row shows only for a non-null, non-empty time; otherwise GONE takes
        // it out of the layout.
        if (businessList.get(holder.getAdapterPosition()).getCompleteTime() != null && !businessList.get(holder.getAdapterPosition()).getCompleteTime().isEmpty()) {
            holder.llCompliteTime.setVisibility(View.VISIBLE);
            holder.compliteTime.setText(businessList.get(holder.getAdapterPosition()).getCompleteTime());
        } else {
            holder.llCompliteTime.setVisibility(View.GONE);
        }
        // A null status or "驳回" skips the blue colour, so the text gets back the colour the view
        // had from its layout.
        if (businessList.get(holder.getAdapterPosition()).getStatus()!=null && !businessList.get(holder.getAdapterPosition()).getStatus().equals("驳回")) {
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(businessList.get(holder.getAdapterPosition()).getStatus());
        } else {
            holder.status.setTextColor(holder.statusDefaultColors);
            holder.status.setText(businessList.get(holder.getAdapterPosition()).getStatus());
        }
        // The appointment button appears only when isAppointmentNode is the string "1"; null or
        // any other value hides it.
        if (businessList.get(holder.getAdapterPosition()).getIsAppointmentNode() != null && businessList.get(holder.getAdapterPosition()).getIsAppointmentNode().equals("1")) {
            holder.businessItemAppointment.setVisibility(View.VISIBLE);
            holder.businessItemAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check skips the action when the row's position is past the end of
                    // the current list, such as after the list was cleared or swapped.
                    if (businessList.size() > holder.getAdapterPosition()) {
                        v.getContext().startActivity(new Intent(v.getContext(), AppointmentActivity.class)
                                .putExtra("templateId", businessList.get(holder.getAdapterPosition()).getTemplateId())
                                .putExtra("nodeId", businessList.get(holder.getAdapterPosition()).getNodeId())
                                .putExtra("businessId", Long.valueOf(businessList.get(holder.getAdapterPosition()).getBusinessId())));
                    }
                }
            });
        } else {
            holder.businessItemAppointment.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (businessList.size() > holder.getAdapterPosition()) {
                    Intent intent = new Intent(holder.itemView.getContext(), BussinessProgressActivity.class);
                    // Passes the whole record as a Serializable extra, and several of its fields
                    // again as separate extras. The cast fails at runtime if the bean does not
                    // implement Serializable.
                    intent.putExtra("businessBean", (Serializable) businessList.get(holder.getAdapterPosition()));
                    intent.putExtra("createTime", businessList.get(holder.getAdapterPosition()).getCreateTime());
                    intent.putExtra("updateTime", businessList.get(holder.getAdapterPosition()).getLastModifyTime());
                    intent.putExtra("businessId", businessList.get(holder.getAdapterPosition()).getBusinessId());
                    intent.putExtra("isAppointmentNode", businessList.get(holder.getAdapterPosition()).getIsAppointmentNode());
                    intent.putExtra("isPhoneHandle", businessList.get(holder.getAdapterPosition()).getIsPhoneHandle());
                    intent.putExtra("remark",businessList.get(holder.getAdapterPosition()).getRemark());
                    intent.putExtra("orderCode",businessList.get(holder.getAdapterPosition()).getOrderCode());
                    // templateId is added only when present, as a Long made by Long.valueOf; for
                    // records without one the receiving screen finds no such extra.
                    if (businessList.get(holder.getAdapterPosition()).getTemplateId()!=null) {
                        intent.putExtra("templateId", Long.valueOf(businessList.get(holder.getAdapterPosition()).getTemplateId()));
                    }
                    holder.itemView.getContext().startActivity(intent);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (businessList.size() > holder.getAdapterPosition()) {
                    // The dialog asks whether to confirm the deletion. Only onNegativeButtonClick
                    // passes the record to deleteBusiness; onPositiveButtonClick just closes the
                    // dialog.
                    AppDialog.INSTANCE.noTitleDialog(holder.itemView.getContext(), "是否确认删除？", "取消",
                            "删除", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    dialogInterface.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    dialogInterface.dismiss();
                                    // The record is looked up when the button is pressed, using
                                    // the row's position at that moment rather than when the
                                    // dialog opened.
                                    deleteBusiness(businessList.get(holder.getAdapterPosition()));
                                }
                            }).show();
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * Subclasses decide how a record is removed; the adapter does not change the list or notify
     * here.
     */
    protected abstract void deleteBusiness(BusinessListBean businessListBean);

    /**
     * Empties the same list object the caller passed in, then redraws.
     */
    public void clear() {
        businessList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return businessList.size();
    }

    /**
     * Swaps in the new list reference without copying; later changes to data show after the next
     * notify call.
     */
    public void setData(ArrayList<BusinessListBean> data) {
        businessList = data;
        notifyDataSetChanged();
    }

    public class BusinessViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView idNumber;
        private TextView businessName;
        private TextView startTime;
        private TextView compliteTime;
        private TextView status;
        private LinearLayout llCompliteTime;
        private TextView businessItemAppointment;
        private ColorStateList statusDefaultColors;

        public BusinessViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_business_name);
            idNumber = view.findViewById(R.id.item_business_id_number);
            businessName = view.findViewById(R.id.item_business_progress);
            startTime = view.findViewById(R.id.item_business_start_time);
            compliteTime = view.findViewById(R.id.item_business_complite_time);
            status = view.findViewById(R.id.item_business_status);
            // Captured right after lookup, before any bind changes it, so it holds the layout's
            // colours and can undo the blue status text on a reused view.
            statusDefaultColors = status.getTextColors();
            llCompliteTime = view.findViewById(R.id.ll_complite_time);
            businessItemAppointment = view.findViewById(R.id.business_item_appointment);
        }
    }

    /**
     * The enabled state is applied on attach, so a row takes the value mAllEnabled has when it
     * comes on screen.
     */
    @Override
    public void onViewAttachedToWindow(BusinessViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 根据条目的可用状态设置properties的属性值
        holder.itemView.setEnabled(isAllItemsEnabled());
    }


    @Override
    public boolean isAllItemsEnabled() {
        return mAllEnabled;
    }

    /**
     * Stores the flag and asks every row to rebind; the enabled state itself is set in
     * onViewAttachedToWindow.
     */
    public void setAllItemsEnabled(boolean allEnabled) {
        mAllEnabled = allEnabled;
        // itemView是RecyclerView.ViewHolder的一个属性成员，就是每一个条目的视图对象。
        notifyItemRangeChanged(0, getItemCount());
    }


    /**
     * Returns true for every position, whatever the all-items flag holds.
     */
    @Override
    public boolean getItemEnabled(int position) {
        return true;
    }
}

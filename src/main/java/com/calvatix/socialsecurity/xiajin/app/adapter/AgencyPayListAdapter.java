/*
 * Lists agency payment records in a RecyclerView, one row per record, showing the member's name
 * (with a suffix when it matches the logged-in user), the ID number, a pay result whose text and
 * color come from the record, and the pay time. The adapter shares the caller's list, and clear()
 * empties it and redraws.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentPayInfo;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Declared abstract, so it is created only through a subclass.
 */
public abstract class AgencyPayListAdapter extends RecyclerView.Adapter<AgencyPayListAdapter.AgencyViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list, so the adapter and its caller share
     * one list.
     */
    private ArrayList<AgentPayInfo> mAgencyList = new ArrayList<>();
    private Context mContext;
    private boolean mIsMineList;
    private boolean showMultiCheck = false;
    private Set<Integer> memberToDelete = new HashSet<>();
    private boolean hasSelectAll = false;
    private String mAgentType;


    public AgencyPayListAdapter(Context context, ArrayList<AgentPayInfo> list, boolean isMineList, String agentType) {
        mInflater = LayoutInflater.from(context);
        mAgencyList = list;
        mContext = context;
        mIsMineList = isMineList;
        mAgentType = agentType;
    }


    @Override
    public AgencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.adapter_agency_pay_item, parent, false);
        AgencyViewHolder holder = new AgencyViewHolder(itemView);
        holder.setIsRecyclable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(AgencyViewHolder holder, int position) {
        // Reads the record through getAdapterPosition; a null list or a null record leaves the
        // row's views as they were last bound.
        if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null) {

            // Appends the suffix when the record's name equals the current user's name; a null
            // name or no logged-in user shows the plain name.
            if (mAgencyList.get(holder.getAdapterPosition()).getUserName() != null
                    && AppSingleton.getInstance().getCurrentUserInfo() != null
                    && mAgencyList.get(holder.getAdapterPosition()).getUserName().equals(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
                holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName() + "（本人）");
            } else {
                holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName());
            }
            holder.memberIdNumber.setText(mAgencyList.get(holder.getAdapterPosition()).getIdNumber());
            String payResultName = mAgencyList.get(holder.getAdapterPosition()).getPayResultName();
            holder.payResultTv.setText(payResultName);
            // Color.parseColor throws if the record's color string is not a valid color such as
            // "#RRGGBB".
            holder.payResultTv.setTextColor(Color.parseColor(mAgencyList.get(holder.getAdapterPosition()).getPayResultColor()));
            holder.payTimeTv.setText(mAgencyList.get(holder.getAdapterPosition()).getPayTime());
        }
    }

    @Override
    public int getItemCount() {
        return mAgencyList.size();
    }

    /**
     * Looks up the four text views of a row once, at creation.
     */
    class AgencyViewHolder extends RecyclerView.ViewHolder {
        private TextView memberName;
        private TextView memberIdNumber;

        private TextView payResultTv;
        private TextView payTimeTv;
        public AgencyViewHolder(View itemView) {
            super(itemView);
            memberName = itemView.findViewById(R.id.member_name);
            memberIdNumber = itemView.findViewById(R.id.member_id_number);
            payTimeTv = itemView.findViewById(R.id.pay_time_tv);
            payResultTv = itemView.findViewById(R.id.pay_result_tv);
        }
    }

    /**
     * Empties the shared list, so the caller's list is emptied too, then redraws with zero rows.
     */
    public void clear(){
        mAgencyList.clear();
        memberToDelete.clear();
        notifyDataSetChanged();
    }

}

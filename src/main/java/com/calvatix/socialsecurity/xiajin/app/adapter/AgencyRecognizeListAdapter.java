/*
 * Lists agents' recognition results in a RecyclerView. Each bind reads the AgentRecognizeInfo at
 * the holder's adapter position and writes the name, the ID number and the result name. The name
 * gets the "（本人）" suffix when it matches the current user's name, and the result is coloured by
 * its name. In mine-list mode the bind also writes the certification time. memberToDelete is
 * handed to callers and emptied by clear().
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
import com.calvatix.socialsecurity.xiajin.app.bean.AgentRecognizeInfo;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class AgencyRecognizeListAdapter extends RecyclerView.Adapter<AgencyRecognizeListAdapter.AgencyViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list itself, so clear() empties the caller's
     * list as well.
     */
    private ArrayList<AgentRecognizeInfo> mAgencyList = new ArrayList<>();
    private Context mContext;
    private boolean mIsMineList;
    private String mAgentType;
    private boolean showMultiCheck = false;
    /**
     * Handed out live by getMemberToDelete; in this class it is only ever emptied, by clear().
     */
    private Set<Long> memberToDelete = new HashSet<>();

    private boolean hasSelectAll = false;

    public AgencyRecognizeListAdapter(Context context, ArrayList<AgentRecognizeInfo> data, boolean isMineList, String agentType) {
        this.mInflater = LayoutInflater.from(context);
        this.mAgencyList = data;
        this.mContext = context;
        this.mIsMineList = isMineList;
        this.mAgentType = agentType;
    }

    /**
     * Returns the set itself, not a copy.
     */
    public Set<Long> getMemberToDelete() {
        return memberToDelete;
    }

    @Override
    public AgencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row without attaching it to the parent, because RecyclerView attaches item
        // views itself.
        View view = mInflater.inflate(R.layout.adapter_agency_recognize_item, parent, false);
        AgencyViewHolder agencyViewHolder = new AgencyViewHolder(view);
        agencyViewHolder.setIsRecyclable(true);
        return agencyViewHolder;
    }

    @Override
    public void onBindViewHolder(AgencyViewHolder holder, int position) {
        // Looks up the row by getAdapterPosition() rather than the position argument. A null entry
        // leaves the holder showing whatever it last bound.
        if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null) {

            // The suffix is added only when the row name is non-null, a current user exists and
            // the two names are equal.
            if (mAgencyList.get(holder.getAdapterPosition()).getUserName() != null &&
                    (AppSingleton.getInstance().getCurrentUserInfo()) != null &&
                    (mAgencyList.get(holder.getAdapterPosition()).getUserName()
                            .equals(AppSingleton.getInstance().getCurrentUserInfo().getUserName()))) {
                holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName() + "（本人）");
            } else {
                holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName());
            }
            holder.memberIdNumber.setText(mAgencyList.get(holder.getAdapterPosition()).getIdNumber());

            String certificationResultName = mAgencyList.get(holder.getAdapterPosition()).getCertificationResultName();
            holder.recognizeResultTv.setText(certificationResultName);
            // The server colour is still parsed, and a null or malformed value is ignored. The branch
            // below always replaces it.
            try {
                holder.recognizeResultTv.setTextColor(Color.parseColor(mAgencyList.get(holder.getAdapterPosition()).getCertificationResultColor()));
            } catch (RuntimeException e) {
                // The colour set below is used instead.
            }
            // "不通过" is shown in red and every other result in dark grey. A null result name is
            // shown in dark grey.
            if ("不通过".equals(certificationResultName)){
                holder.recognizeResultTv.setTextColor(Color.parseColor("#FE0E0E"));
            }else{
                holder.recognizeResultTv.setTextColor(Color.parseColor("#333333"));
            }

            // The time is written only when present. Otherwise the time view is cleared so a
            // recycled holder shows no stale time.
            if (mIsMineList) {
                holder.recognizeResultTv.setText(mAgencyList.get(holder.getAdapterPosition()).getCertificationResultName());
                if (mAgencyList.get(holder.getAdapterPosition()).getCertificationTime() != null) {
                    holder.recognizeTimeTv.setText( mAgencyList.get(holder.getAdapterPosition()).getCertificationTime());
                    holder.memberIdNumber.setText( mAgencyList.get(holder.getAdapterPosition()).getIdNumber());
                } else {
                    holder.recognizeTimeTv.setText("");
                }

            }

        }
    }

    @Override
    public int getItemCount() {
        return mAgencyList.size();
    }

    /**
     * Keeps the four text views found once per inflated row, so binding does not search the view
     * tree again.
     */
    class AgencyViewHolder extends RecyclerView.ViewHolder {

        private TextView memberName;
        private TextView memberIdNumber;
        private TextView recognizeResultTv;
        private TextView recognizeTimeTv;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            memberName = itemView.findViewById(R.id.member_name);
            memberIdNumber = itemView.findViewById(R.id.member_id_number);
            recognizeTimeTv = itemView.findViewById(R.id.recognize_time_tv);
            recognizeResultTv = itemView.findViewById(R.id.recognize_result_tv);
        }
    }

    /**
     * Empties the shared data list and the selection, then redraws every row.
     */
    public void clear() {
        mAgencyList.clear();
        memberToDelete.clear();
        notifyDataSetChanged();
    }
}

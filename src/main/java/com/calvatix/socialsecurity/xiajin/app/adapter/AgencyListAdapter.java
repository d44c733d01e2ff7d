/*
 * Shows agent members in a RecyclerView, one inflated row per member, with a multi-select delete
 * mode. Each bind fills the name, the ID number and a colored status from the member, and for the
 * caller's own list it swaps in authentication details. A long press on a member whose dbType is
 * "1" switches every row into check-box mode and preselects that member, after which taps toggle
 * boxes instead of calling the AgencyActionListener. Binds, the check listeners, selectAll and
 * clear all share one set of selected member ids, which callers read back through
 * getMemberToDelete. Subclasses supply deleteMember, which each long press calls.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract so that the owner decides, through deleteMember, what a long-press deletion does.
 */
public abstract class AgencyListAdapter extends RecyclerView.Adapter<AgencyListAdapter.AgencyViewHolder> {
    private LayoutInflater mInflater;
    private AgencyActionListener mListener;
    /**
     * The constructor replaces this with the caller's list, so the adapter and its caller share
     * one list and changes on either side, including clear(), reach both.
     */
    private ArrayList<AgentMember> mAgencyList = new ArrayList<>();
    private Context mContext;
    private boolean mIsMineList;
    /**
     * Turned on by a long press on a dbType "1" row; while it is on, binds show the check boxes
     * and taps toggle them.
     */
    private boolean showMultiCheck = false;
    /**
     * Ids of checked members, keyed by id rather than position so a selection survives view
     * recycling and rebinds.
     */
    private Set<Long> memberToDelete = new HashSet<>();
    /**
     * Toggle state for selectAll: true after a select-all, false after the following call.
     */
    private boolean hasSelectAll = false;
    private String mAgentType;
    public AgencyListAdapter(Context context, ArrayList<AgentMember> list, boolean isMineList, String agentType) {
        mInflater = LayoutInflater.from(context);
        mAgencyList = list;
        mContext = context;
        mIsMineList = isMineList;
        mAgentType = agentType;
    }

    /**
     * Returns the live set, not a copy, so the caller sees later check changes, and its own edits
     * change what binds show as checked.
     */
    public Set<Long> getMemberToDelete() {
        return memberToDelete;
    }

    public void setAgencyActionListener(AgencyActionListener listener) {
        mListener = listener;
    }

    @Override
    public AgencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.member_list_item, parent, false);
        AgencyViewHolder holder = new AgencyViewHolder(itemView);
        holder.setIsRecyclable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(AgencyViewHolder holder, int position) {
        // Items are read through getAdapterPosition rather than the position argument; a null list
        // or a null member leaves the row as it was last bound.
        if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null) {
            if(showMultiCheck){
                holder.memberDeleteCheck.setVisibility(View.VISIBLE);
            }
            // Attached before the checked state is restored below, replacing any listener from an
            // earlier bind, so the restore fires this listener; because the restored value mirrors
            // set membership, that add or remove leaves the set unchanged.
            holder.memberDeleteCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked) {
                    memberToDelete.add(mAgencyList.get(holder.getAdapterPosition()).getId());
                }else{
                    memberToDelete.remove(mAgencyList.get(holder.getAdapterPosition()).getId());
                }
            });
            // restore the check state from the current selection
            Observable.create((ObservableEmitter<Boolean> emitter) ->{
                // The scan and the update both run synchronously on the main thread, because views
                // may only be touched there. An empty set leaves the box unchecked.
                boolean isChecked = false;
                for(Long aLong : memberToDelete){
                    if(mAgencyList.get(holder.getAdapterPosition()).getId().equals(aLong)) {
                        isChecked = true;
                    }
                }
                emitter.onNext(isChecked);
            }).subscribe(isChecked -> holder.memberDeleteCheck.setChecked(isChecked), error -> error.printStackTrace());

            // Appends a fixed suffix when the member's name equals the logged-in user's name; a
            // null name or no current user shows the plain name.
            if (mAgencyList.get(holder.getAdapterPosition()).getUserName() != null
                    && AppSingleton.getInstance().getCurrentUserInfo() != null
                    && mAgencyList.get(holder.getAdapterPosition()).getUserName().equals(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
                holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName() + "（本人）");
            } else {
                holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName());
            }
            holder.memberIdNumber.setText(mAgencyList.get(holder.getAdapterPosition()).getIdNumber());

            // Agent type "1" colors the status by certification result value, with one color each
            // for "1", "0", "-1" and "-2"; any other value keeps the previous color. Other types
            // use one color for auth status code "1" and another for any other code.
            if (mAgentType != null && mAgentType.equals("1")) {
                if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null && mAgencyList.get(holder.getAdapterPosition()).getCertificationResultValue() != null) {
                    switch (mAgencyList.get(holder.getAdapterPosition()).getCertificationResultValue()) {
                        case "1":
                            holder.payStatus.setTextColor(Color.parseColor("#FF3DF085"));
                            break;
                        case "0":
                            holder.payStatus.setTextColor(Color.parseColor("#FF4CA6FF"));
                            break;
                        case "-1":
                            holder.payStatus.setTextColor(Color.parseColor("#FFFF0048"));
                            break;
                        case "-2":
                            holder.payStatus.setTextColor(Color.parseColor("#FFFFA64C"));
                            break;
                    }
                }
            } else {
                if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null && mAgencyList.get(holder.getAdapterPosition()).getAuthStatusCode() != null) {
                    if (mAgencyList.get(holder.getAdapterPosition()).getAuthStatusCode().equals("1")) {
                        holder.payStatus.setTextColor(Color.parseColor("#FF3DF085"));
                    } else {
                        holder.payStatus.setTextColor(Color.parseColor("#FFFFA64C"));
                    }
                }
            }
            String certificationResultName = mAgencyList.get(holder.getAdapterPosition()).getCertificationResultName();
            holder.payStatus.setText(certificationResultName);
            // Applied after the type-based colors above, so this item color string is what shows
            // unless the mine-list branch below sets gray; Color.parseColor throws if the string
            // is not a valid color.
            holder.payStatus.setTextColor(Color.parseColor(mAgencyList.get(holder.getAdapterPosition()).getCertificationResultColor()));
            // Returning true consumes the long press so no click follows. A dbType "1" member
            // turns on multi-select, is preselected, and all rows rebind to show their boxes;
            // every long press, whatever the type, calls deleteMember.
            holder.contentView.setOnLongClickListener(v -> {
                // NO_POSITION (-1) means the row is being removed or awaits layout, and indexing
                // the list with it would throw.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return true;
                }
                if("1".equals(mAgencyList.get(holder.getAdapterPosition()).getDbType())){
                    showMultiCheck = true;
                    memberToDelete.add(mAgencyList.get(holder.getAdapterPosition()).getId());
                    deleteMember(mAgencyList.get(holder.getAdapterPosition()));
                    notifyDataSetChanged();
                }else {
                    deleteMember(mAgencyList.get(holder.getAdapterPosition()));
                }
                return true;
            });
            holder.contentView.setOnClickListener(v -> {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // In multi-select a tap flips the box, and the check listener then adds or removes
                // the member's id.
                if(showMultiCheck){
                    holder.memberDeleteCheck.setChecked(!holder.memberDeleteCheck.isChecked());
                }else {
                    if (mListener != null) {
                        mListener.agencyPay(mAgencyList.get(holder.getAdapterPosition()));
                    }
                }
            });
            // The caller's own list hides the avatar and the pay views, shows the status as the
            // auth status in gray, then re-shows some views by dbType.
            if (mIsMineList) {
                holder.userAvatar.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.insuranceType.setVisibility(View.VISIBLE);
                holder.payStatus.setTextColor(Color.parseColor("#757575"));
                holder.payStatus.setText(mAgencyList.get(holder.getAdapterPosition()).getAuthStatus());
                // With an auth time, the first ID line shows that time and the ID moves to the
                // second line; without one, the second line is blanked and the first keeps the ID
                // set above.
                if (mAgencyList.get(holder.getAdapterPosition()).getAuthTime() != null) {
                    holder.memberIdNumber.setText("认证时间：" + mAgencyList.get(holder.getAdapterPosition()).getAuthTime());
                    holder.memberIdNumberNew.setText(mAgencyList.get(holder.getAdapterPosition()).getIdNumber());
                } else {
                    holder.memberIdNumberNew.setText("");
                }
                holder.statusImage.setVisibility(View.GONE);
                holder.minePayState.setVisibility(View.GONE);
                holder.minePayMoney.setVisibility(View.GONE);
                // dbType "1" shows the state image and uses the auth year and month, joined with
                // fixed unit characters, as the status; "0" shows the pay state and money; any
                // other value leaves them hidden.
                if (mAgencyList.get(holder.getAdapterPosition()).getDbType() != null) {
                    if (mAgencyList.get(holder.getAdapterPosition()).getDbType().equals("1")) {
                        holder.insuranceType.setText("");
                        holder.statusImage.setVisibility(View.VISIBLE);
                        holder.payStatus.setText(mAgencyList.get(holder.getAdapterPosition()).getAuthYear() + "年" + mAgencyList.get(holder.getAdapterPosition()).getAuthMonth() + "月");
                    } else if (mAgencyList.get(holder.getAdapterPosition()).getDbType().equals("0")) {
                        holder.minePayState.setVisibility(View.VISIBLE);
                        holder.minePayMoney.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAgencyList.size();
    }

    /**
     * Looks up each row view once at creation so that binds reuse the references.
     */
    class AgencyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView memberName;
        private AppCompatTextView memberIdNumber;
        private AppCompatTextView memberIdNumberNew;
        private ImageView userAvatar;
        private LinearLayout contentView;
        private CheckBox memberDeleteCheck;

        private TextView payStatus;

        private TextView insuranceType;
        private ImageView statusImage;

        private TextView minePayState;
        private TextView minePayMoney;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            memberName = itemView.findViewById(R.id.member_name);
            memberIdNumber = itemView.findViewById(R.id.member_id_number);
            memberIdNumberNew = itemView.findViewById(R.id.member_id_number_new);
            userAvatar = itemView.findViewById(R.id.user_fake_avatar);
            contentView = itemView.findViewById(R.id.content_view);
            memberDeleteCheck = itemView.findViewById(R.id.member_delete_check);
            payStatus = itemView.findViewById(R.id.pay_state);
            insuranceType = itemView.findViewById(R.id.member_insurance_type);
            statusImage = itemView.findViewById(R.id.state_image);

            minePayState = itemView.findViewById(R.id.member_mine_pay_state);
            minePayMoney = itemView.findViewById(R.id.mine_pay_money);
        }
    }

    /**
     * Empties the shared list and the selection, then redraws; hasSelectAll and multi-select mode
     * are left unchanged.
     */
    public void clear(){
        mAgencyList.clear();
        memberToDelete.clear();
        notifyDataSetChanged();
    }

    /**
     * Works as a toggle. The set is cleared first, so checks made by hand are dropped either way.
     * With 3 members, the first call fills the set with 3 ids and the next empties it again.
     */
    public void selectAll(){
        memberToDelete.clear();
        if(!hasSelectAll){
            hasSelectAll = true;
            for(AgentMember ms : mAgencyList){
                memberToDelete.add(ms.getId());
            }
        }else {
            hasSelectAll = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Called on every long press with the pressed member; for dbType "1" the member is already in
     * memberToDelete and multi-select is on by the time this runs.
     */
    public abstract void deleteMember(AgentMember agent);

    /**
     * Row tap callback, outside multi-select mode.
     */
    public interface AgencyActionListener {
        void agencyPay(AgentMember agencyModel);
    }
}

/*
 * Lists agent members in a RecyclerView and lets the user mark members for deletion. Each bind
 * reads the row's AgentMember at the holder's current adapter position. It fills the name, ID
 * number, status colour and avatar, and wires the click, long-click and check handlers. The check
 * boxes and selectAll share memberToDelete, a set of member IDs that callers read through
 * getMemberToDelete. showMultiCheck, turned on by a long click, decides whether check boxes show
 * and whether a tap toggles the box or goes to the AgencyActionListener; subclasses supply
 * deleteMember, which the long click calls.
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
import com.calvatix.socialsecurity.xiajin.app.adapter.listener.AgencyActionListener;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class AgencyPayMemberAdapter extends RecyclerView.Adapter<AgencyPayMemberAdapter.AgencyViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list itself, so clear() empties the caller's
     * list too, and changes the caller makes show after a notify call.
     */
    private ArrayList<AgentMember> mAgencyList = new ArrayList<>();
    private Context mContext;
    private boolean mIsMineList;
    private String mAgentType;
    /**
     * Starts false, and only a long click on a row whose getDbType() is "1" sets it to true. No
     * code here sets it back to false.
     */
    private boolean showMultiCheck = false;
    /**
     * IDs of members marked for deletion. Because it is a set, marking the same member twice keeps
     * one entry. The check boxes, the long click and selectAll fill it, and clear() and selectAll
     * empty it.
     */
    private Set<Long> memberToDelete = new HashSet<>();
    private AgencyActionListener agencyActionListener;

    /**
     * Toggle state for selectAll: true after a call that selected every member, false after the
     * next call cleared the selection.
     */
    private boolean hasSelectAll = false;

    public AgencyPayMemberAdapter(Context context, ArrayList<AgentMember> data, boolean isMineList, String agentType) {
        this.mInflater = LayoutInflater.from(context);
        this.mAgencyList = data;
        this.mContext = context;
        this.mIsMineList = isMineList;
        this.mAgentType = agentType;
    }

    /**
     * Returns the live set, not a copy, so the caller sees later check changes and its own edits
     * affect the adapter.
     */
    public Set<Long> getMemberToDelete() {
        return memberToDelete;
    }

    public void setAgencyActionListener(AgencyActionListener listener) {
        this.agencyActionListener = listener;
    }

    @Override
    public AgencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.member_list_item, parent, false);
        AgencyViewHolder agencyViewHolder = new AgencyViewHolder(view);
        agencyViewHolder.setIsRecyclable(true);
        return agencyViewHolder;
    }

    @Override
    public void onBindViewHolder(AgencyViewHolder holder, int position) {
        // Reads the row through getAdapterPosition() rather than the position argument. The
        // listeners set below do the same when they fire, so they act on the row's position at the
        // time of the event.
        if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null) {

            if (showMultiCheck) {
                holder.memberDeleteCheck.setVisibility(View.VISIBLE);
            }

            // Set before the check state is restored, so when the asynchronous setChecked below
            // changes the box, this listener also runs and adds or removes an ID that is already
            // in or out of the set.
            holder.memberDeleteCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    memberToDelete.add(mAgencyList.get(holder.getAdapterPosition()).getId());
                } else {
                    memberToDelete.remove(mAgencyList.get(holder.getAdapterPosition()).getId());
                }
            });

            // Restore the check box from the set of members selected for deletion
            final Long memberId = mAgencyList.get(holder.getAdapterPosition()).getId();
            // The scan below runs on a computation thread and reads this copy, taken on the
            // binding thread, instead of the live set.
            final Set<Long> selectedIds = new HashSet<>(memberToDelete);
            // Emits whether the row's ID is in the copy, and the check box is set on the main
            // thread. For example, with IDs {5, 9} selected, a row with ID 9 ends up checked and a
            // row with ID 7 unchecked.
            Observable.create(emitter -> {
                boolean inSet = false;
                for (Long index : selectedIds) {
                    if (memberId.equals(index)) {
                        inSet = true;
                    }
                }
                emitter.onNext(inSet);
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> holder.memberDeleteCheck.setChecked((boolean) result),
                            throwable -> throwable.printStackTrace()
                    );

            // Appends the "（本人）" suffix only when the row's user name is non-null, a current user
            // exists and the two names are equal. Otherwise the plain name is shown, including
            // null.
            if (mAgencyList.get(holder.getAdapterPosition()).getUserName() != null &&
                    (AppSingleton.getInstance().getCurrentUserInfo()) != null &&
                    (mAgencyList.get(holder.getAdapterPosition()).getUserName()
                            .equals(AppSingleton.getInstance().getCurrentUserInfo().getUserName()))) {
                holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName() + "（本人）");
            } else {
                holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName());
            }
            holder.memberIdNumber.setText(mAgencyList.get(holder.getAdapterPosition()).getIdNumber());

            // Agent type "1" picks colour and avatar by pay result: "1" green, "0" blue, "-2"
            // orange, "-1" red, and any other value leaves both as they were. Other agent types
            // use the auth status code: "1" green, anything else orange.
            if (mAgentType != null && mAgentType.equals("1")) {
                if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null
                        && mAgencyList.get(holder.getAdapterPosition()).getPayResultValue() != null) {
                    switch (mAgencyList.get(holder.getAdapterPosition()).getPayResultValue()) {
                        case "1":
                            holder.payStatus.setTextColor(Color.parseColor("#FF3DF085"));
                            holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_green);
                            break;
                        case "0":
                            holder.payStatus.setTextColor(Color.parseColor("#FF4CA6FF"));
                            holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_blue);
                            break;
                        case "-2":
                            holder.payStatus.setTextColor(Color.parseColor("#FFFFA64C"));
                            holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_orange);
                            break;
                        case "-1":
                            holder.payStatus.setTextColor(Color.parseColor("#FFFF0048"));
                            holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_red);
                            break;
                    }
                }
            } else {
                if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null
                        && mAgencyList.get(holder.getAdapterPosition()).getAuthStatusCode() != null) {
                    if (mAgencyList.get(holder.getAdapterPosition()).getAuthStatusCode().equals("1")) {
                        holder.payStatus.setTextColor(Color.parseColor("#FF3DF085"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_green);
                    } else {
                        holder.payStatus.setTextColor(Color.parseColor("#FFFFA64C"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_orange);
                    }
                }
            }

            String payStatus = mAgencyList.get(holder.getAdapterPosition()).getPayResultName();
            holder.payStatus.setText(payStatus);
            // The text colour from getPayResultColor replaces the one chosen above, so of that
            // branch only the avatar choice stays visible.
            holder.payStatus.setTextColor(Color.parseColor(mAgencyList.get(holder.getAdapterPosition()).getPayResultColor()));

            // A long click on a row whose getDbType() is "1" turns on multi-check mode, marks that
            // member, calls deleteMember and redraws every row so all check boxes appear. Any
            // other row goes straight to deleteMember. Returning true consumes the long click, so
            // no click follows it.
            holder.contentView.setOnLongClickListener(v -> {
                if ("1".equals(mAgencyList.get(holder.getAdapterPosition()).getDbType())) {
                    showMultiCheck = true;
                    memberToDelete.add(mAgencyList.get(holder.getAdapterPosition()).getId());
                    deleteMember(mAgencyList.get(holder.getAdapterPosition()));
                    notifyDataSetChanged();
                } else {
                    deleteMember(mAgencyList.get(holder.getAdapterPosition()));
                }
                return true;
            });

            // In multi-check mode a tap flips the check box, and its listener then updates
            // memberToDelete. Otherwise the member goes to the action listener, if one is set.
            holder.contentView.setOnClickListener(view -> {
                if (showMultiCheck) {
                    holder.memberDeleteCheck.setChecked(!holder.memberDeleteCheck.isChecked());
                } else {
                    if (agencyActionListener != null) {
                        agencyActionListener.onAgencyAction(mAgencyList.get(holder.getAdapterPosition()));
                    }
                }
            });

            // The mine-list layout hides the avatar, shows the insurance type, and writes the auth
            // status in grey over the pay status set earlier.
            if (mIsMineList) {
                holder.userAvatar.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.insuranceType.setVisibility(View.VISIBLE);
                holder.payStatus.setTextColor(Color.parseColor("#757575"));
                holder.payStatus.setText(mAgencyList.get(holder.getAdapterPosition()).getAuthStatus());
                // With an auth time, the second line shows the time and the ID number moves to
                // memberIdNumberNew. Without one, that view is cleared so a reused holder shows no
                // old number.
                if (mAgencyList.get(holder.getAdapterPosition()).getAuthTime() != null) {
                    holder.memberIdNumber.setText("认证时间：" + mAgencyList.get(holder.getAdapterPosition()).getAuthTime());
                    holder.memberIdNumberNew.setText(mAgencyList.get(holder.getAdapterPosition()).getIdNumber());
                } else {
                    holder.memberIdNumberNew.setText("");
                }
                holder.statusImage.setVisibility(View.GONE);
                holder.minePayState.setVisibility(View.GONE);
                holder.minePayMoney.setVisibility(View.GONE);
                // dbType "1" shows the status image and puts the auth year and month in the status
                // text. "0" shows the pay state and amount views. Any other value leaves all three
                // hidden.
                if (mAgencyList.get(holder.getAdapterPosition()).getDbType() != null) {
                    if (mAgencyList.get(holder.getAdapterPosition()).getDbType().equals("1")) {
                        holder.insuranceType.setText("");
                        holder.statusImage.setVisibility(View.VISIBLE);
                        holder.payStatus.setText(mAgencyList.get(holder.getAdapterPosition()).getAuthYear() + "年" +
                                mAgencyList.get(holder.getAdapterPosition()).getAuthMonth() + "月");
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
     * Called by the long click with the row's member, whether or not the row switches on
     * multi-check mode.
     */
    public abstract void deleteMember(AgentMember agentMember);

    /**
     * Empties both the shared data list and the selection, then redraws every row.
     */
    public void clear() {
        mAgencyList.clear();
        memberToDelete.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles the selection, clearing the old one first. With three members, the first call fills
     * the set with their three IDs and the next call leaves it empty. Every row is then redrawn so
     * the check boxes follow the set.
     */
    public void selectAll() {
        memberToDelete.clear();
        if (!hasSelectAll) {
            hasSelectAll = true;
            for (AgentMember index : mAgencyList) {
                memberToDelete.add(index.getId());
            }
        } else {
            hasSelectAll =false;
        }
        notifyDataSetChanged();
    }
}

/*
 * Shows a list of AgentMember rows, each with a checkbox, a status text with a color and avatar
 * chosen from the member's auth status, and tracks which members are checked. The selection is
 * held twice: memberToDelete holds ids and memberSelected holds member objects. The checkbox
 * listener keeps the two in step, while selectAll and long press change only the id set and then
 * rebind so that the checkboxes and the object list follow. Subclasses supply deleteMember, which
 * long press calls. A plain tap either toggles the checkbox or goes to an AgencyActionListener,
 * and a "mine" list mode reuses the same row layout with other views shown.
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
import android.widget.Toast;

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

public abstract class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.AgencyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AgentMember> mAgencyList = new ArrayList<>();  //  数据集
    private boolean mIsMineList;
    /**
     * Decides only whether bind makes the checkbox visible and whether a tap toggles it or goes to
     * agencyActionListener; it starts true, and the long-press path also sets it to true.
     */
    private boolean showMultiCheck = true;
    /**
     * Ids of the checked members and the source from which each bind restores a row's checkbox, so
     * it must change before notifyDataSetChanged for a change to show.
     */
    private Set<Long> memberToDelete = new HashSet<>();
    /**
     * Member objects matching memberToDelete, updated only by the checkbox listener; a change made
     * straight to memberToDelete reaches this list when a rebind flips a checkbox and that
     * listener fires.
     */
    private ArrayList<AgentMember> memberSelected = new ArrayList<>();
    /**
     * Toggle flag for selectAll: false means the next call selects, true means it clears. Manual
     * checking never changes it.
     */
    private boolean hasSelectAll = false;
    private AgencyActionListener agencyActionListener;
    private String mAgentType ;

    /**
     * The data list is kept by reference, not copied, so clear() empties the caller's list too.
     */
    public PaymentListAdapter(Context context, ArrayList<AgentMember> data, boolean isMineList, String mAgentType) {
        mInflater = LayoutInflater.from(context);
        mAgencyList = data;
        mContext = context;
        mIsMineList = isMineList;
        this.mAgentType = mAgentType;
        memberSelected.clear();
    }

    /**
     * Returns the live set, so callers see and can change the current selection.
     */
    public Set<Long> getMemberToDelete() {
        return memberToDelete;
    }

    public ArrayList<AgentMember> getMemberSelected() {
        return memberSelected;
    }

    public void setAgencyActionListener(AgencyActionListener agencyActionListener) {
        this.agencyActionListener = agencyActionListener;
    }

    /**
     * Every row uses the same layout; because holders are recyclable, any view a bind leaves unset
     * keeps what an earlier member put there.
     */
    @Override
    public AgencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.member_list_item, parent, false);
        AgencyViewHolder holder = new AgencyViewHolder(view);
        holder.setIsRecyclable(true);
        return holder;
    }

    /**
     * Reads the member through getAdapterPosition rather than the position argument. A null list
     * or a null entry returns early and leaves the holder showing its previous content.
     */
    @Override
    public void onBindViewHolder(AgencyViewHolder holder, int position) {

        if (mAgencyList == null || mAgencyList.get(holder.getAdapterPosition()) == null) {
            return;
        }

        AgentMember member = mAgencyList.get(holder.getAdapterPosition());

        if (showMultiCheck) {
            holder.memberDeleteCheck.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind so that it captures this row's member, not the
        // one a recycled holder showed before.
        holder.memberDeleteCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Members with auth code "1" get the already-paid toast and the box is forced back to
            // unchecked, so they never enter either selection.
            if ("1".equals(member.getAuthStatusCode())) {
                Toast.makeText(mContext, member.getUserName() + "已经缴纳", Toast.LENGTH_SHORT).show();
                holder.memberDeleteCheck.setChecked(false);
                return;
            }

            if (isChecked) {
                // memberSelected is a list, so the contains check keeps a member from being added
                // twice; the id set needs no such check.
                if (!memberSelected.contains(member)) {
                    memberSelected.add(member);
                }
                memberToDelete.add(member.getId());
            } else {
                memberSelected.remove(member);
                memberToDelete.remove(member.getId());
            }
        });

        // The checked state is rebuilt from memberToDelete. The set is scanned on the main
        // thread and the result is applied there if the holder still shows this member. That setChecked call runs the
        // listener above, which syncs memberSelected. The loop is the same as a contains check on
        // the set.
        holder.itemView.setTag(member);
        Observable.create(emiter -> {
            boolean hasDelete = false;

            for (Long id : memberToDelete) {
                hasDelete = member.getId().equals(id) || hasDelete;
            }

            emiter.onNext(hasDelete);
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (holder.itemView.getTag() == member) {
                        holder.memberDeleteCheck.setChecked((boolean) object);
                    }
                }, Throwable::printStackTrace);

        // The logged-in user's own row gets a suffix marking it as self; a null user name skips
        // the comparison.
        if (member.getUserName() != null && member.getUserName().equals(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
            holder.memberName.setText(member.getUserName() + "（本人）");
        } else {
            holder.memberName.setText(member.getUserName());
        }

        holder.memberIdNumber.setText(member.getIdNumber());
        // 按认证状态设置状态颜色和头像
        if(this.mAgentType !=null && this.mAgentType.equals("1")) {
            if (mAgencyList != null && member != null && member.getAuthStatusCode() != null) {
                // With agent type "1", each of the four known codes sets its own color and avatar;
                // any other code sets neither, so the row keeps the values from the member the
                // holder showed before.
                switch (member.getAuthStatusCode()) {

                    case "0":
                        holder.payStatus.setTextColor(Color.parseColor("#FF4CA6FF"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_blue);
                        break;

                    case "1":
                        holder.payStatus.setTextColor(Color.parseColor("#FF3DF085"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_green);
                        break;

                    case "-2":
                        holder.payStatus.setTextColor(Color.parseColor("#FFFFA64C"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_orange);
                        break;

                    case "-1":
                        holder.payStatus.setTextColor(Color.parseColor("#FFFF0048"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_red);
                        break;

                    default:
                        break;
                }
            }
        }else if (mAgencyList != null && member != null && member.getAuthStatusCode() != null) {
            // For any other agent type, code "1" is green and every other non-null code is orange;
            // a null code leaves the color and avatar untouched.
            if(member.getAuthStatusCode().equals("1")) {
                holder.payStatus.setTextColor(Color.parseColor("#FF3DF085"));
                holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_green);
            }
            else{
                holder.payStatus.setTextColor(Color.parseColor("#FFFFA64C"));
                holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_orange);
            }
        }

        // The status text is set here whichever color branch ran.
        String state = member.getAuthStatus();
        holder.payStatus.setText(state);

        // Long press always hands the member to the subclass's deleteMember. For dbType "1" it
        // first turns multi-check on and marks the id, then notifyDataSetChanged rebinds the rows
        // so this row's box becomes checked and its listener adds the member to memberSelected.
        holder.contentView.setOnLongClickListener(v -> {

            if ("1".equals(member.getDbType())) {
                showMultiCheck = true;
                memberToDelete.add(member.getId());
                deleteMember(member);
                notifyDataSetChanged();
            } else {
                deleteMember(member);
            }

            return true;
        });

        holder.contentView.setOnClickListener(v -> {

            // In multi-check mode a tap flips the checkbox, which runs the checked-change listener
            // above; paid members only get the toast. Outside that mode the tap goes to
            // agencyActionListener if one is set.
            if (showMultiCheck) {

                if ("1".equals(member.getAuthStatusCode())) {
                    Toast.makeText(mContext, member.getUserName() + "已经缴纳", Toast.LENGTH_SHORT).show();
                    return;
                }

                holder.memberDeleteCheck.setChecked(!holder.memberDeleteCheck.isChecked());

            } else {
                if (agencyActionListener != null) {
                    agencyActionListener.onAgencyAction(member);
                }
            }
        });

        // The mine-list settings run after the color branches, so the grey status text and the
        // hidden avatar override them.
        if (mIsMineList) {

            holder.userAvatar.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.insuranceType.setVisibility(View.VISIBLE);

            holder.payStatus.setTextColor(Color.parseColor("#757575"));
            holder.payStatus.setText(member.getAuthStatus());

            // With an auth time, the first line shows that time and the id number moves to the
            // second id view; without one, the second view is blanked and the first keeps the id
            // number set above.
            if(member.getAuthTime()!=null) {
                holder.memberIdNumber.setText("认证时间：" + member.getAuthTime());
                holder.memberIdNumberNew.setText(member.getIdNumber());
            } else {
                holder.memberIdNumberNew.setText("");
            }

            // These three views are hidden first so that each bind starts from the same state
            // before the dbType switch shows some of them again.
            holder.statusImage.setVisibility(View.GONE);
            holder.minePayState.setVisibility(View.GONE);
            holder.minePayMoney.setVisibility(View.GONE);

            if(member.getDbType()!=null) {
                switch (member.getDbType()) {
                    // dbType "1" swaps the status text for the auth year and month and blanks the
                    // insurance type; "0" shows the pay state and amount views; any other value
                    // keeps all three hidden.
                    case "1":
                        holder.insuranceType.setText("");
                        holder.statusImage.setVisibility(View.VISIBLE);
                        holder.payStatus.setText(member.getAuthYear()+"年"+member.getAuthMonth()+"月");
                        break;
                    case "0":
                        holder.minePayState.setVisibility(View.VISIBLE);
                        holder.minePayMoney.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Called on every long press; the subclass decides what deleting means and whether to refresh
     * the list.
     */
    public abstract void deleteMember(AgentMember member);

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
            memberName =  itemView.findViewById(R.id.member_name);
            memberIdNumber =  itemView.findViewById(R.id.member_id_number);
            memberIdNumberNew =  itemView.findViewById(R.id.member_id_number_new);
            userAvatar = itemView.findViewById(R.id.user_fake_avatar);
            contentView =  itemView.findViewById(R.id.content_view);
            memberDeleteCheck =  itemView.findViewById(R.id.member_delete_check);
            payStatus =  itemView.findViewById(R.id.pay_state);

            insuranceType = itemView.findViewById(R.id.member_insurance_type);
            statusImage = itemView.findViewById(R.id.state_image);
            minePayState = itemView.findViewById(R.id.member_mine_pay_state);
            minePayMoney = itemView.findViewById(R.id.mine_pay_money);

        }
    }

    /**
     * Empties the shared data list and both selections, then redraws; hasSelectAll keeps its
     * value.
     */
    public void clear() {
        mAgencyList.clear();
        memberToDelete.clear();
        memberSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Alternates between selecting and clearing. Selecting adds the id of every member whose auth
     * code is not "1"; for example, codes "0", "1", "-1" put the first and third ids in the set.
     * Only ids change here, and the rebound rows' checkbox listeners bring memberSelected into
     * line.
     */
    public void selectAll() {
        memberToDelete.clear();

        if (!hasSelectAll) {
            hasSelectAll = true;

            for (AgentMember info : mAgencyList) {
                if (!"1".equals(info.getAuthStatusCode())) {
                    memberToDelete.add(info.getId());
                }
            }

        } else {
            hasSelectAll = false;
            memberToDelete.clear();
        }

        notifyDataSetChanged();
    }
}

/*
 * Binds a list of AgentMember rows into member_list_item views and keeps a set of member ids
 * chosen for deletion. onBindViewHolder reads each row through getAdapterPosition. It fills the
 * name and id number, picks avatar and status styling from the agent type and status codes, and
 * wires the check box, click and long-click handlers. memberToDelete is shared state: the check
 * box listener, long click, selectAll and clear all change it, and each bind reads it to restore
 * the box. A long click on a row whose dbType is "1" puts every row into check mode, and every
 * long click calls the subclass's deleteMember.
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
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class RecognizeListAdapter extends RecyclerView.Adapter<RecognizeListAdapter.AgencyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter works on
     * that list directly, and clear() empties the caller's list.
     */
    private ArrayList<AgentMember> mAgencyList = new ArrayList<>();
    private AgencyActionListener agencyActionListener;
    /**
     * Only a long click sets this, and nothing in this class resets it. While it is true, binds
     * show the check box and a row tap toggles the box instead of calling the listener.
     */
    private boolean showMultiCheck = false;
    /**
     * These are the ids of rows chosen for deletion. Because it is a HashSet, checking an already
     * chosen row adds no duplicate.
     */
    private Set<Long> memberToDelete = new HashSet<>();
    /**
     * This flag makes selectAll alternate between filling memberToDelete and leaving it empty.
     */
    private boolean hasSelectAll = false;
    private boolean mIsMineList;
    private String mAgentType;

    /**
     * It returns the live set itself, so changes the caller makes to it show up on the next bind.
     */
    public Set<Long> getMemberToDelete() {
        return memberToDelete;
    }

    public RecognizeListAdapter(Context context, ArrayList<AgentMember> agencyList, boolean isMineList, String agentType) {
        this.mInflater = LayoutInflater.from(context);
        this.mAgencyList = agencyList;
        this.mContext = context;
        mIsMineList = isMineList;
        mAgentType = agentType;
    }


    /**
     * Every long click calls this with that row's member. For dbType "1" rows the row id is added
     * to memberToDelete first.
     */
    public abstract void deleteMember(AgentMember agentMember);

    public void setAgencyActionListener(AgencyActionListener agencyActionListener) {
        this.agencyActionListener = agencyActionListener;
    }

    @Override
    public AgencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.member_list_item, parent, false);
        final AgencyViewHolder viewHolder = new AgencyViewHolder(view);
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AgencyViewHolder holder, int position) {
        //绑定数据
        if (mAgencyList == null || mAgencyList.get(holder.getAdapterPosition()) == null) {
            return;
        }
        if (showMultiCheck) {
            holder.memberDeleteCheck.setVisibility(View.VISIBLE);
        }
        // The listener is attached before the Observable below calls setChecked. When a recycled
        // box changes state there, this listener fires and adds or removes the id that already
        // matches.
        holder.memberDeleteCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                memberToDelete.add(mAgencyList.get(holder.getAdapterPosition()).getId());
            } else {
                memberToDelete.remove(mAgencyList.get(holder.getAdapterPosition()).getId());
            }
        });
        // Checks whether this row's id is in memberToDelete and applies the result, both on the
        // calling (main) thread. The loop ORs over every id, so the result is true when
        // any id matches.
        Observable.create((ObservableOnSubscribe<Boolean>) it -> {
            boolean isHit = false;
            for (Long id : memberToDelete) {
                isHit = mAgencyList.get(holder.getAdapterPosition()).getId().equals(id) || isHit;
            }
            it.onNext(isHit);
        })
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(isChecked -> {
                    holder.memberDeleteCheck.setChecked(isChecked);
                }, Throwable::printStackTrace);
        // 设置 姓名+身份证号
        if (mAgencyList.get(holder.getAdapterPosition()).getUserName() != null && AppSingleton.getInstance().getCurrentUserInfo() != null && mAgencyList.get(holder.getAdapterPosition()).getUserName().equals(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
            holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName() + "（本人）");
        } else {
            holder.memberName.setText(mAgencyList.get(holder.getAdapterPosition()).getUserName());
        }
        holder.memberIdNumber.setText(mAgencyList.get(holder.getAdapterPosition()).getIdNumber());
        //设置状态
        if (mAgentType != null && mAgentType.equals("1")) {
            if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null && mAgencyList.get(holder.getAdapterPosition()).getCertificationResultValue() != null) {
                switch (mAgencyList.get(holder.getAdapterPosition()).getCertificationResultValue()) {
                    case "-2":
                        holder.payStatus.setTextColor(Color.parseColor("#FFFFA64C"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_orange);
                        break;
                    case "-1":
                        holder.payStatus.setTextColor(Color.parseColor("#FFFF0048"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_red);
                        break;
                    case "0":
                        holder.payStatus.setTextColor(Color.parseColor("#FF4CA6FF"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_blue);
                        break;
                    case "1":
                        holder.payStatus.setTextColor(Color.parseColor("#FF3DF085"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_green);
                        break;
                }
            }
        } else {
            if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null) {
                if (mAgencyList.get(holder.getAdapterPosition()).getAuthStatusCode() != null) {
                    if (mAgencyList.get(holder.getAdapterPosition()).getAuthStatusCode().equals("1")) {
                        holder.payStatus.setTextColor(Color.parseColor("#FF3DF085"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_green);
                    } else {
                        holder.payStatus.setTextColor(Color.parseColor("#FFFFA64C"));
                        holder.userAvatar.setImageResource(R.drawable.ic_user_avatar_orange);
                    }
                }
            }
        }

        // The text and color come from the member's own certification result fields. This text
        // color therefore replaces the one chosen above, and only the avatar choice from above
        // remains.
        String result = mAgencyList.get(holder.getAdapterPosition()).getCertificationResultName();
        holder.payStatus.setText(result);
        holder.payStatus.setTextColor(Color.parseColor(mAgencyList.get(holder.getAdapterPosition()).getCertificationResultColor()));
        // A long click on a dbType "1" row turns on check mode for all rows, pre-checks this row
        // and rebinds everything. Other rows only go to deleteMember. Returning true consumes the
        // event, so no click follows.
        holder.contentView.setOnLongClickListener(view -> {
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
        // In check mode a tap flips the box, which fires the check listener and updates
        // memberToDelete. Otherwise the member is passed to the listener, if one is set.
        holder.contentView.setOnClickListener(view -> {
            if (showMultiCheck) {
                holder.memberDeleteCheck.setChecked(!holder.memberDeleteCheck.isChecked());
            } else {
                if (agencyActionListener != null) {
                    agencyActionListener.onAgencyAction(mAgencyList.get(holder.getAdapterPosition()));
                }
            }
        });
        // The mine list overrides the status styling set above. It hides the avatar, uses a white
        // background, and shows the auth status in gray text.
        if (mIsMineList) {
            holder.userAvatar.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.insuranceType.setVisibility(View.VISIBLE);
            holder.payStatus.setTextColor(Color.parseColor("#757575"));
            holder.payStatus.setText(mAgencyList.get(holder.getAdapterPosition()).getAuthStatus());
            // With an auth time, the id number moves to the second text field and the first field
            // shows the time with a prefix. Without one, the second field is emptied.
            if (mAgencyList.get(holder.getAdapterPosition()).getAuthTime() != null) {
                holder.memberIdNumber.setText("认证时间：" + mAgencyList.get(holder.getAdapterPosition()).getAuthTime());
                holder.memberIdNumberNew.setText(mAgencyList.get(holder.getAdapterPosition()).getIdNumber());
            } else {
                holder.memberIdNumberNew.setText("");
            }

            // All three views are hidden first and then shown by dbType. "1" shows the status
            // image and puts the auth year and month into the status text. "0" shows the pay state
            // and pay amount, and any other value keeps all three hidden.
            holder.statusImage.setVisibility(View.GONE);
            holder.minePayState.setVisibility(View.GONE);
            holder.minePayMoney.setVisibility(View.GONE);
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

    @Override
    public int getItemCount() {
        return mAgencyList.size();
    }

    /**
     * The list and the chosen ids are emptied together, so no chosen id is left for a row that is
     * gone.
     */
    public void clear() {
        mAgencyList.clear();
        memberToDelete.clear();
        notifyDataSetChanged();
    }

    /**
     * The first call chooses every member's id, the next leaves the set empty, and so on. The set
     * is cleared first either way, so ids checked by hand are dropped. This does not turn on check
     * mode, so boxes show only if a long click already did.
     */
    public void selectAll() {
        memberToDelete.clear();
        if (!hasSelectAll) {
            hasSelectAll = true;
            for (AgentMember member : mAgencyList) {
                memberToDelete.add(member.getId());
            }
        } else {
            hasSelectAll = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row views, looked up once for each inflated member_list_item.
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

        public AgencyViewHolder(View view) {
            super(view);
            memberName = view.findViewById(R.id.member_name);
            memberIdNumber = view.findViewById(R.id.member_id_number);
            memberIdNumberNew = view.findViewById(R.id.member_id_number_new);
            userAvatar = view.findViewById(R.id.user_fake_avatar);
            contentView = view.findViewById(R.id.content_view);
            memberDeleteCheck = view.findViewById(R.id.member_delete_check);
            payStatus = view.findViewById(R.id.pay_state);
            insuranceType = view.findViewById(R.id.member_insurance_type);
            statusImage = view.findViewById(R.id.state_image);
            minePayState = view.findViewById(R.id.member_mine_pay_state);
            minePayMoney = view.findViewById(R.id.mine_pay_money);
        }
    }
}

/*
 * Lists agent members with name and ID number and reports a member to the listener when its delete
 * icon is tapped. The entry whose user name equals the current user's gets a "本人" suffix.
 * Alongside the list, the adapter keeps a set of member ids and a selection list: clear empties
 * them, and selectAll toggles the id set between all members and empty. Every change ends in a
 * full redraw.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.listener.AgencyActionListener;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PayMedicalMemberListAdapter extends RecyclerView.Adapter<PayMedicalMemberListAdapter.AgencyViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The empty list here is replaced by the constructor argument, and the adapter shares that
     * list with the caller.
     */
    private ArrayList<AgentMember> mAgencyList = new ArrayList<>();
    /**
     * Holds member ids filled by selectAll. It is a set, so two members with the same id take one
     * entry.
     */
    private Set<Long> memberToDelete = new HashSet<>();
    private ArrayList<AgentMember> memberSelected = new ArrayList<>();
    /**
     * Flipped by every selectAll call to decide whether the next call fills or empties the id set.
     */
    private boolean hasSelectAll = false;
    private AgencyActionListener delActionListener;
    private Context mContext;

    public PayMedicalMemberListAdapter(Context context, ArrayList<AgentMember> mAgencyList) {
        this.mInflater = LayoutInflater.from(context);
        this.mAgencyList = mAgencyList;
        this.mContext = context;
    }

    public void setDeleteActionListener(AgencyActionListener listener) {
        delActionListener = listener;
    }

    @Override
    @NonNull
    public AgencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AgencyViewHolder viewHolder;
        View view = mInflater.inflate(R.layout.pay_member_list_item, parent, false);
        viewHolder = new AgencyViewHolder(view);
        // Unlike the other lists here, these rows are recyclable. Binding sets the name, ID number
        // and delete listener on every pass, so reused views are fully overwritten.
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AgencyViewHolder holder, int position) {
        // Looks the row up by adapter position. A null entry binds nothing and keeps the view's
        // previous content.
        if (mAgencyList != null && mAgencyList.get(holder.getAdapterPosition()) != null) {
            AgentMember agentMember = mAgencyList.get(holder.getAdapterPosition());
            // Only a non-null member name is compared, and the current user info must be available
            // from AppSingleton. For example, a member named 张三 matching the current user shows
            // "张三（本人）".
            if (agentMember.getUserName() != null
                    && agentMember.getUserName().equals(
                            AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
                holder.memberName.setText(agentMember.getUserName() + "（本人）");
            } else {
                holder.memberName.setText(agentMember.getUserName());
            }
            holder.memberIdNumber.setText(agentMember.getIdNumber());

            // Passes the member captured at bind time. If no listener has been set, the tap does
            // nothing.
            holder.delImage.setOnClickListener(v -> {
                if (delActionListener != null) {
                    delActionListener.onAgencyAction(agentMember);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAgencyList.size();
    }

    class AgencyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView memberName;
        private AppCompatTextView memberIdNumber;
        private ImageView userAvatar;
        private ImageView delImage;
        public AgencyViewHolder(@NonNull View itemView) {
            super(itemView);
            memberName = itemView.findViewById(R.id.member_name);
            memberIdNumber = itemView.findViewById(R.id.member_id_number);
            userAvatar = itemView.findViewById(R.id.user_fake_avatar);
            delImage = itemView.findViewById(R.id.delete_image);
        }
    }

    /**
     * Empties the list in place. Because it is the caller's own list, the caller sees it emptied
     * too. hasSelectAll is left unchanged, so the next selectAll continues the earlier toggle.
     */
    public void clear() {
        mAgencyList.clear();
        memberToDelete.clear();
        memberSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Each call first empties the set, then fills it only when the toggle was off. For example,
     * with three members the first call leaves three ids and sets the toggle, and the second call
     * leaves the set empty and clears the toggle.
     */
    public void selectAll() {
        memberToDelete.clear();
        if (!hasSelectAll) {
            hasSelectAll = true;
            for (AgentMember item : mAgencyList) {
                memberToDelete.add(item.getId());
            }
        }
        else {
            hasSelectAll = false;
        }
        notifyDataSetChanged();
    }

}

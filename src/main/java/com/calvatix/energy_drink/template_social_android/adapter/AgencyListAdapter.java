/*
 * Abstract RecyclerView adapter that shows a list of AgencyMember rows, each with a name, an ID
 * number and a status label whose color and avatar depend on the member's status. Clicks go
 * through dbType and status rules to either a toast or the AgencyActionListener. Long presses go
 * to the subclass through onMemberSelected. When showDetails is set, bindItem finishes by
 * switching the row to a detail layout driven by dbType.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.listener.AgencyActionListener;
import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;

import java.util.ArrayList;

public abstract class AgencyListAdapter extends RecyclerView.Adapter{
	/**
	 * The constructor replaces this with the caller's list itself rather than a copy, so later
	 * changes to that list show up after a notify call.
	 */
	private ArrayList<AgencyMember> members = new ArrayList<>();
	private LayoutInflater inflater;
	private AgencyActionListener actionListener;
	private Context context;
	/**
	 * Set from the constructor's showScores argument; when true, the last block of bindItem
	 * restyles the row.
	 */
	private boolean showDetails;

	public AgencyListAdapter(Context context, ArrayList<AgencyMember> members, boolean showScores) {
		this.inflater = LayoutInflater.from(context);
		this.members = members;
		this.context = context;
		this.showDetails = showScores;
	}

	/**
	 * Until this is called, item clicks do nothing, while long presses still reach
	 * onMemberSelected.
	 */
	public void setActionListener(AgencyActionListener buttonListener) {
		this.actionListener = buttonListener;
	}


	@Override
	public AgencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AgencyViewHolder holder = null;
		// create a new view
		View view = inflater.inflate(R.layout.member_list_item, parent, false);

		holder = new AgencyViewHolder(view);
		// Recycling stays on, so a holder can arrive showing another member, and any view bindItem
		// does not set keeps that member's look.
		holder.setIsRecyclable(true);
		return holder;
	}

	/**
	 * Finds every row view once per inflated layout, so binding only sets values.
	 */
	class AgencyViewHolder extends RecyclerView.ViewHolder {
		private AppCompatTextView nameView;
		private AppCompatTextView idNumberView;
		private LinearLayout contentView;
		private TextView payStateView;
		private TextView insuranceTypeView;
		private ImageView stateImageView;
		private TextView minePayStateView;
		private TextView minePayMoneyView;
		private ImageView avatarView;

		public AgencyViewHolder(View itemView) {
			super(itemView);
			nameView = (AppCompatTextView) itemView.findViewById(R.id.member_name);
			idNumberView = (AppCompatTextView) itemView.findViewById(R.id.member_id_number);
			avatarView = (ImageView) itemView.findViewById(R.id.user_fake_avatar);
			contentView = (LinearLayout) itemView.findViewById(R.id.content_view);
			payStateView = (TextView) itemView.findViewById(R.id.pay_state);
			insuranceTypeView = (TextView) itemView.findViewById(R.id.member_insurance_type);
			stateImageView = (ImageView) itemView.findViewById(R.id.state_image);
			minePayStateView = (TextView) itemView.findViewById(R.id.member_mine_pay_state);
			minePayMoneyView = (TextView) itemView.findViewById(R.id.mine_pay_money);
		}
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((AgencyViewHolder) holder, position);
	}


	public void bindItem(final AgencyViewHolder holder, int position) {
		// A null list or a null entry returns at once and leaves the holder showing whatever it
		// showed before.
		if (members == null || members.get(position) == null) {
			return;
		}
		// Compares against the logged-in user's name from AppSingleton; on a match a marker suffix
		// is appended to the name.
		if (members.get(position).getUserName() != null
				&& members.get(position).getUserName().equals(AppSingleton.getInstance().getUserInfo().getUserName())) {
			holder.nameView.setText(members.get(position).getUserName() + "（本人）");
		} else {
			holder.nameView.setText(members.get(position).getUserName());
		}

		holder.idNumberView.setText(members.get(position).getIdNumber());
		// Starts as the raw status, and some cases rewrite it to a display label, e.g. "待审"
		// becomes "已提交" and "代办" becomes "尚未认证". A status not listed keeps its text, and the color
		// and avatar stay as they were.
		String authState = members.get(position).getAuthStatus();
		if (!TextUtils.isEmpty(authState)) {
			switch (authState) {
				case "已缴":
					authState = "已缴费";
					holder.payStateView.setTextColor(Color.parseColor("#FF3DF085"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_green);
					break;
				case "未通过":
					holder.payStateView.setTextColor(Color.parseColor("#FFFF0048"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_red);
					break;
				case "待审":
					authState = "已提交";
					holder.payStateView.setTextColor(Color.parseColor("#FF4CA6FF"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_blue);
					break;
				case "通过":
					authState = "已通过";
					holder.payStateView.setTextColor(Color.parseColor("#FF3DF085"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_green);
					break;
				case "尚未认证":
					holder.payStateView.setTextColor(Color.parseColor("#FFFFA64C"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_orange);
					break;
				case "已提交":
					holder.payStateView.setTextColor(Color.parseColor("#FF4CA6FF"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_blue);
					break;
				case "已通过":
					holder.payStateView.setTextColor(Color.parseColor("#FF3DF085"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_green);
					break;
				case "不通过":
					holder.payStateView.setTextColor(Color.parseColor("#FFFF0048"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_red);
					break;
				case "代办":
					authState = "尚未认证";
					holder.payStateView.setTextColor(Color.parseColor("#FFFFA64C"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_orange);
					break;
				case "代缴":
					holder.payStateView.setTextColor(Color.parseColor("#FFFFA64C"));
					holder.avatarView.setImageResource(R.drawable.ic_user_avatar_orange);
					break;
			}
		}

		// Set after the switch so the rewritten label is shown; a null or empty status is passed
		// through unchanged.
		holder.payStateView.setText(authState);


		// Reads the position when the press happens rather than using the bound position, since
		// rows can move after binding. NO_POSITION means the row is leaving the list, and the
		// press is still consumed by returning true.
		holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int adapterPosition = holder.getAdapterPosition();
				if (adapterPosition == RecyclerView.NO_POSITION) {
					return true;
				}
				onMemberSelected(members.get(adapterPosition));
				return true;
			}
		});

		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, clicks do nothing. For dbType "1", approved or pending
				// members only get a toast and every other status goes to the listener. For dbType
				// "0", only "已缴" toasts. Any other dbType, or none, does nothing. getAuthStatus
				// must be non-null here, because equals and switch on null throw.
				if (actionListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
					// Looked up again by live adapter position, as in the long-press handler, so a
					// moved row acts on the right member.
					AgencyMember member = members.get(holder.getAdapterPosition());
					if ("1".equals(member.getDbType())) {
						switch (member.getAuthStatus()){
							case "通过":
								Toast.makeText(context, member.getUserName() + "已通过", Toast.LENGTH_SHORT).show();
								break;
							case "待审":
								Toast.makeText(context, member.getUserName() + "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show();
								break;
							case "已通过":
								Toast.makeText(context, member.getUserName() + "已通过", Toast.LENGTH_SHORT).show();
								break;
							case "已提交":
								Toast.makeText(context, member.getUserName() + "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show();
								break;
							default:
								actionListener.onMemberAction(members.get(holder.getAdapterPosition()));
								break;
						}
					} else if ("0".equals(member.getDbType())) {
						if (member.getAuthStatus().equals("已缴")) {
							Toast.makeText(context, member.getUserName() + "已经缴纳", Toast.LENGTH_SHORT).show();
						} else {
							actionListener.onMemberAction(members.get(holder.getAdapterPosition()));
						}
					}

				}
			}
		});

		// Detail mode replaces the status color with a flat grey and hides the three extra views,
		// before dbType decides which of them to show again.
		if (showDetails) {
			holder.itemView.setBackgroundColor(Color.WHITE);
			holder.insuranceTypeView.setVisibility(View.VISIBLE);
			holder.payStateView.setTextColor(Color.parseColor("#b3b3b3"));
			holder.stateImageView.setVisibility(View.GONE);
			holder.minePayStateView.setVisibility(View.GONE);
			holder.minePayMoneyView.setVisibility(View.GONE);
			// A null dbType stops binding here, so the insurance type view is visible but this
			// method leaves its text as it was.
			if (members.get(holder.getAdapterPosition()).getDbType() == null) {
				return;
			} else if (members.get(holder.getAdapterPosition()).getDbType().equals("1")) {
				holder.insuranceTypeView.setText("");
				holder.stateImageView.setVisibility(View.VISIBLE);
				// The status label becomes a year and month, e.g. authYear Y and authMonth M give
				// "Y年M月".
				holder.payStateView.setText(members.get(holder.getAdapterPosition()).getAuthYear() + "年"
						+ members.get(holder.getAdapterPosition()).getAuthMonth() + "月");
			} else if (members.get(holder.getAdapterPosition()).getDbType().equals("0")) {
				holder.minePayStateView.setVisibility(View.VISIBLE);
				holder.minePayMoneyView.setVisibility(View.VISIBLE);
				// Shows the raw status, not the rewritten label. The money view is made visible,
				// but nothing here fills it.
				holder.minePayStateView.setText(members.get(holder.getAdapterPosition()).getAuthStatus());
			}
		}
	}

	@Override
	public int getItemCount() {
		return members.size();
	}

	/**
	 * Subclasses decide what a long press on a row does.
	 */
	public abstract void onMemberSelected(AgencyMember member);
}

/*
 * Lists contact entries, each with a place line built from province, city and county and a phone
 * line below a label. Tapping the phone line opens the dialer with that number.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.ContactBean;

import java.util.ArrayList;

public class ContactUsAdapter extends RecyclerView.Adapter {

	private ArrayList<ContactBean> contacts;

	public ContactUsAdapter(ArrayList<ContactBean> contacts) {
		this.contacts = contacts;
	}


	@Override
	public ContactUsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ContactUsViewHolder holder = null;
		// create a new view
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
		holder = new ContactUsViewHolder(view);
		// Recycling is off, so each row keeps its own holder and click listener.
		holder.setIsRecyclable(false);
		return holder;
	}

	class ContactUsViewHolder extends RecyclerView.ViewHolder {
		private TextView nameView;
		private TextView phoneView;
		public ContactUsViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.contact_name);
			phoneView = (TextView) itemView.findViewById(R.id.contact_phone);
		}
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ContactUsViewHolder) holder, position);
	}


	public void bindItem(final ContactUsViewHolder holder, int position) {
		// Parts are joined with single spaces, and a null part is concatenated as the text "null".
		holder.nameView.setText(contacts.get(position).getProvince() + " " + contacts.get(position).getCity() + " " + contacts.get(position).getCounty());
		// The newline puts the number on its own line under the label.
		holder.phoneView.setText("咨询电话：\n" + contacts.get(position).getPhoneNumber());
		holder.phoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the entry by adapter position when the tap happens; an empty or null
				// number ignores the tap.
				if (!TextUtils.isEmpty(contacts.get(holder.getAdapterPosition()).getPhoneNumber())) {
					// ACTION_DIAL only fills in the dialer and does not place the call itself.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(holder.getAdapterPosition()).getPhoneNumber()));
					holder.itemView.getContext().startActivity(intent);
				}
			}
		});
	}



	@Override
	public int getItemCount() {
		return contacts.size();
	}
}

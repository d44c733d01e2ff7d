/*
 * Shows a list of contacts, each with a type label and a phone number, and opens the phone dialer
 * with that number filled in when the row's call icon is tapped. The adapter reads the list passed
 * to its constructor directly, so the caller keeps ownership of that list and must notify the
 * adapter after changing it. Each holder is made by inflating the row layout and looking up three
 * views.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.ContactBean;

import java.util.ArrayList;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ContactUsViewHolder> {

    private ArrayList<ContactBean> dataList;

    public ContactUsAdapter(ArrayList<ContactBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ContactUsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
        ContactUsViewHolder holder = new ContactUsViewHolder(view);
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position after it scrolls away.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(ContactUsViewHolder holder, int position) {
        holder.contactName.setText(dataList.get(position).getType());
        holder.contactNumber.setText(dataList.get(position).getPhoneNumber());
        // The listener looks up the holder's adapter position when the tap happens, not the
        // position from bind time, so it follows rows that moved after binding.
        holder.contactCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null number does nothing. ACTION_DIAL only fills in the dialer and
                // does not place the call.
                if (!TextUtils.isEmpty(dataList.get(holder.getAdapterPosition()).getPhoneNumber())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                            dataList.get(holder.getAdapterPosition()).getPhoneNumber()));
                    if (holder.itemView.getContext() != null) {
                        holder.itemView.getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ContactUsViewHolder extends RecyclerView.ViewHolder {

        private TextView contactName;
        private TextView contactNumber;
        private ImageView contactCall;


        public ContactUsViewHolder(View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.contact_name);
            contactNumber = itemView.findViewById(R.id.contact_number);
            contactCall = itemView.findViewById(R.id.call_phone_img);
        }
    }
}

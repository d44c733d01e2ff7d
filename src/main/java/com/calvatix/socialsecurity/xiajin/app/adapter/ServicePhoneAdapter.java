/*
 * Lists service phone entries by their description and opens the phone dialer with the entry's
 * number when a row is tapped. ACTION_DIAL only fills in the number; the user still places the
 * call.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PhoneInfo;

import java.util.List;

public class ServicePhoneAdapter extends RecyclerView.Adapter<ServicePhoneAdapter.ServicePhoneViewHolder> {
    private List<PhoneInfo> phoneInfoList;

    public ServicePhoneAdapter(List<PhoneInfo> phoneList) {
        phoneInfoList = phoneList;
    }

    @Override
    public ServicePhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_phone_item, parent, false);
        ServicePhoneViewHolder holder = new ServicePhoneViewHolder(view);
        // Holders are marked not recyclable, so each row keeps its own views.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(ServicePhoneViewHolder holder, int position) {
        holder.phoneText.setText(phoneInfoList.get(holder.getAdapterPosition()).getDescribe());
        holder.itemView.setOnClickListener(view -> {
            // The tel: URI is built from the number read at tap time through the holder's current
            // adapter position.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneInfoList.get(holder.getAdapterPosition()).getPhonenumber()));
            // The dialer is started from the row view's own context.
            if (holder.itemView.getContext() != null) {
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phoneInfoList.size();
    }

    class ServicePhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView phoneText;

        public ServicePhoneViewHolder(View itemView) {
            super(itemView);
            phoneText = itemView.findViewById(R.id.service_phone_text);
        }
    }
}

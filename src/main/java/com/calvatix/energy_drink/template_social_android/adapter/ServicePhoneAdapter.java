/*
 * Lists service phone entries by their description; tapping one opens the phone dialer with that
 * entry's number filled in. The ACTION_DIAL intent only prefills the dialer, so no call permission
 * is needed and the user still places the call.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.PhoneInfo;

import java.util.List;

/*
 *服务电话数据适配器
 */
public class ServicePhoneAdapter extends RecyclerView.Adapter {


    List<PhoneInfo> phones;

    public ServicePhoneAdapter(List<PhoneInfo> phones) {
        this.phones = phones;
    }

    class ServicePhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView phoneText;

        public ServicePhoneViewHolder(View itemView) {
            super(itemView);
            phoneText = itemView.findViewById(R.id.service_phone_text);
        }
    }

    public ServicePhoneViewHolder onCreatePhoneViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_phone_item, parent, false);
        ServicePhoneViewHolder holder = new ServicePhoneViewHolder(view);
        // Marked non-recyclable, so a holder is not handed from the recycled pool to another row.
        holder.setIsRecyclable(false);
        return holder;
    }


    public void onBindPhoneViewHolder(ServicePhoneViewHolder holder, int position) {
        // Reads the entry at the holder's adapter position rather than the position argument.
        holder.phoneText.setText(phones.get(holder.getAdapterPosition()).getDescribe());
        holder.itemView.setOnClickListener(v -> {
            // The number is read again at tap time from the current position, so it follows the
            // list if the row moved; the raw number is appended after "tel:" and parsed as a URI.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(holder.getAdapterPosition()).getPhonenumber()));
            holder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return onCreatePhoneViewHolder(viewGroup, position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindPhoneViewHolder((ServicePhoneViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        // One row per phone entry; an empty list shows nothing.
        return phones.size();
    }
}

/*
 * Shows insurance types, each with its name and an icon chosen by type code, and reports the
 * tapped type object through a callback. Four code strings map to their own icons and any other
 * code gets a fallback icon. Holders are marked non-recyclable, and the item is looked up when the
 * tap happens, not when the row binds.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;

import java.util.ArrayList;

public class PayInsuranceTypeAdapter extends RecyclerView.Adapter<PayInsuranceTypeAdapter.PayInsuranceTypeViewHolder> {
    private ArrayList<PayInsuranceType> payInsuranceTypeList;
    private OnInsuranceTypeSelected onInsuranceTypeSelected;

    public PayInsuranceTypeAdapter(ArrayList<PayInsuranceType> list) {
        payInsuranceTypeList = list;
    }

    @NonNull
    @Override
    public PayInsuranceTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PayInsuranceTypeViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_insurance_type_item, parent, false);
        viewHolder = new PayInsuranceTypeViewHolder(view);
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PayInsuranceTypeViewHolder holder, int position) {
        holder.typeName.setText(payInsuranceTypeList.get(position).getInsuranceName());
        int insuranceIcon;
        // Switching on a String compares codes with equals, so the code must be non-null. An
        // unknown code such as "999" falls through to the job-query icon.
        switch (payInsuranceTypeList.get(position).getInsuranceType()) {
            case "110":
                insuranceIcon = R.drawable.flexible_pension;
                break;
            case "170":
                insuranceIcon = R.drawable.city_pension;
                break;
            case "310":
                insuranceIcon = R.drawable.new_town_medicine;
                break;
            case "390":
                insuranceIcon = R.drawable.ic_menu_receipt;
                break;
            default:
                insuranceIcon = R.drawable.ic_job_query;
                break;
        }
        // Context.getDrawable exists from API 21 on. Older versions load the drawable through
        // Resources instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.typeIcon.setImageDrawable(holder.itemView.getContext().getDrawable(insuranceIcon));
        } else {
            holder.typeIcon.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(insuranceIcon));
        }
        //在对数据赋值完成后，再设置点击事件。注意使用holder.adapterPosition，而不是position
        holder.itemView.setOnClickListener(v -> onInsuranceTypeSelected.pickedInsuranceType(payInsuranceTypeList.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return payInsuranceTypeList.size();
    }

    public void setOnInsuranceTypeSelected(OnInsuranceTypeSelected listener) {
        onInsuranceTypeSelected = listener;
    }

    /**
     * Receives the whole picked type object, not just its position or code.
     */
    public interface OnInsuranceTypeSelected {
        void pickedInsuranceType(PayInsuranceType type);
    }

    class PayInsuranceTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;
        private ImageView typeIcon;

        public PayInsuranceTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.insurance_type_name);
            typeIcon = itemView.findViewById(R.id.insurance_type_icon);
        }
    }
}

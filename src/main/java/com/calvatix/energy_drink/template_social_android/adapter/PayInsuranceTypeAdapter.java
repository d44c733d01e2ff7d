/*
 * Lists the insurance types of one category, each row showing the type's name and an icon chosen
 * from its type code. onBindViewHolder sets the text, maps the code to a drawable, loads it with
 * the call that fits the API level and attaches a click handler that passes the tapped
 * PayInsuranceType to the OnInsuranceTypeSelected listener. PayInsuranceCategoryAdapter creates
 * one of these per category row and sets the shared listener on it.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceType;

import java.util.ArrayList;

public class PayInsuranceTypeAdapter extends RecyclerView.Adapter<PayInsuranceTypeAdapter.PayInsuranceTypeViewHolder> {

    /**
     * Callback for a tapped row; receives the element taken from this adapter's list.
     */
    public interface OnInsuranceTypeSelected {
        void onInsuranceTypeSelected(PayInsuranceType insuranceType);
    }

    ArrayList<PayInsuranceType> types;
    OnInsuranceTypeSelected listener;

    public PayInsuranceTypeAdapter(ArrayList<PayInsuranceType> types) {
        this.types = types;
    }

    @Override
    public PayInsuranceTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pay_insurance_type_item, viewGroup, false);
        PayInsuranceTypeViewHolder holder = new PayInsuranceTypeViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PayInsuranceTypeViewHolder holder, final int i) {
        holder.nameView.setText(types.get(i).getInsuranceName());
        int res = 0;
        // Maps the string codes "0" to "4" to drawables; for example, a type whose
        // getInsuranceType() is "2" gets ic_menu_receipt. Any other code leaves res at 0.
        switch (types.get(i).getInsuranceType()) {
            case "2":
                res = R.drawable.ic_menu_receipt;
                break;
            case "0":
                res = R.drawable.city_pension;
                break;
            case "1":
                res = R.drawable.flexible_pension;
                break;
            case "3":
                res = R.drawable.ic_job_query;
                break;
            case "4":
                res = R.drawable.new_town_medicine;
                break;
        }
        // Context.getDrawable exists from API 21 (LOLLIPOP); older devices go through
        // Resources.getDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.iconView.setImageDrawable(holder.itemView.getContext().getDrawable(res));
        } else {
            holder.iconView.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(res));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the holder's adapter position at click time rather than the index i
                // captured at bind.
                listener.onInsuranceTypeSelected(types.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public void setOnInsuranceTypeSelectedListener(OnInsuranceTypeSelected listener) {
        this.listener = listener;
    }

    class PayInsuranceTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView iconView;

        public PayInsuranceTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.insurance_type_name);
            iconView = (ImageView) itemView.findViewById(R.id.insurance_type_icon);
        }
    }
}

/*
 * Shows contacts in a RecyclerView and lets each row be deleted through the server. Binding fills
 * in name, ID number and remark, and wires the row's delete button to a confirmation dialog; on
 * confirm a delete request goes out with the stored token and the contact's common id. Only a
 * result code of 0 removes the contact from the list and refreshes. The adapter also acts as the
 * callback for ItemSlideHelper, which it registers on attach, answering which row lies under a
 * touch and how far a row may slide.
 */
package com.calvatix.socialsecurity.module_reletive.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;
import com.calvatix.socialsecurity.module_reletive.data.service.RelativeService;
import com.calvatix.socialsecurity.module_reletive.helper.ItemSlideHelper;

import java.util.ArrayList;

import kotlin.Unit;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactHolder>
        implements ItemSlideHelper.Callback {
    private Context         context;
    private RecyclerView recyclerView;
    /**
     * The list reference is kept as given, so removals after a delete change the caller's list
     * too.
     */
    private ArrayList<ContactInfo> contactList;

    public ContactListAdapter(Context context, RecyclerView recyclerView, ArrayList<ContactInfo> contactList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.contactList = contactList;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_usual_contact, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        holder.contactName.setText(contactList.get(position).getUserName());
        holder.idCard.setText(contactList.get(position).getIdNumber());
        holder.relation.setText(contactList.get(position).getRemark());
        // The contact is captured at bind time; the delete callback later removes that contact
        // from the list.
        final ContactInfo contact = contactList.get(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialog.INSTANCE.noTitleDialog(context, "确定删除该联系人？", "确定", "取消", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();

                        // With no host stored under this key, the dialog just closes: no request
                        // is sent and the user sees no message.
                        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                            ApiManager.INSTANCE.toSubscribe(
                                    ApiManager.INSTANCE.createService(
                                            ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/",
                                            RelativeService.class
                                    ).deleteContact(
                                            RelativeSigleton.getInstance().getToken(),
                                            contact.getCommonId()),
                                    new HttpObserver<ResponseEntity<Object>>(context, true, entity -> {
                                        // A null response or a missing result code gives no
                                        // feedback, and the row stays.
                                        if (entity != null && entity.getResultCode() != null) {
                                            if (entity.getResultCode() == 0) {
                                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                                // Removed by object through equals, not by position,
                                                // since the list may have changed since this row was
                                                // bound.
                                                contactList.remove(contact);
                                                // A full refresh rebinds every row, so each delete
                                                // button then refers to the contact now at its
                                                // position.
                                                notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // The callback is a Kotlin function type that returns
                                        // Unit, so Java code must return Unit.INSTANCE.
                                        return Unit.INSTANCE;
                                    })
                            );


                        }
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Each attach registers a new slide listener with this adapter as its callback.
        recyclerView.addOnItemTouchListener(new ItemSlideHelper(recyclerView.getContext(), this));
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Looks up the four row views once per holder so binding does not search the layout again.
     */
    class ContactHolder extends RecyclerView.ViewHolder {
        TextView contactName;
        TextView idCard;
        TextView relation;
        TextView deleteButton;

        ContactHolder(View itemView) {
            super(itemView);

            contactName = itemView.findViewById(R.id.contact_name);
            idCard = itemView.findViewById(R.id.contact_id_card);
            relation = itemView.findViewById(R.id.contact_relative);
            deleteButton = itemView.findViewById(R.id.tv_delete);
        }
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // The slide range is the width declared in the second child's layout params, in pixels; a
        // row whose root is not a LinearLayout with exactly two children gets 0.
        if (holder.itemView instanceof LinearLayout) {
            ViewGroup group = (ViewGroup) holder.itemView;
            if (group.getChildCount() == 2) {
                return group.getChildAt(1).getLayoutParams().width;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        // Uses the RecyclerView given to the constructor, not the one passed on attach, so both
        // must be the same view for lookups to work.
        return recyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        // Coordinates are in the RecyclerView's own space; the result is null when the point hits
        // no row.
        return recyclerView.findChildViewUnder(x, y);
    }
}

/*
 * Shows each record's name and ID number in a row and lets a long press confirm and delete that
 * relation. The dialog's positive button sends deleteRelative to the local-app-server host with
 * the row's relativesId. On a zero result code the record is removed from the held list and the
 * adapter refreshes; any other code shows the server's message. clear() and setData() empty or
 * replace that list and redraw.
 */
package com.calvatix.socialsecurity.module_reletive.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;
import com.calvatix.socialsecurity.module_reletive.data.service.RelativeService;

import io.reactivex.Observable;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WhoAddMeAdapter extends RecyclerView.Adapter<WhoAddMeAdapter.WAMViewHolder> {

    /**
     * Held by reference, so removals and clear() also change the list the caller passed in.
     */
    private ArrayList<WhoAddMeEntity> whoAddMeList;
    private Context context;
    private RecyclerView recyclerView;

    public WhoAddMeAdapter(Context context, RecyclerView recyclerView, ArrayList<WhoAddMeEntity> whoAddMeList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.whoAddMeList = whoAddMeList;
    }

    @Override
    public WAMViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_add_me, parent, false);
        return new WAMViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WAMViewHolder holder, int position) {
        // Uses the bind-time position parameter. The delete callback below captures this row's
        // entity.
        final WhoAddMeEntity item = whoAddMeList.get(position);
        holder.nameText.setText(whoAddMeList.get(position).getUserName());
        holder.idCardText.setText(whoAddMeList.get(position).getIdNumber());

        //长按删除
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppDialog.INSTANCE.noTitleDialog(context, "确定解除绑定关系？", "确定", "我再考虑一下", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        // Dismisses before the request starts, so the dialog is closed whatever
                        // the outcome.
                        dialog.dismiss();
                        // Without a local-app-server host entry no request is sent and the dialog
                        // just closes.
                        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                            Observable deleteRelative = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", RelativeService.class).deleteRelative(RelativeSigleton.getInstance().getToken(), item.getRelativesId());
                            ApiManager.INSTANCE.toSubscribe(deleteRelative, new HttpObserver<ResponseEntity>(context, true,new Function1<ResponseEntity, Unit>() {
                                @Override
                                public Unit invoke(ResponseEntity entity) {
                                    if (entity != null) {
                                        if (entity.getResultCode() != null) {
                                            // Only code 0 counts as success; a null entity or null
                                            // result code does nothing.
                                            if (entity.getResultCode() == 0) {
                                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                                // Removes the captured record by equals rather than
                                                // by index, so positions that shifted while the
                                                // request ran do not remove a different row.
                                                whoAddMeList.remove(item);
                                                // The full refresh rebinds every row, which
                                                // re-captures each row's entity for later long
                                                // presses.
                                                notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    // Required return value for the Kotlin Function1 callback.
                                    return Unit.INSTANCE;
                                }
                            }));

                        }
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
                // Consumes the long press so that no click event follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return whoAddMeList.size();
    }

    /**
     * Looks up the row views once at creation, so each bind only sets text and the listener.
     */
    public class WAMViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView deleteText;
        TextView idCardText;

        public WAMViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.who_add_me_name);
            idCardText = view.findViewById(R.id.who_add_me_idcard);
            deleteText = view.findViewById(R.id.who_add_me_delete);
        }
    }

    /**
     * Empties the held list in place, which also empties the caller's list when it is the same
     * instance, then redraws.
     */
    public void clear() {
        whoAddMeList.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference without copying, so later deletes act on the new list.
     */
    public void setData(ArrayList<WhoAddMeEntity> whoAddMeList) {
        this.whoAddMeList = whoAddMeList;
        notifyDataSetChanged();
    }
}

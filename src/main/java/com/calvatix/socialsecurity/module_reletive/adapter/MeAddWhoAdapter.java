/*
 * Binds a list of relative records into rows that show name, ID number, county and insurance type,
 * and styles each row and wires its actions by the record's bind status string. Status "1" shows
 * the bound icon, whose click confirms and sends an unbind request. Statuses "0", "2" and "-2"
 * show the again text, whose click starts recognition through RecognizeRouteUtils for that
 * relative. A long press on any row confirms and sends a delete request. Both requests go to the
 * local-app-server host; on a zero result code they change the held list in place and refresh the
 * whole adapter.
 */
package com.calvatix.socialsecurity.module_reletive.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;
import com.calvatix.socialsecurity.module_reletive.data.service.RelativeService;

import io.reactivex.Observable;

import java.util.ArrayList;

import kotlin.Unit;

public class MeAddWhoAdapter extends RecyclerView.Adapter<MeAddWhoAdapter.MAWViewHolder> {

    /**
     * Held as an Activity so the dialogs, toasts, HTTP observer and recognition call can all use
     * it as their context.
     */
    private Activity context;
    private RecyclerView recyclerView;
    /**
     * Kept by reference, not copied, so clear() and the delete callback mutate the same list the
     * caller passed in, and setData() swaps it for another.
     */
    private ArrayList<MeAddWhoEntity> meAddWhoList;

    public MeAddWhoAdapter(Activity context, RecyclerView recyclerView, ArrayList<MeAddWhoEntity> meAddWhoList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.meAddWhoList = meAddWhoList;
    }


    @Override
    public MAWViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that the RecyclerView, not this call, adds the row
        // to the parent.
        View  view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_add_who, parent, false);

        return new MAWViewHolder(view);
    }

    /**
     * One instance is shared by every row, and each again click overwrites its fields with the
     * tapped record's data, so it only ever holds the last row clicked.
     */
    AgentMember agentMember = new AgentMember();
    FavoriteLocation favoriteLocation = new FavoriteLocation();

    @Override
    public void onBindViewHolder(MAWViewHolder holder, int position) {
        // Guards against a missing or empty list before indexing into it.
        if (this.meAddWhoList == null || this.meAddWhoList.size() == 0){
            return;
        }
        // Reads by the holder's current adapter position rather than the bind parameter; the
        // entity captured here is what the unbind, recognition and delete callbacks below act on.
        MeAddWhoEntity meAddWhoEntity = this.meAddWhoList.get(holder.getAdapterPosition());
        if (meAddWhoEntity == null) {
            return;
        }
        holder.nameText.setText(meAddWhoEntity.getUserName());
        holder.idCardText.setText(meAddWhoEntity.getIdNumber());
        holder.locationText.setText(meAddWhoEntity.getCounty());
        holder.typeText.setText(meAddWhoEntity.getInsuranceType());
        // Rows are recycled, so listeners and visibility left from a previous record are cleared
        // first. Each status branch then turns on only what it needs, and a status matching no
        // branch keeps both the icon and the again text hidden.
        holder.bindStatusImage.setOnClickListener(null);
        holder.bindStatusImage.setVisibility(View.GONE);
        if (holder.againText != null) {
            holder.againText.setOnClickListener(null);
            holder.againText.setVisibility(View.GONE);
        }
        // Status "1" gets the bound styling: a transparent background, full-contrast text colors
        // and the bound icon, which is the only clickable element in this branch.
        if (meAddWhoEntity.getBindStatus() != null && "1".equals(meAddWhoEntity.getBindStatus())) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.nameText.setTextColor(Color.parseColor("#202020"));
            holder.idCardText.setTextColor(Color.parseColor("#3c3c3c"));
            holder.placeHintText.setTextColor(Color.parseColor("#000000"));
            holder.locationText.setTextColor(Color.parseColor("#000000"));
            holder.typeHintText.setTextColor(Color.parseColor("#125fa0"));
            holder.typeText.setTextColor(Color.parseColor("#000000"));
            if (holder.againText != null) {
                holder.againText.setVisibility(View.GONE);
            }
            holder.bindStatusImage.setVisibility(View.VISIBLE);
            holder.bindStatusImage.setImageResource(R.mipmap.ic_yibangding);
            //已绑定，点击可解绑
            holder.bindStatusImage.setOnClickListener(view -> AppDialog.INSTANCE.noTitleDialog(context, "确定解绑该亲属社保卡？", "确定", "我再考虑一下", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // If the host map has no local-app-server entry, the dialog simply closes and
                    // no request is sent.
                    if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                        // The service base URL is the host plus a fixed path prefix; the token
                        // comes from RelativeSigleton and the row's relativesId identifies the
                        // link to unbind.
                        Observable unBindRelative = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", RelativeService.class).unBindRelative(RelativeSigleton.getInstance().getToken(), meAddWhoEntity.getRelativesId());

                        ApiManager.INSTANCE.toSubscribe(unBindRelative, new HttpObserver<ResponseEntity>(context, true, entity -> {
                            if (entity != null) {
                                if (entity.getResultCode() != null) {
                                    // Only result code 0 counts as success; a null entity or null
                                    // code falls through silently, and any other code shows the
                                    // server's message.
                                    if (entity.getResultCode() == 0) {
                                        Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
                                        holder.againText.setVisibility(View.VISIBLE);
                                        holder.bindStatusImage.setVisibility(View.GONE);
                                        // Setting the status to "2" means the refresh rebinds this
                                        // row through the else branch, which shows the again text
                                        // with its default label and the recognition click.
                                        meAddWhoEntity.setBindStatus("2");
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // The callback is a Kotlin function type, so it has to return
                            // Unit.INSTANCE.
                            return Unit.INSTANCE;
                        }));
                    }
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }).show());
        } else {
            // Statuses "0" and "2" restore the layout's original again label, because a recycled
            // holder may still show the label set by the "-2" branch.
            if ("0".equals(meAddWhoEntity.getBindStatus()) || "2".equals(meAddWhoEntity.getBindStatus())) {
                holder.againText.setText(holder.againDefaultText);
                holder.itemView.setBackgroundColor(Color.parseColor("#80dcdcdc"));
                holder.againText.setVisibility(View.VISIBLE);
                holder.bindStatusImage.setVisibility(View.GONE);
                holder.nameText.setTextColor(Color.parseColor("#999999"));
                holder.idCardText.setTextColor(Color.parseColor("#999999"));
                holder.placeHintText.setTextColor(Color.parseColor("#999999"));
                holder.locationText.setTextColor(Color.parseColor("#999999"));
                holder.typeHintText.setTextColor(Color.parseColor("#80125fa0"));
                holder.typeText.setTextColor(Color.parseColor("#999999"));
                // Each click copies the record into the shared agentMember, then passes userId and
                // relativesId to recognition under the "relatives" type with the bind user id;
                // nothing is requested when the token is null.
                holder.againText.setOnClickListener(view -> {
                    agentMember.setUserId(meAddWhoEntity.getBindUserId());
                    agentMember.setUserName(meAddWhoEntity.getUserName());
                    agentMember.setIdNumber(meAddWhoEntity.getIdNumber());
                    agentMember.setBindUserId(meAddWhoEntity.getRelativesId());
                    agentMember.setIdNumberEnc(meAddWhoEntity.getIdNumberEnc());
                    agentMember.setCity(meAddWhoEntity.getCity());
                    agentMember.setCounty(meAddWhoEntity.getCounty());

                    //传值去认证
                    ArrayMap<String, Object> map = new ArrayMap<>();
                    map.put("userId", meAddWhoEntity.getBindUserId());
                    map.put("relativesId", meAddWhoEntity.getRelativesId());
                    RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
                    if (RelativeSigleton.getInstance().getToken() != null) {
                        recognizeRouteUtils.requestData(RelativeSigleton.getInstance().getToken(), map,
                                "relatives", meAddWhoEntity.getBindUserId(), context, 0, null);
                    }
                });
            } else if ("-2".equals(meAddWhoEntity.getBindStatus())) {
                //过期
                holder.itemView.setBackgroundColor(Color.parseColor("#80dcdcdc"));
                holder.againText.setVisibility(View.VISIBLE);
                holder.bindStatusImage.setVisibility(View.GONE);
                holder.nameText.setTextColor(Color.parseColor("#999999"));
                holder.idCardText.setTextColor(Color.parseColor("#999999"));
                holder.placeHintText.setTextColor(Color.parseColor("#999999"));
                holder.locationText.setTextColor(Color.parseColor("#999999"));
                holder.typeHintText.setTextColor(Color.parseColor("#80125fa0"));
                holder.typeText.setTextColor(Color.parseColor("#999999"));
                holder.againText.setText("已过期，去认证");
                // Same recognition flow as the click for statuses "0" and "2"; only the label set
                // just above differs.
                holder.againText.setOnClickListener(view -> {
                    agentMember.setUserId(meAddWhoEntity.getBindUserId());
                    agentMember.setUserName(meAddWhoEntity.getUserName());
                    agentMember.setIdNumber(meAddWhoEntity.getIdNumber());
                    agentMember.setBindUserId(meAddWhoEntity.getRelativesId());
                    agentMember.setIdNumberEnc(meAddWhoEntity.getIdNumberEnc());
                    agentMember.setCity(meAddWhoEntity.getCity());
                    agentMember.setCounty(meAddWhoEntity.getCounty());

                    //传值去认证
                    ArrayMap<String, Object> map = new ArrayMap<>();
                    map.put("userId", meAddWhoEntity.getBindUserId());
                    map.put("relativesId", meAddWhoEntity.getRelativesId());
                    RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
                    if (RelativeSigleton.getInstance().getToken() != null) {
                        recognizeRouteUtils.requestData(RelativeSigleton.getInstance().getToken(), map,
                                "relatives", meAddWhoEntity.getBindUserId(), context, 0, null);
                    }
                });
            } else if ("-1".equals(meAddWhoList.get(position).getBindStatus())) {
            }
        }

        //长按删除
        holder.itemView.setOnLongClickListener(view -> {

                // Every row gets the long-press delete, whatever its bind status.
                AppDialog.INSTANCE.noTitleDialog(context, "确定删除该亲属社保卡？", "确定", "我再考虑一下", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                            // Uses the same base URL and token as unbind, but calls deleteRelative
                            // with the row's relativesId.
                            Observable deleteRelative = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", RelativeService.class).deleteRelative(RelativeSigleton.getInstance().getToken(), meAddWhoEntity.getRelativesId());

                            ApiManager.INSTANCE.toSubscribe(deleteRelative, new HttpObserver<ResponseEntity>(context, true, entity -> {
                                if (entity != null) {
                                    if (entity.getResultCode() != null) {
                                        if (entity.getResultCode() == 0) {
                                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                            // Removes by entity, so a list change or holder reuse
                                            // while the request was in flight cannot hit another row.
                                            if (meAddWhoList.size() > holder.getAdapterPosition()) {
                                                meAddWhoList.remove(meAddWhoEntity);
                                            }
                                            // Runs whenever the code is 0, so the list redraws
                                            // even when the size check above skipped the removal.
                                            notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                return Unit.INSTANCE;
                            }));
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show();
            // Consumes the long press so that no regular click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return this.meAddWhoList.size();
    }

    /**
     * Looks up every row view once at creation, so each bind only sets text, colors, visibility
     * and listeners.
     */
    public class MAWViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView idCardText;
        TextView deleteText;
        TextView placeHintText;
        TextView locationText;
        TextView typeHintText;
        TextView typeText;
        ImageView bindStatusImage;
        TextView againText;
        /**
         * Captures the again view's label as inflated from the layout, before any binding changes
         * it; it is null when the layout lacks that view.
         */
        CharSequence againDefaultText;


        public MAWViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.me_add_who_name);
            idCardText = view.findViewById(R.id.me_add_who_idcard);
            deleteText = view.findViewById(R.id.me_add_who_delete);
            placeHintText = view.findViewById(R.id.me_add_who_place_hint);
            locationText = view.findViewById(R.id.me_add_who_location);
            typeHintText = view.findViewById(R.id.me_add_who_type_hint);
            typeText = view.findViewById(R.id.me_add_who_type);
            bindStatusImage = view.findViewById(R.id.bind_status);
            againText = view.findViewById(R.id.me_add_who_again);
            againDefaultText = againText != null ? againText.getText() : null;
        }
    }

    /**
     * Empties the held list in place, which also empties the caller's list when it is the same
     * instance, then redraws.
     */
    public void clear() {
        meAddWhoList.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference rather than copying items, so later clear() calls and deletes
     * act on this new list.
     */
    public void setData(ArrayList<MeAddWhoEntity> meAddWhoList) {
        this.meAddWhoList = meAddWhoList;
        notifyDataSetChanged();
    }
}

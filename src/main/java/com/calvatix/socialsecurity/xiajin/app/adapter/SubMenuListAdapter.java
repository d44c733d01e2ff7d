/*
 * Binds a list of SocialCardMenuBean entries to rows that show the menu name and a one-character
 * badge. Each row tap becomes a navigation choice keyed on the entry's attachType. Payment entries
 * need a login and a user profile with both a name and an ID number. They then ask the server for
 * pay categories through loadPayCategory before opening the payment step screen, and failures go
 * to showError. Query, back-payment and other entries open a nested sub-list when subNav is
 * present, otherwise a web page or an ARouter route that receives the token, the current user, the
 * selected location, the app version and two stored preference flags.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.PayBizImpl;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SocialCardSubListActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayThirdStepActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubMenuListAdapter extends RecyclerView.Adapter<SubMenuListAdapter.SubMenuViewHolder> {

    /**
     * The constructor replaces this initial empty list with the caller's list. The adapter keeps
     * that reference and reads it by position, so a caller that changes the list must notify the
     * adapter.
     */
    private List<SocialCardMenuBean> menuList = new ArrayList<>();
    /**
     * tipGotoLoginDialog, showError and loadPayCategory use this to show dialogs and start
     * activities, because they run outside any row view.
     */
    private Context context;

    public SubMenuListAdapter(List<SocialCardMenuBean> menuList, Context context) {
        this.menuList = menuList;
        this.context = context;
    }

    @Override
    public SubMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        return new SubMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_menu_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SubMenuViewHolder holder, final int position) {
        holder.subMenuTitle.setText(menuList.get(holder.getAdapterPosition()).getMenuName());
        // The badge is the first character of the menu name, so every menu name must be non-null
        // and at least one character long, or substring(0, 1) throws.
        holder.subMenuIcon.setText(menuList.get(holder.getAdapterPosition()).getMenuName().substring(0, 1));
        // The badge colors cycle through five groups by position. For example, position 7 gives 7
        // % 5 = 2 and uses group 03, and positions 0 to 4 map to groups 01 to 05.
        switch (holder.getAdapterPosition() % 5) {
            case 0:
                holder.subMenuIconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_01));
                break;
            case 1:
                holder.subMenuIconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_02));
                break;
            case 2:
                holder.subMenuIconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_03));
                break;
            case 3:
                holder.subMenuIconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_04));
                break;
            case 4:
                holder.subMenuIconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_05));
                break;
        }
        // A fresh listener replaces the old one on every bind, so a reused view never keeps
        // another entry's action. attachType must be non-null, because each branch calls equals on
        // it.
        holder.itemView.setOnClickListener(view -> {

            // For payment, a logged-out user gets the login prompt. A logged-in user with
            // incomplete info gets the complete-profile dialog. Otherwise the pay categories are
            // loaded for the entry's attachName.
            if (menuList.get(position).getAttachType().equals("cxjm_jf")) {
                // 参保缴费
                if (AppSingleton.getInstance().getLogin()) {

                    // A null user info object is treated the same as an empty name or an empty ID
                    // number, so any of the three shows the profile dialog.
                    if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                        // Html.fromHtml renders the markup held in the hint string. The positive
                        // button closes the dialog and opens AppendUserInfoActivity, and the
                        // negative button only closes it.
                        AppDialog.INSTANCE.noTitleDialog(holder.itemView.getContext(), Html.fromHtml(holder.itemView.getContext().getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                dialog.dismiss();

                                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), AppendUserInfoActivity.class));

                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // attachName becomes the insurance type sent to the server and forwarded
                        // to the payment screen.
                        loadPayCategory(menuList.get(position).getAttachName());

                    }
                } else {
                    tipGotoLoginDialog();
                }

            } else if (menuList.get(position).getAttachType().equals("cxjm_rz")) {
                // 参保认证 cxjm_rz
                if (AppSingleton.getInstance().getLogin()) {
                    // This branch applies the same login and profile checks as the payment branch.
                    if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                        AppDialog.INSTANCE.noTitleDialog(holder.itemView.getContext(), Html.fromHtml(holder.itemView.getContext().getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                dialog.dismiss();

                                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), AppendUserInfoActivity.class));

                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    tipGotoLoginDialog();
                }

            } else if (menuList.get(position).getAttachType().equals("cxjm_cx")) {
                // 查询核查
                if (menuList.get(holder.getAdapterPosition()).getSubNav() != null) {
                    // A non-null subNav opens SocialCardSubListActivity. Its list is the subNav
                    // converted by OthersUtils and passed as a Serializable extra, with the menu
                    // name as the title.
                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), SocialCardSubListActivity.class)
                            .putExtra("menuBeanList", (Serializable) OthersUtils.map2SocialCardMenuBeanList(menuList.get(holder.getAdapterPosition()).getSubNav()))
                            .putExtra("title", menuList.get(holder.getAdapterPosition()).getMenuName()));
                } else {
                    L.e("SubMenuListAdapter, templateId" + menuList.get(holder.getAdapterPosition()).getId());
                    L.e("menuList.get(holder.getAdapterPosition()).getAttachPath()->" + menuList.get(holder.getAdapterPosition()).getAttachPath());
                    // Voice defaults to on when this preference has never been written.
                    boolean voiceOpen = holder.itemView.getContext().getSharedPreferences("Realnen", Context.MODE_PRIVATE).getBoolean("voice_open_value", true);
                    // The isUseLocalRecon flag read from this file also defaults to true in the
                    // route below.
                    SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                    // This stays null if the package lookup fails, and the route then receives a
                    // null parentAppVersion.
                    String versionName = null;
                    try {
                        PackageInfo packageInfo = holder.itemView.getContext().getPackageManager()
                                .getPackageInfo(holder.itemView.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                        // The installed versionName is joined to a fixed label.
                        versionName = "Xiajin-Society" + packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // This route is shared with the back-payment and default branches. This one
                    // adds isQuery and passes attachPath as queryH5, and the entry id travels as a
                    // long templateId.
                    ARouter.getInstance().build("/online/view/main")
                            .withString("Authorization", AppSingleton.getInstance().getToken())
                            .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo()) // 当前登录用户信息
                            .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                            .withString("parentAppVersion", versionName) // 当前版本号
                            .withBoolean("isUseLocalRecon", sharedPreferences.getBoolean("isUseLocalRecon", true))
                            .withBoolean("voiceOpen", voiceOpen)
                            .withBoolean("hasLogin", AppSingleton.getInstance().getLogin())
                            .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                            .withLong("templateId", menuList.get(holder.getAdapterPosition()).getId())
                            .withBoolean("isQuery", true)
                            .withString("queryH5", menuList.get(position).getAttachPath())
                            .navigation();
                }

            } else if (menuList.get(position).getAttachType().equals("cxjm_bj")) {
                // 补缴
                if (menuList.get(holder.getAdapterPosition()).getSubNav() != null) {
                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), SocialCardSubListActivity.class)
                            .putExtra("menuBeanList", (Serializable) OthersUtils.map2SocialCardMenuBeanList(menuList.get(holder.getAdapterPosition()).getSubNav()))
                            .putExtra("title", menuList.get(holder.getAdapterPosition()).getMenuName()));
                } else {
                    L.e("SubMenuListAdapter, templateId" + menuList.get(holder.getAdapterPosition()).getId());
                    L.e("menuList.get(holder.getAdapterPosition()).getAttachPath()->" + menuList.get(holder.getAdapterPosition()).getAttachPath());
                    boolean voiceOpen = holder.itemView.getContext().getSharedPreferences("Realnen", Context.MODE_PRIVATE).getBoolean("voice_open_value", true);
                    SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                    String versionName = null;
                    try {
                        PackageInfo packageInfo = holder.itemView.getContext().getPackageManager()
                                .getPackageInfo(holder.itemView.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                        versionName = "Xiajin-Society" + packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // This uses the same route and extras as the query branch, but it sets
                    // isPayBack and passes attachPath as payBackH5 instead.
                    ARouter.getInstance().build("/online/view/main")
                            .withString("Authorization", AppSingleton.getInstance().getToken())
                            .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo()) // 当前登录用户信息
                            .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                            .withString("parentAppVersion", versionName) // 当前版本号
                            .withBoolean("isUseLocalRecon", sharedPreferences.getBoolean("isUseLocalRecon", true))
                            .withBoolean("voiceOpen", voiceOpen)
                            .withBoolean("hasLogin", AppSingleton.getInstance().getLogin())
                            .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                            .withLong("templateId", menuList.get(holder.getAdapterPosition()).getId())
                            .withBoolean("isPayBack", true)
                            .withString("payBackH5", menuList.get(position).getAttachPath())
                            .navigation();
                }

            } else {
                // Any other attachType skips the login check here and goes straight to the
                // sub-list, web page or route.
                if (menuList.get(holder.getAdapterPosition()).getSubNav() != null) {
                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), SocialCardSubListActivity.class)
                            .putExtra("menuBeanList", (Serializable) OthersUtils.map2SocialCardMenuBeanList(menuList.get(holder.getAdapterPosition()).getSubNav()))
                            .putExtra("title", menuList.get(holder.getAdapterPosition()).getMenuName()));
                } else {

                    L.e("SubMenuListAdapter, templateId" + menuList.get(holder.getAdapterPosition()).getId());
                    L.e("menuList.get(holder.getAdapterPosition()).getAttachPath()->" + menuList.get(holder.getAdapterPosition()).getAttachPath());

                    String url = menuList.get(holder.getAdapterPosition()).getAttachPath();
                    // A non-empty attachPath opens as a plain web page. Only an entry with neither
                    // subNav nor attachPath falls through to the route.
                    if (!TextUtils.isEmpty(url)) {
                        holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), SimpleWebActivity.class)
                                .putExtra("detailUrl", url));
                    } else {
                        boolean voiceOpen = holder.itemView.getContext().getSharedPreferences("Realnen", Context.MODE_PRIVATE).getBoolean("voice_open_value", true);
                        SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                        String versionName = null;
                        try {
                            PackageInfo packageInfo = holder.itemView.getContext().getPackageManager()
                                    .getPackageInfo(holder.itemView.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                            versionName = "Xiajin-Society" + packageInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // This route carries neither the query flag nor the back-payment flag.
                        ARouter.getInstance().build("/online/view/main")
                                .withString("Authorization", AppSingleton.getInstance().getToken())
                                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo()) // 当前登录用户信息
                                .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                                .withString("parentAppVersion", versionName) // 当前版本号
                                .withBoolean("isUseLocalRecon", sharedPreferences.getBoolean("isUseLocalRecon", true))
                                .withBoolean("voiceOpen", voiceOpen)
                                .withBoolean("hasLogin", AppSingleton.getInstance().getLogin())
                                .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                                .withLong("templateId", menuList.get(holder.getAdapterPosition()).getId())
                                .navigation();
                    }

                }
            }

        });

    }

    /**
     * This dialog uses the adapter's context rather than a row view. The positive button opens
     * LoginActivity, and the negative button only dismisses.
     */
    private void tipGotoLoginDialog(){
        AppDialog.INSTANCE.noTitleDialog(context, "请先登录哦", "去登录", "稍后登录", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    /**
     * The holder caches the badge text, the title text and the card whose background carries the
     * position-based color.
     */
    class SubMenuViewHolder extends RecyclerView.ViewHolder {

        private TextView subMenuIcon, subMenuTitle;
        private CardView subMenuIconContainer;

        public SubMenuViewHolder(View itemView) {
            super(itemView);
            subMenuIcon = itemView.findViewById(R.id.sub_menu_icon_text);
            subMenuIconContainer = itemView.findViewById(R.id.sub_menu_icon_container);
            subMenuTitle = itemView.findViewById(R.id.sub_menu_title_text);
        }

    }

    /**
     * confirmText labels the single button. Both callbacks only dismiss the dialog.
     */
    public void showError(String confirmText, String errorMsg) {
        AppDialog.INSTANCE.dialogWithSingleButton(context, errorMsg, confirmText, new AppDialog.ButtonActionListener() {

            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * The server is asked for pay categories for one insurance type, and the reply decides whether
     * the payment step screen opens and what it receives.
     */
    private void loadPayCategory(String selectedInsuranceType) {
        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put("insuranceType", selectedInsuranceType);
        new PayBizImpl().loadPayCategoryByMember("", paramsMap, new HttpObserver<>(context, true, entity -> {
            // A result code of 0 passes the returned category list to the payment screen.
            if (entity != null && entity.getResultCode() == 0) {
                context.startActivity(new Intent(context, PayThirdStepActivity.class)
                        .putExtra("selectedInsuranceType", selectedInsuranceType)
                        .putParcelableArrayListExtra("payCategory", entity.getData()));
            } else if (entity != null && entity.getResultCode() != 8002 && entity.getResultCode() != 8003) {
                context.startActivity(new Intent(context, PayThirdStepActivity.class)
                    .putExtra("selectedInsuranceType", selectedInsuranceType));
            } else {
                // This is reached for a null entity or for code 8002 or 8003, and the text shown
                // comes from ApiException.
                showError("知道了", ApiException.getApiExceptionMessage(entity));
            }
        }));
    }

}

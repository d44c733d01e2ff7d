/*
 * Binds a list of card menu entries to a RecyclerView, where each row shows a name and a
 * Picasso-loaded icon and decides on tap where the entry leads. A tap first asks a
 * RouteManagerImpl for route data for the current user. It then opens a sub-list screen if the
 * entry has child navigation, or a web page if it has an attach path. Otherwise it navigates
 * through ARouter to the online page, carrying the session token, user, location, app version, two
 * preference flags, login state and the entry id. Session values come from the AppSingleton
 * instance at tap time, not at bind time.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SocialCardSubListActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialCardCommonListAdapter extends RecyclerView.Adapter<SocialCardCommonListAdapter.SocialCardCommonViewHolder> {
    /**
     * The constructor replaces this default with the caller's list by reference, and getItemCount
     * reads its size directly.
     */
    private List<SocialCardMenuBean> menuList = new ArrayList<>();

    public SocialCardCommonListAdapter(List<SocialCardMenuBean> menuBeanList) {
        this.menuList = menuBeanList;
    }

    @Override
    public SocialCardCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SocialCardCommonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.social_card_common_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SocialCardCommonViewHolder holder, int position) {
        holder.menuTitle.setText(menuList.get(holder.getAdapterPosition()).getMenuName());
        // An empty icon path is swapped for a fixed non-empty string that is not a usable image
        // path, so Picasso gets a path it accepts and the load ends in the error drawable.
        Picasso.with(holder.itemView.getContext())
                .load(TextUtils.isEmpty(menuList.get(holder.getAdapterPosition()).getMenuIco())?"aaa":menuList.get(holder.getAdapterPosition()).getMenuIco())
                .error(R.drawable.placeholder_image_circle)
                .into(holder.imageIcon);
        // The position is looked up again inside the listener, so a click acts on the entry at the
        // holder's current position rather than the one it had when bound.
        holder.itemView.setOnClickListener(view -> {

            // Runs on every tap before any branch is chosen, whichever screen follows.
            loadRouteUrl(holder.itemView.getContext());
            //如果有子节点 跳转到子节点界面
            if (menuList.get(holder.getAdapterPosition()).getSubNav() != null) {
                // A non-null sub-navigation wins over any attach path: OthersUtils converts its
                // entries into a serializable list, which is passed with the entry name as the
                // title.
                holder.itemView.getContext()
                        .startActivity(new Intent(holder.itemView.getContext(), SocialCardSubListActivity.class)
                                .putExtra("menuBeanList", (Serializable) OthersUtils.map2SocialCardMenuBeanList(menuList.get(holder.getAdapterPosition()).getSubNav())).putExtra("title", menuList.get(holder.getAdapterPosition()).getMenuName()));
            } else {
                // Only entries without sub-navigation get here; the id logged is the same value
                // sent later as templateId.
                L.e("SubMenuListAdapter, templateId" + menuList.get(holder.getAdapterPosition()).getId());
                //如果配置了跳转路径或地址，跳转到详情页
                if (!TextUtils.isEmpty(menuList.get(holder.getAdapterPosition()).getAttachPath()))//配置了跳转
                {


                    // A non-empty attach path is opened in SimpleWebActivity under the detailUrl
                    // extra.
                    holder.itemView.getContext()
                            .startActivity(new Intent(holder.itemView.getContext(), SimpleWebActivity.class)
                                    .putExtra("detailUrl", menuList.get(holder.getAdapterPosition()).getAttachPath()));


                } else {
                    //连办及本地版本的语音播报开关设置
                    SharedPreferences sharedPreferencesVoice = holder.itemView.getContext().getSharedPreferences("Realnen", Context.MODE_PRIVATE);
                    // Both preference flags default to true when never written, so a fresh install
                    // sends voice and local recognition as on.
                    boolean voiceOpenValue = sharedPreferencesVoice.getBoolean("voice_open_value", true);
                    SharedPreferences sharedPreferencesIsUseLocalRecon = holder.itemView.getContext().getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                    //Application版本号
                    String parentAppVersion = null;
                    try {
                        // The version is a fixed prefix joined to versionName; if the package
                        // lookup fails, the exception is only printed and the null value is still
                        // passed on.
                        parentAppVersion = "Xiajin-Society" + holder.itemView.getContext().getPackageManager().getPackageInfo(holder.itemView.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                    //如果没有跳转地址，进入原有的连办流程.携带相应的参数进入连办页
                    ARouter.getInstance().build("/online/view/main")// 跳入连办首页。

                            .withString("Authorization", AppSingleton.getInstance().getToken())
                            .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                            .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                            .withString("parentAppVersion", parentAppVersion)
                            .withBoolean("isUseLocalRecon", sharedPreferencesIsUseLocalRecon.getBoolean("isUseLocalRecon", true))
                            .withBoolean("voiceOpen", voiceOpenValue)
                            .withBoolean("hasLogin", AppSingleton.getInstance().getLogin())
                            .withLong("templateId", menuList.get(holder.getAdapterPosition()).getId())
                            .navigation();


                }
            }
        });
    }


    private List<RouteEntity> loadRouteUrl(Context context){
        // Starts from the logged-out id and switches to the current user's id only when both the
        // user object and its id are non-null.
        Long userId = AppConfig.UNLOGIN_USER_ID;
        if (AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getUserId() != null) {
            userId = AppSingleton.getInstance().getCurrentUserInfo().getUserId();
        }
       // A new manager is built on each call, and the list it returns is handed straight back to
       // the caller.
       RouteManagerImpl manager=new RouteManagerImpl();
        return manager.loadRouteUrlWithLastLocation(context,userId, "0","1");


    }
    @Override
    public int getItemCount() {
        return menuList.size();
    }

    /**
     * Caches the title and icon views once per inflated row so binding does no view lookups.
     */
    class SocialCardCommonViewHolder extends RecyclerView.ViewHolder {
        private TextView menuTitle;
        private ImageView imageIcon;

        public SocialCardCommonViewHolder(View itemView) {
            super(itemView);
            menuTitle = itemView.findViewById(R.id.common_card_title);
            imageIcon = itemView.findViewById(R.id.common_card_image);
        }
    }
}

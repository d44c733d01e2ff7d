/*
 * Builds a home screen list of four fixed sections from a list of MainListBean groups. Position 0
 * is a banner with a channel grid, 1 is a "new" grid, 2 is a "hot" list and 3 is an interaction
 * grid. Position maps to a view type, the view type to a holder, and each bind reads the group at
 * the matching index of mMainList. The group's name becomes the section header and its children
 * the rows of a nested RecyclerView with its own item adapter. Banner images and the auth status
 * are set separately and only rebind position 0.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.BannerImage;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.core.BizUtil;
import com.calvatix.socialsecurity.xiajin.app.util.MainBannerHolderView;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MainFragAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type constants; getItemViewType assigns them by adapter position, so each section type
     * appears once at a fixed position.
     */
    private final int BANNER_VIEW_TYPE = 0;

    private final int NEW_VIEW_TYPE = 1;

    private final int HOT_VIEW_TYPE = 2;

    private final int INTERACTION_VIEW_TYPE = 3;

    /**
     * Used to inflate rows, build layout managers, run click actions and show dialogs;
     * menuUserAuth also casts it to Activity, so it must be one when that path runs.
     */
    private Context mContext;

    private Activity mActivity;

    /**
     * Groups indexed by section: entry 0 feeds the banner's channel grid, entries 1 to 3 feed the
     * new, hot and interaction sections, and its size is the item count.
     */
    private ArrayList<MainListBean> mMainList;

    /**
     * Banner images; while null or empty the banner pages are not set.
     */
    private List<BannerImage> mBannerList;

    /**
     * Only the value "1" selects the recognized layout; anything else, including null, selects the
     * not-recognized layout.
     */
    private String mAuthStatus;

    /**
     * Keeps the given list by reference; banner images and auth status stay null until their
     * setters run.
     */
    public MainFragAdapter(Context context, Activity activity, ArrayList<MainListBean> mainList) {
        mContext = context;
        mActivity = activity;
        mMainList = mainList;
    }

    /**
     * Replaces the groups and rebinds every section, since each section reads its data from the
     * list at bind time.
     */
    public void setData(ArrayList<MainListBean> mainList) {
        mMainList = mainList;
        notifyDataSetChanged();
    }

    /**
     * Only position 0 holds the banner, so only that row is rebound.
     */
    public void setBannerList(List<BannerImage> bannerList){
        mBannerList = bannerList;
        notifyItemChanged(0);
    }

    /**
     * The auth status only changes the banner row's layout, so position 0 is rebound alone.
     */
    public void setAuthStatus(String authStatus){
        mAuthStatus = authStatus;
        notifyItemChanged(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for a type outside 0 to 3; getItemViewType never returns such a type.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case BANNER_VIEW_TYPE:
                itemView = getView(R.layout.adapter_main_item_banner);
                viewHolder = new BannerViewHolder(itemView);
                break;
            case NEW_VIEW_TYPE:
                itemView = getView(R.layout.adapter_main_item_new);
                viewHolder = new NewViewHolder(itemView);
                break;
            case HOT_VIEW_TYPE:
                itemView = getView(R.layout.adapter_main_item_hot);
                viewHolder = new HotViewHolder(itemView);
                break;
            case INTERACTION_VIEW_TYPE:
                itemView = getView(R.layout.adapter_main_item_interaction);
                viewHolder = new InteractionViewHolder(itemView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Inflates with no parent ViewGroup; the RecyclerView supplies layout params when it adds the
     * view.
     */
    private View getView(int layoutId) {
        return View.inflate(mContext, layoutId, null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each section reads a fixed index of mMainList regardless of position; positions past 3
        // get the banner type and so bind entry 0 again.
        if (holder instanceof BannerViewHolder) {
            setBanner((BannerViewHolder) holder, mBannerList, mMainList.get(0).children);
        } else if (holder instanceof NewViewHolder) {
            setNew((NewViewHolder) holder, mMainList.get(1).name, mMainList.get(1).children);
        } else if (holder instanceof HotViewHolder) {
            setHot((HotViewHolder) holder, mMainList.get(2).name, mMainList.get(2).children);
        } else if (holder instanceof InteractionViewHolder) {
            setInteraction((InteractionViewHolder) holder, mMainList.get(3).name, mMainList.get(3).children);
        }
    }

    private void setBanner(BannerViewHolder holder, List<BannerImage> bannerList, ArrayList<MainListBean> mainList) {
        if (!ValidatesUtil.isEmpty(bannerList)){
            // Pages are built by MainBannerHolderView, indicator dots are hidden and page clicks
            // do nothing.
            holder.convenientBanner.setPages(
                    MainBannerHolderView::new, bannerList)
                    .setPageTransformer(new DefaultTransformer())
                    .setPointViewVisible(false)
                    .setOnItemClickListener(position -> {
                    });
            // Auto-turning needs at least two pages: three images turn every 4500 ms with a 1500
            // ms scroll animation, while one image stays put.
            if (bannerList.size() > 1){
                holder.convenientBanner.startTurning(4500);
                holder.convenientBanner.setScrollDuration(1500);
            }
        }

        // Only one of the two channel grids is visible: channelRecognizeRv when the status is "1",
        // otherwise channelRv together with the not-recognized image and the divider view.
        if (!ValidatesUtil.isEmpty(mAuthStatus) && mAuthStatus.equals("1")){//已认证
            holder.notRecognizeImg.setVisibility(View.GONE);
            holder.channelRv.setVisibility(View.GONE);
            holder.bannerLineView.setVisibility(View.GONE);
            holder.channelRecognizeRv.setVisibility(View.VISIBLE);
            if (!ValidatesUtil.isEmpty(mainList)) {//二级通道
                // A new adapter is built on every bind; the click lambda captures this bind's
                // mainList, so taps index the list shown at that moment.
                MainFragBannerItemAdapter bannerItemAdapter = new MainFragBannerItemAdapter(mainList);
                holder.channelRecognizeRv.setAdapter(bannerItemAdapter);
                // Four columns: 6 channels fill one row of 4 and a second row of 2.
                holder.channelRecognizeRv.setLayoutManager(new GridLayoutManager(mContext, 4));
                holder.channelRecognizeRv.setHasFixedSize(true);
                // Nested scrolling is off so the inner grid moves with the outer list; the view
                // cache holds one view per channel so none is rebound while shown.
                holder.channelRecognizeRv.setNestedScrollingEnabled(false);
                holder.channelRecognizeRv.setItemViewCacheSize(mainList.size());

                bannerItemAdapter.setOnItemClickListener((adapter, view, position) -> {
                    MainListBean data = mainList.get(position);
                    BizUtil.doItemClickAction(mContext, data.action, data.url, data.name, null);
                });
            }
        } else {//未认证
            holder.notRecognizeImg.setVisibility(View.VISIBLE);
            holder.channelRv.setVisibility(View.VISIBLE);
            holder.bannerLineView.setVisibility(View.VISIBLE);
            holder.channelRecognizeRv.setVisibility(View.GONE);
            // Same grid setup as the recognized branch, but in channelRv.
            if (!ValidatesUtil.isEmpty(mainList)) {//二级通道
                MainFragBannerItemAdapter bannerItemAdapter = new MainFragBannerItemAdapter(mainList);
                holder.channelRv.setAdapter(bannerItemAdapter);
                holder.channelRv.setLayoutManager(new GridLayoutManager(mContext, 4));
                holder.channelRv.setHasFixedSize(true);
                holder.channelRv.setNestedScrollingEnabled(false);
                holder.channelRv.setItemViewCacheSize(mainList.size());

                bannerItemAdapter.setOnItemClickListener((adapter, view, position) -> {
                    MainListBean data = mainList.get(position);
                    BizUtil.doItemClickAction(mContext, data.action, data.url, data.name, null);
                });
            }

            // The image's click listener is set only in this branch; it starts the login check,
            // profile check and recognition request in menuUserAuth.
            holder.notRecognizeImg.setOnClickListener(view -> {
                menuUserAuth();
            });
        }
    }

    /**
     * Three-column grid of the section's children, with the group name as header; newList must be
     * non-null because its size is read.
     */
    private void setNew(NewViewHolder holder, String hintName, ArrayList<MainListBean> newList) {
        holder.newHintTv.setText(hintName);
        MainFragNewItemAdapter adapter = new MainFragNewItemAdapter(newList);
        holder.newRv.setAdapter(adapter);
        holder.newRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        holder.newRv.setHasFixedSize(true);
        holder.newRv.setNestedScrollingEnabled(false);
        holder.newRv.setItemViewCacheSize(newList.size());

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MainListBean data = newList.get(position);
            BizUtil.doItemClickAction(mContext, data.action, data.url, data.name, null);
        });
    }

    /**
     * One row per hot child in a vertical list; no click listener is set here because
     * MainFragHotItemAdapter wires clicks for each entry's title and nested children itself.
     */
    private void setHot(HotViewHolder holder, String hintName, ArrayList<MainListBean> hotList) {
        holder.hotHintTv.setText(hintName);
        MainFragHotItemAdapter adapter = new MainFragHotItemAdapter(hotList);
        holder.hotRv.setAdapter(adapter);
        holder.hotRv.setLayoutManager(new LinearLayoutManager(mContext));
        holder.hotRv.setHasFixedSize(true);
        holder.hotRv.setNestedScrollingEnabled(false);
        holder.hotRv.setItemViewCacheSize(hotList.size());
    }

    private void setInteraction(InteractionViewHolder holder, String hintName, ArrayList<MainListBean> interactionList) {
        holder.interactionHintTv.setText(hintName);
        MainFragInteractionItemAdapter adapter = new MainFragInteractionItemAdapter(interactionList);
        holder.interactionRv.setAdapter(adapter);
        // Two columns: five entries fill rows of 2, 2 and 1.
        holder.interactionRv.setLayoutManager(new GridLayoutManager(mContext, 2));//纵向
        holder.interactionRv.setHasFixedSize(true);
        holder.interactionRv.setNestedScrollingEnabled(false);
        holder.interactionRv.setItemViewCacheSize(interactionList.size());
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MainListBean data = interactionList.get(position);
            BizUtil.doItemClickAction(mContext, data.action, data.url, data.name, null);
        });
    }

    /**
     * Maps positions 0 to 3 to the four section types; any other position falls back to the banner
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        switch (position) {
            case 0:
                viewType = BANNER_VIEW_TYPE;
                break;
            case 1:
                viewType = NEW_VIEW_TYPE;
                break;
            case 2:
                viewType = HOT_VIEW_TYPE;
                break;
            case 3:
                viewType = INTERACTION_VIEW_TYPE;
                break;
            default:
                viewType = BANNER_VIEW_TYPE;
                break;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // One row per group, so four groups show all four sections and an empty list shows
        // nothing.
        return mMainList.size();
    }

    /**
     * Holds the banner carousel, both channel grids, the not-recognized image and the divider
     * shown with it.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ConvenientBanner convenientBanner;
        RecyclerView channelRv;
        RecyclerView channelRecognizeRv;
        ImageView notRecognizeImg;
        View bannerLineView;

        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            convenientBanner = itemView.findViewById(R.id.convenientBanner);
            channelRv = itemView.findViewById(R.id.channel_rv);
            channelRecognizeRv = itemView.findViewById(R.id.channel_recognize_rv);
            notRecognizeImg = itemView.findViewById(R.id.not_recognize_img);
            bannerLineView = itemView.findViewById(R.id.banner_line_view);
        }
    }

    static class NewViewHolder extends RecyclerView.ViewHolder {

        TextView newHintTv;

        RecyclerView newRv;

        NewViewHolder(@NonNull View itemView) {
            super(itemView);
            newHintTv = itemView.findViewById(R.id.new_hint_tv);
            newRv = itemView.findViewById(R.id.new_rv);
        }
    }

    static class HotViewHolder extends RecyclerView.ViewHolder {

        TextView hotHintTv;

        RecyclerView hotRv;

        HotViewHolder(@NonNull View itemView) {
            super(itemView);
            hotHintTv = itemView.findViewById(R.id.hot_hint_tv);
            hotRv = itemView.findViewById(R.id.hot_rv);
        }
    }

    static class InteractionViewHolder extends RecyclerView.ViewHolder {

        TextView interactionHintTv;

        RecyclerView interactionRv;

        InteractionViewHolder(@NonNull View itemView) {
            super(itemView);
            interactionHintTv = itemView.findViewById(R.id.interaction_hint_tv);
            interactionRv = itemView.findViewById(R.id.interaction_rv);
        }
    }

    // 点击首页未认证区域：信息完整则发起认证，否则提示完善信息
    private void menuUserAuth() {
        // Continues only when OthersUtils.tipToLogin returns true; a user with no stored info, or
        // an empty user name or ID number, then gets the completion dialog instead of recognition.
        if (OthersUtils.tipToLogin(mContext)) {
            if (AppSingleton.getInstance().getCurrentUserInfo() == null
                    || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())
                    || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {//用户已登录，仍未填写基本信息的，提醒完善
                tipToAppendUserInfo();
            } else {
                // Recognition request with the current token and an empty parameter map; mContext
                // is cast to Activity here, so the adapter must have been built with an Activity
                // context.
                ArrayMap<String, Object> params = new ArrayMap<>();
                RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
                recognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(),
                        params, "universal", -1L, (Activity) mContext, 0, null);
            }
        }
    }

    /**
     * The positive button dismisses the dialog and opens AppendUserInfoActivity; the negative
     * button only dismisses it.
     */
    private void tipToAppendUserInfo() {
        AppDialog.INSTANCE.noTitleCenterDialog(mContext, "您注册的信息不完善，将会影响使用。", "完善", "忽略", true,
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialogInterface, View v) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(mContext, AppendUserInfoActivity.class);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialogInterface, View v) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }


}

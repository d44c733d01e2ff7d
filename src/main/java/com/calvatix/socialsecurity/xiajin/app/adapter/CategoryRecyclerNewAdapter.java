/*
 * Shows category sections in a vertical RecyclerView, with the banner carousel embedded in the
 * first section's row when banners exist, and one blank footer row after the last section. Each
 * section row hosts a nested, non-scrolling three-column grid fed by CategoryMenuChildItemAdapter;
 * all nested grids share one RecycledViewPool, and a tap on an entry goes to
 * BizUtil.doItemClickAction. Heights recorded when a nested grid finishes layout size the footer
 * as the outer list's height minus a section row's height. The footer's height therefore depends
 * on layouts completed before the footer is created.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.core.BizUtil;
import com.calvatix.socialsecurity.xiajin.app.util.CategoryMenuBannerHolderView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类菜单列表布局对应的recycle  adapter
 */
public class CategoryRecyclerNewAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_ITEM = 1; // ViewHolder复合类
    public static final int VIEW_TYPE_FOOTER = 2; // 尾部
    public static final int VIEW_TYPE_BANNER = 3; // 顶部banner


    private String mMenuType;// 样式类型
    protected List<CategoryCardMenuBean.CategoryContent> mData;

    /**
     * The outer list passed in, read only for its height.
     */
    private RecyclerView mRecyclerView;
    /**
     * Shared by every nested grid, so child item views can be reused across sections.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    /**
     * Both heights start at 0; example: outer list 1800 px and last measured section 600 px gives
     * a 1200 px footer.
     */
    private int mRecyclerViewHeight;  // RecyclerView真实高度
    private int itemHeight;  // 每一个条目的实际高度
    private ArrayList<CategoryCardMenuBean.Banners> mBannerList;


    public CategoryRecyclerNewAdapter(ArrayList<CategoryCardMenuBean.Banners> bannerList,
                                      ArrayList<CategoryCardMenuBean.CategoryContent> datas,
                                      RecyclerView recyclerView) {
        this.mData = datas;
        this.mBannerList = bannerList;
        this.mRecyclerView = recyclerView;

        mRecycledViewPool = new RecyclerView.RecycledViewPool();
    }

    public void setMenuType(String mMenuType) {
        this.mMenuType = mMenuType;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any other view type builds the footer, a bare View with no content.
        if (viewType == VIEW_TYPE_ITEM) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_group, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            // The footer's height is fixed when it is created; later changes to the recorded
            // heights do not resize an existing footer.
            final View view = new View(parent.getContext());
            Log.e("footer", "parentHeight: " + mRecyclerViewHeight + "--itemHeight: " + itemHeight);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mRecyclerViewHeight - itemHeight));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Only row 0 shows the banner; other rows set it GONE because a recycled holder could
            // still show it.
            if (position == 0 && !ValidatesUtil.isEmpty(mBannerList)) { // 填充轮播图数据
                itemViewHolder.allBanner.setVisibility(View.VISIBLE);
                setBanner(itemViewHolder, mBannerList);
            } else {
                itemViewHolder.allBanner.setVisibility(View.GONE);
            }

            // The row position is the section index directly, since the banner shares row 0
            // instead of taking its own row.
            final CategoryCardMenuBean.CategoryContent item = mData.get(position);
            itemViewHolder.mTitle.setText(item.getTitle());

            RecyclerView recyclerView = itemViewHolder.mRecyclerView;
            recyclerView.setRecycledViewPool(mRecycledViewPool);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            // A new layout manager on each bind; vertical scrolling is off so the grid never
            // scrolls inside the outer list.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public void onLayoutCompleted(RecyclerView.State state) {
                    super.onLayoutCompleted(state);
                    mRecyclerViewHeight = mRecyclerView.getHeight();
                    itemHeight = itemViewHolder.itemView.getHeight();
                    Log.e("onLayoutCompleted", "itemHeight: " + itemHeight + "--" + getRealPosition(holder));
                    Log.e("mRecyclerViewHeight", "" + mRecyclerViewHeight);
                }
            });
            final CategoryMenuChildItemAdapter adapter = new CategoryMenuChildItemAdapter(item.getMenus(), "list".equals(item.getLayout()));

            recyclerView.setAdapter(adapter);

            // Only the concentrate style touches the title bar background here.
            if ("concentrate".equals(mMenuType)) {
                itemViewHolder.rlTitleMore.setBackground(null);
            }
            adapter.setMenuType(mMenuType);

            // position1 indexes this section's menus list, which is captured with the bound item.
            adapter.setOnItemClickListener((adapter1, view, position1) -> {
                CategoryCardMenuBean.CardMenus cardMenus = item.getMenus().get(position1);
                BizUtil.doItemClickAction(holder.itemView.getContext(), cardMenus.getTargetType(), cardMenus.getTarget(), cardMenus.getName(), cardMenus.getTargetMenus());
            });

        }
    }

    /**
     * 设置顶部广告栏轮播图
     */
    private void setBanner(ItemViewHolder holder, ArrayList<CategoryCardMenuBean.Banners> list) {
        // Pages come from CategoryMenuBannerHolderView; turning every 4500 ms with a 1500 ms
        // scroll animation is restarted on each bind of row 0.
        holder.allBanner.setPages(CategoryMenuBannerHolderView::new, list)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(new StackTransformer())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                })
                .startTurning(4500);
        holder.allBanner.setScrollDuration(1500);
    }

    /**
     * Returns the layout position unchanged; it is only used in the layout log.
     */
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (mBannerList.size() == 0) {
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer; example: 3 sections give 4 rows, with row 3 the footer.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The row just past the last section is the footer; all others are sections.
        return (position == mData.size()) ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    /**
     * item_grid_group must contain the banner, the title bar, the title and the nested grid,
     * because every section row looks all four up.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        RelativeLayout rlTitleMore;
        private RecyclerView mRecyclerView;
        ConvenientBanner allBanner;

        public ItemViewHolder(View itemView) {
            super(itemView);
            allBanner = itemView.findViewById(R.id.social_all_banner);
            rlTitleMore = itemView.findViewById(R.id.rl_title_more);
            mTitle = itemView.findViewById(R.id.tv_title);
            mRecyclerView = itemView.findViewById(R.id.grid_view);
        }
    }

    /**
     * Wraps the blank spacer row and binds nothing.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Displays a category screen as a vertical list whose optional first row is an auto-turning banner
 * carousel and whose other rows are sections, each a title bar over a nested four-column grid of
 * menu entries from CategoryMenuChildItemAdapter. addData replaces the banners, sections and menu
 * type from one CategoryCardMenuBean and refreshes every row. When banners exist they shift every
 * section down one row, and getItemViewType, getItemCount and getRealPosition all account for that
 * shift. A tap on a nested entry goes to the optional OnItemClickListener with the index inside
 * its section and the entry.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 分类菜单列表布局对应的recycle  adapter
 */
public class CategoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_HEADER is returned only for row 0 and only while banners exist.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;


    /**
     * Captured from the parent in onCreateViewHolder; getView inflates with it, so it is only
     * valid once a holder has been created.
     */
    private Context mContext;
    private ArrayList<CategoryCardMenuBean.CategoryContent> mChannelList = new ArrayList<>(); // 数据源
    private ArrayList<CategoryCardMenuBean.Banners> mBannerList = new ArrayList<>(); // 数据源

    private OnItemClickListener mListener;
    private String menuType;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, CategoryCardMenuBean.CardMenus cardMenus);
    }

    /**
     * clear() acts on whatever list each field holds, which after an earlier call is the previous
     * bean's own list; a null or empty list in the bean leaves the field empty, and an empty
     * banner list removes the header row.
     */
    public void addData(CategoryCardMenuBean channelList) {
        mBannerList.clear();
        mChannelList.clear();
        if (channelList.getBanners() != null && channelList.getBanners().size() > 0) {
            mBannerList = channelList.getBanners();
        }
        if (channelList.getContent() != null && channelList.getContent().size() > 0) {
            mChannelList = channelList.getContent();
        }
        // May be null; every later check compares from the "concentrate" literal.
        menuType = channelList.getMenuType();
        notifyDataSetChanged();
    }

    /**
     * Example: with 2 banners and 3 sections, row 0 is the header and rows 1 to 3 are sections;
     * with no banners, all rows are sections.
     */
    @Override
    public int getItemViewType(int position) {
        if (mBannerList.size() == 0) {
            return TYPE_NORMAL;
        } else {
            if (position == 0) {
                return TYPE_HEADER; // 头部
            }
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        mContext = parent.getContext();

        if (mBannerList.size() > 0 && viewType == TYPE_HEADER) {
            View headerView = getView(R.layout.item_category_banner);
            holder = new BannerHolder(headerView);
        } else {
            View view = getView(R.layout.item_grid_group);
            holder = new NormalHolder(view);
        }
        return holder;
    }

    private View getView(int layoutId) {
        // Inflates with no parent, using the context captured from the parent in
        // onCreateViewHolder.
        return View.inflate(mContext, layoutId, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            setBanner((BannerHolder) holder, mBannerList);
        } else if (holder instanceof NormalHolder) {
            NormalHolder normalHolder = (NormalHolder) holder;
            // Example: with banners present, layout position 2 maps to section index 1.
            int realPosition = getRealPosition(holder);
            final CategoryCardMenuBean.CategoryContent item = mChannelList.get(realPosition);
            normalHolder.tvTitle.setText(item.getTitle());

            // A new child adapter is built on every bind; a section layout of "list" picks list
            // rows, anything else grid cells, and both sit in the same four-column grid.
            final CategoryMenuChildItemAdapter adapter = new CategoryMenuChildItemAdapter(item.getMenus(), "list".equals(item.getLayout()));
            normalHolder.gridView.setAdapter(adapter);
            normalHolder.gridView.setLayoutManager(new GridLayoutManager(mContext, 4));
            normalHolder.gridView.setHasFixedSize(true);
            normalHolder.gridView.setNestedScrollingEnabled(false);
            normalHolder.gridView.setItemViewCacheSize(item.getMenus().size());

            // The title bar's background captured from the layout is restored outside the
            // concentrate style, so a recycled holder does not keep a nulled background after
            // addData changes the menu type.
            if("concentrate".equals(menuType)){
                normalHolder.titleLayout.setBackground(null);
            } else {
                normalHolder.titleLayout.setBackground(normalHolder.titleBackground);
            }
            adapter.setMenuType(menuType);

            if (null != mListener) {
                // position1 indexes the section's own menus list, not the outer list.
                adapter.setOnItemClickListener((adapter1, view, position1) -> mListener.onItemClick(position1, item.getMenus().get(position1)));
            }
        }
    }

    /**
     * Uses the holder's layout position and subtracts the header row when banners exist.
     */
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mBannerList.size() == 0 ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Example: 3 sections plus banners gives 4 rows; without banners, 3.
        return mBannerList.size() == 0 ? mChannelList.size() : mChannelList.size() + 1;
    }

    /**
     * 设置顶部广告栏轮播图
     */
    private void setBanner(BannerHolder holder, ArrayList<CategoryCardMenuBean.Banners> list) {
        // Each page is built by a new BannerImageHolderView from the factory; the carousel turns
        // every 4500 ms with a 1500 ms scroll animation, and all of it is reapplied each time the
        // header is bound.
        holder.allBanner.setPages(() ->
                        new BannerImageHolderView(),
                list)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(new StackTransformer())
                .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                })
                .startTurning(4500);
        holder.allBanner.setScrollDuration(1500);
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        ConvenientBanner allBanner;

        public BannerHolder(View view) {
            super(view);
            allBanner = view.findViewById(R.id.social_all_banner);
        }
    }

    /**
     * ViewHolder
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView gridView;
        TextView topLine;
        RelativeLayout titleLayout;
        /**
         * Captured once from the inflated layout so onBindViewHolder can put it back after setting
         * it to null.
         */
        Drawable titleBackground;

        public NormalHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            titleLayout = view.findViewById(R.id.rl_title_more);
            titleBackground = titleLayout.getBackground();
            topLine = view.findViewById(R.id.tv_line);
            gridView = view.findViewById(R.id.grid_view);
        }
    }

    /**
     * 轮播图
     */
    public class BannerImageHolderView implements Holder<CategoryCardMenuBean.Banners> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // 用代码创建翻页所用的图片控件
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, CategoryCardMenuBean.Banners data) {
            // A null or empty URL shows the placeholder without a request; fit() scales the image
            // to the view's measured size.
            if (!TextUtils.isEmpty(data.getUrl())) {
                Picasso.with(context).load(data.getUrl())
                        .placeholder(R.drawable.placeholder)
                        .fit()
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.placeholder);
            }
        }
    }
}

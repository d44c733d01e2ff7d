/*
 * Drives a fixed three-row list: a banner at position 0, a sign-up notice at 1, and a tab strip
 * with a ViewPager of course-list fragments at 2. The host feeds each row through its setter. The
 * setter stores the data and notifies that one row, and onBindViewHolder then rebinds it from the
 * stored field. The category row also tracks which fragment's ChildRecyclerView is current. The
 * first fragment's callback and the pager's page listener keep mCurrentRecyclerView up to date,
 * and getCurrentChildRecyclerView hands it out. The context must be an AppCompatActivity, because
 * the category row casts it to get the fragment manager.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.flyco.tablayout.SlidingTabLayout;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.BannerBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCategoryBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSignBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.CourseListFragment;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.MajorDetailActivity;
import com.calvatix.socialsecurity.xiajin.app.util.ImageHolderView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.widget.nestedrecycle.ChildRecyclerView;

import java.util.ArrayList;

/**
 * 课程列表多类型适配器
 * 用作头部类型判断
 */
public class CourseListMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The type numbers equal the row positions, and getItemViewType relies on this.
     */
    private final int TYPE_HEAD = 0;
    private final int TYPE_NOTICE = 1;
    private final int TYPE_CATEGORY = 2;
    private CourseSignBean mCourseSignBean;
    private ArrayList<BannerBean> mBannerList;
    private ArrayList<CourseCategoryBean> mCourseCategoryList;
    private Context mContext;
    /**
     * Written from two places: the first category fragment's callback and the pager's page
     * listener. It is null until one of them fires.
     */
    private ChildRecyclerView mCurrentRecyclerView;
    private ArrayList<Fragment> mFragments;
    /**
     * Kept so the page listener can read the current item. It is assigned at the end of
     * setCategory.
     */
    private ViewPager mViewPager;
    /**
     * Kept across binds so the previous listener can be removed before a new one is added.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * The context is used to start activities and, in the category row, as the fragment activity.
     */
    public CourseListMultiTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setBannerData(ArrayList<BannerBean> bannerData) {
        this.mBannerList = bannerData;
        // Row 0 is the head row because positions equal the type numbers.
        notifyItemChanged(0);
    }
    public void setNoticeData(CourseSignBean courseSignBean) {
        this.mCourseSignBean = courseSignBean;
        notifyItemChanged(1);
    }

    public void setCourseCategory(ArrayList<CourseCategoryBean> courseCategory) {
        this.mCourseCategoryList = courseCategory;
        notifyItemChanged(2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only these three values, so one of the cases always assigns the
        // holder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEAD:
                holder = new HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_course_list_item_head, parent, false));
                break;
            case TYPE_NOTICE:
                holder = new NoticeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_course_list_item_notice, parent, false));
                break;
            case TYPE_CATEGORY:
                holder = new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_course_list_item_category, parent, false));
                break;
        }
        return holder;
    }

    private View getView(int layoutId) {
        return View.inflate(mContext, layoutId, null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the position. Each row reads its data from
        // the field its setter filled.
        if (holder instanceof HeadHolder) {
            setHead((HeadHolder) holder, mBannerList);
        } else if (holder instanceof NoticeHolder) {
            setNotice((NoticeHolder) holder, mCourseSignBean);
        } else if (holder instanceof CategoryHolder) {
            setCategory((CategoryHolder) holder, mCourseCategoryList);
        }
    }


    private void setHead(HeadHolder headHolder, ArrayList<BannerBean> bannerList) {
        // When the check finds no banners nothing is bound, so the banner keeps whatever pages it
        // already had.
        if (!ValidatesUtil.isEmpty(bannerList)) {
            showBanner(headHolder.convenientView, bannerList);
        }
    }

    private void setNotice(NoticeHolder noticeHolder, CourseSignBean courseSignBean) {
        if (!ValidatesUtil.isNull(courseSignBean)) {

            // Status code 1 labels the button 开始学习 and opens MajorDetailActivity. Any other code
            // labels it 点击查看 and opens the training web page.
            if(courseSignBean.auditStatusCode == 1){
                noticeHolder.noticeSeeTv.setText("开始学习");
            }else {
                noticeHolder.noticeSeeTv.setText("点击查看");
            }
            noticeHolder.noticeSeeTv.setOnClickListener(view -> {
                // The click reads the same bean the label was set from, because the lambda
                // captures it at bind time.
                if(courseSignBean.auditStatusCode == 1){
                    Intent intent = new Intent(mContext, MajorDetailActivity.class);
                    // The id is sent as a string extra, so 42 is passed as "42" under key
                    // courseId.
                    intent.putExtra("courseId",String.valueOf(courseSignBean.courseId));
                    mContext.startActivity(intent);
                }else{
                    // The URL is the host registered as training-web-server followed by a fixed
                    // page path with query flags.
                    mContext.startActivity(new Intent(mContext, JsBridgeWebViewAct.class).putExtra(
                            "url",
                            ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/mine/training/index?isAppOpen=true&platform=native"));
                }
            });
            noticeHolder.noticeCl.setVisibility(View.VISIBLE);
            // Course name and status text are joined between fixed words: name A and status B give
            // 您报名的AB~.
            noticeHolder.noticeTv.setText("您报名的"+courseSignBean.courseName+courseSignBean.auditStatusValue+"~");
            // The tag holds the attach listener added by an earlier bind. Removing it first keeps
            // one listener per item view, so rebinding does not add another animation start on
            // every attach.
            if(noticeHolder.itemView.getTag() != null){
                noticeHolder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) noticeHolder.itemView.getTag());
            }
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // post waits until layout has measured the widths. The text moves from the
                    // scroll view's right edge to minus its own width, so it slides fully out, at
                    // 0.1 px per ms. With widths 600 and 400 the duration is 1000 / 0.1 = 10000
                    // ms.
                    noticeHolder.noticeTv.post(() -> startAnimation(noticeHolder.horizontalScroll.getWidth(), -noticeHolder.noticeTv.getWidth(),
                            (long) ((noticeHolder.horizontalScroll.getWidth() + noticeHolder.noticeTv.getWidth()) / 0.1f), noticeHolder.noticeTv));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            };
            noticeHolder.itemView.addOnAttachStateChangeListener(listener);
            // Stored so the next bind of this holder can find and remove the listener.
            noticeHolder.itemView.setTag(listener);
        }else {
            // A null bean hides the whole notice block. The tag and listener are left as they
            // were.
            noticeHolder.noticeCl.setVisibility(View.GONE);
        }

    }

    private void startAnimation(float startX, float endX, long duration, TextView textView) {

        // The X values are offsets from the view's laid-out position. Y stays at 0, so the text
        // only moves sideways.
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
        // The scroll loops until the animation is cleared.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the scroll speed even from start to end.
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(duration);
        textView.startAnimation(translateAnimation);
    }

    /**
     * Each bind builds a fresh fragment list: one CourseListFragment per category, carrying the
     * category id under key categoryId. The titles array is filled at the same index from the
     * category names.
     */
    private void setCategory(CategoryHolder categoryHolder, ArrayList<CourseCategoryBean> courseCategoryList) {
        if (!ValidatesUtil.isEmpty(courseCategoryList)) {

            int fragmentNum = courseCategoryList.size();
            mFragments = new ArrayList<>();
            String[] fragmentTitle = new String[courseCategoryList.size()];
            for (int i = 0; i < fragmentNum; i++) {
                CourseCategoryBean item = courseCategoryList.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", item.id);
                CourseListFragment fragment = CourseListFragment.newInstance(bundle);
                // Only the first fragment reports its list through this callback, so the first
                // tab's list counts as current before any page change. Later pages are picked up
                // in onPageSelected.
                if(i == 0){
                    fragment.setListener(mCurrentRecyclerView -> CourseListMultiTypeAdapter.this.mCurrentRecyclerView=mCurrentRecyclerView);
                }
                mFragments.add(fragment);
                fragmentTitle[i]=item.name;
            }
            // Casting the context fails unless the adapter was created with an AppCompatActivity.
            MajorPagerAdapter mAdapter = new MajorPagerAdapter(((AppCompatActivity) mContext).getSupportFragmentManager(), mFragments);
            categoryHolder.courseVp.setAdapter(mAdapter);
            // Titles and fragments are matched by index, so tab i shows category i.
            categoryHolder.courseTab.setViewPager(categoryHolder.courseVp, fragmentTitle, (FragmentActivity) mContext, mFragments);
            // Removes the listener from an earlier bind so the pager carries one page listener at
            // a time.
            if (mPageChangeListener != null) {
                categoryHolder.courseVp.removeOnPageChangeListener(mPageChangeListener);
            }
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Looks up the fragment at the pager's current item and takes its child
                    // RecyclerView as the current one. mViewPager is assigned below, before any
                    // page can be selected.
                    CourseListFragment currentFragment = (CourseListFragment) mFragments.get(mViewPager.getCurrentItem());
                    mCurrentRecyclerView = currentFragment.getChildRv();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            categoryHolder.courseVp.addOnPageChangeListener(mPageChangeListener);
            // Keeps every page alive beside the current one. Four categories give a limit of 3, so
            // no fragment's list is torn down while switching tabs.
            categoryHolder.courseVp.setOffscreenPageLimit(mFragments.size()-1);
            mViewPager = categoryHolder.courseVp;
        }
    }

    /**
     * Returns null until a fragment has reported its list.
     */
    public ChildRecyclerView getCurrentChildRecyclerView(){
        return mCurrentRecyclerView;
    }

    private void showBanner(ConvenientBanner convenientView, ArrayList<BannerBean> bannerList) {
        // ImageHolderView builds each page. Two indicator drawables are passed, dots are centred,
        // and startTurning(3000) flips pages every 3000 ms.
        convenientView.setPages(ImageHolderView::new, bannerList)
                .setPageIndicator(new int[]{R.drawable.ic_banner_page_indicator_corner, R.drawable.ic_banner_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(new DefaultTransformer())
                .startTurning(3000)
                .setOnItemClickListener(position -> {
                    //点击事件
                });
    }

    @Override
    public int getItemCount() {
        // The row count is fixed whatever data has arrived. Rows without data stay empty or
        // hidden.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position 0 is the head and position 1 the notice. Every later position maps to the
        // category type.
        if (position == TYPE_HEAD) {
            type = TYPE_HEAD;
        } else if (position == TYPE_NOTICE) {
            type = TYPE_NOTICE;
        } else {
            type = TYPE_CATEGORY;
        }
        return type;
    }


    /**
     * Holds the banner view that showBanner fills.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {
        ConvenientBanner convenientView;

        public HeadHolder(@NonNull View itemView) {
            super(itemView);
            convenientView = itemView.findViewById(R.id.convenient_view);
        }
    }

    /**
     * Holds the notice text that scrolls, the button, the container that is hidden when there is
     * no data, and the scroll view whose width sets the animation's start point.
     */
    static class NoticeHolder extends RecyclerView.ViewHolder {
        TextView noticeTv;
        TextView noticeSeeTv;
        ConstraintLayout noticeCl;
        HorizontalScrollView horizontalScroll;

        public NoticeHolder(@NonNull View itemView) {
            super(itemView);
            noticeTv = itemView.findViewById(R.id.notice_tv);
            noticeSeeTv = itemView.findViewById(R.id.notice_see_tv);
            noticeCl = itemView.findViewById(R.id.notice_cl);
            horizontalScroll = itemView.findViewById(R.id.horizontal_scroll);

        }
    }

    /**
     * Holds the tab strip and the pager that setCategory links together.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {

        SlidingTabLayout courseTab;
        ViewPager courseVp;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            courseTab = itemView.findViewById(R.id.course_tab);
            courseVp = itemView.findViewById(R.id.course_vp);
        }
    }

}

/*
 * Supplies a fixed three-page ViewPager of cards, each inflated from one layout and given a label
 * and gradient by its position. instantiateItem attaches a page and returns the view itself as the
 * page key, which isViewFromObject compares and destroyItem removes. Because getItemPosition
 * returns POSITION_NONE, a data-set change makes the pager rebuild every page.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;

public class VerticalPagerAdapter extends PagerAdapter{

    private LayoutInflater inflater;

    public VerticalPagerAdapter(Context context){
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View cardView=inflater.inflate(R.layout.stack_card_item,container,false);
        // Position 0 gets the social security card label with the lighter gradient, 1 the medical
        // insurance card, and 2 the savings card with the deeper gradient.
        switch(position%3){
            case 0:
                ((TextView)cardView.findViewById(R.id.card_type_text)).setText("社保卡");
                cardView.findViewById(R.id.card_main_container).setBackgroundResource(R.drawable.blue_lighter_gradient);
                break;
            case 1:
                ((TextView)cardView.findViewById(R.id.card_type_text)).setText("医保卡");
                cardView.findViewById(R.id.card_main_container).setBackgroundResource(R.drawable.blue_gradient);
                break;
            case 2:
                ((TextView)cardView.findViewById(R.id.card_type_text)).setText("储蓄卡");
                cardView.findViewById(R.id.card_main_container).setBackgroundResource(R.drawable.blue_deeper_gradient);
                break;
            default:
                break;
        }
        // A view inflated with attachToRoot false has no parent yet, so it is added here before
        // being returned.
        if (container.indexOfChild(cardView) == -1) {
            container.addView(cardView);
        }
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

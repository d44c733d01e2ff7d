// Stand-in for ConvenientBanner 2.0.x (com.bigkoo:convenientbanner), which no registry serves.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}

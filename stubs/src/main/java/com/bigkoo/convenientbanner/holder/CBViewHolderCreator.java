// Stand-in for ConvenientBanner 2.0.x (com.bigkoo:convenientbanner), which no registry serves: makes the Holder
// of each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}

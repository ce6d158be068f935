package com.zm.cqnews.pageIndicator;

/**
 * Pager adapter that also supplies an icon resource id for each page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}

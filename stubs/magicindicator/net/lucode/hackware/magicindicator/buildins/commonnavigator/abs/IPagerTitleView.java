/*
 * Stand-in for MagicIndicator (not served by any registry here): a small working replacement.
 * The navigator lays the adapter's title views out in a horizontally scrolling row with the
 * given paddings, rebuilds on notifyDataSetChanged, and MagicIndicator.onPageSelected selects
 * the new title and deselects the old one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

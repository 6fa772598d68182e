/*
 * Stand-in for MagicIndicator (not served by any registry here): a small working replacement.
 * The navigator lays the adapter's title views out in a horizontally scrolling row with the
 * given paddings, rebuilds on notifyDataSetChanged, and MagicIndicator.onPageSelected selects
 * the new title and deselects the old one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}

/*
 * Supplies a tab's label text and status text for a given page position.
 */
package com.dt.base.widget;

public interface IconTabProvider {
    String getPageTabText(int p_position);

    String getPageStatusText(int p_position);
}

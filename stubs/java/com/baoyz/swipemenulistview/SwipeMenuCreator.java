/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves.
 * The app implements this to fill the menu of each row: SwipeMenuListView calls create() once for
 * every row view it builds, with an empty SwipeMenu whose view type is the row's view type.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

package com.baoyz.swipemenulistview;

/**
 * Stand-in for the swipe-menu list library, which no registry serves: fills the menu of a row.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}

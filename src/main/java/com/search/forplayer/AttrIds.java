/*
 * Keeps a fixed int array and a set of named index constants into it, grouped in the nested
 * Styleable class. The array is filled once, in the static initializer, when Styleable is first
 * loaded.
 */
package com.search.forplayer;

public final class AttrIds {
  public static final class Styleable {
    /**
     * Has 18 entries, and the 18 index constants below each take one position from 0 to 17.
     * Reordering the array therefore changes what every constant selects.
     */
    public static final int[] DragSortListView;
    public static final int DragSortListView_click_remove_id= 16;
    public static final int DragSortListView_collapsed_height = 0;
    public static final int DragSortListView_drag_enabled = 10;
    public static final int DragSortListView_drag_handle_id = 14;
    public static final int DragSortListView_drag_scroll_start = 1;
    public static final int DragSortListView_drag_start_mode = 13;
    public static final int DragSortListView_drop_animation_duration = 9;
    public static final int DragSortListView_fling_handle_id = 15;
    public static final int DragSortListView_float_alpha = 6;
    public static final int DragSortListView_float_background_color = 3;
    public static final int DragSortListView_max_drag_scroll_speed = 2;
    public static final int DragSortListView_remove_animation_duration = 8;
    public static final int DragSortListView_remove_enabled = 12;
    public static final int DragSortListView_remove_mode = 4;
    public static final int DragSortListView_slide_shuffle_speed = 7;
    public static final int DragSortListView_sort_enabled = 11;
    public static final int DragSortListView_track_drag_sort = 5;
    public static final int DragSortListView_use_default_controller = 17;

    static
    {
      // Element order matters: DragSortListView_collapsed_height (0) reads the first value and
      // DragSortListView_use_default_controller (17) reads the last.
      DragSortListView = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985 };
    }
  }
}

package com.app.rewardpoint.ui.fragment;

// The list itself is not part of this project: this flag tells it to drop the item just credited.
public class GamesFragment {
    public static boolean removeItem;
}

package com.app.rewardpoint.ui.task;

// The list itself is not part of this project: this flag tells it to drop the item just credited.
public class VideosActivity {
    public static boolean removeItem;
}

package com.app.rewardpoint.ui.task;

// The list itself is not part of this project: this flag tells it to drop the item just credited.
public class VisitEarnActivity {
    public static boolean removeItem;
}

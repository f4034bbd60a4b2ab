package com.app.rewardpoint.util;

public class Const {
    // The ad placement that the screens prepare.
    public static String currentAd = "rewarded";
}

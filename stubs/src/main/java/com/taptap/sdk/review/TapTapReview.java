// Stand-in for the game-store SDK (com.taptap.sdk): opening the review page; records that it was asked.
package com.taptap.sdk.review;

public class TapTapReview {
    private static int openCount;

    public static void openReview() {
        openCount++;
    }

    public static int getOpenCount() {
        return openCount;
    }
}

/*
 * FiveStarsDialog callbacks for show, rating and button events.
 */
package com.torvoto.amorenmexico.libs.fivestars;

public interface ReviewListener {
    void onReview(int stars);
    void onShow();
    void onLater();
    void onNoThanks();
    void onPositiveButton();
}

/*
 * Callback for a rating below the bound, given as whole stars.
 */
package com.torvoto.amorenmexico.libs.fivestars;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}

/*
 * A single-method callback whose int carries one of the three action codes; no other values are
 * defined here.
 */
package com.sollavo.busniess.recommend.listener;

/**
 * What the user did with a love recommendation: 1 went to it, 2 closed it, 3 let its countdown
 * run out.
 */
public interface RecommendListener {
    void onAction(int action);
}

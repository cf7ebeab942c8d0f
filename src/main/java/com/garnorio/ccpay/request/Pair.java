/*
 * Mutable two-value holder; request results carry an Integer code in first.
 */
package com.garnorio.ccpay.request;

public class Pair<First, Second> {
    public First first;
    public Second second;

    public Pair(First _first, Second _second) {
        first = _first;
        second = _second;
    }

    public Pair() {
    }
}

/*
 * Single-method callback that takes no arguments and returns nothing; implementers decide what it
 * does.
 */
package com.fenlanix.hiyo.network;

public interface OnLoadMoreListener {
    void onLoadMore();
}

// Stand-in for the lock vendor's SDK, which can't be had here (see README).
package com.mxchip.locklib.service;

import com.mxchip.locklib.utils.Code;

/** Receives an operation's results, or the Code of what went wrong. */
public interface BleCallback<T> {
    void call(T object);

    void onError(Code code);
}

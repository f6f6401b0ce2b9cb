/*
 * Handles an asynchronous result: onSuccess with a possibly null value, or onError.
 */
package com.dalteza.fusionapplication.data;

import network.ErrorResponse;

public interface ApiCallback<T> {
    void onSuccess(T data);

    void onError(ErrorResponse errorResponse);
}

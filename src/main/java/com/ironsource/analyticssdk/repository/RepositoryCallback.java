/*
 * Single-method callback through which a repository hands back its asynchronous result.
 */
package com.ironsource.analyticssdk.repository;

public interface RepositoryCallback<T> {

    void onComplete(T data);

}

/*
 * One unit of background work. QueuedTask runs call on a pool thread and hands the returned value
 * to the ResultCallback.
 */
package com.obdevo.tv.business;

public interface Job<T> {
	T call();
}

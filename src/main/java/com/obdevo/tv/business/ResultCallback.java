/*
 * Receives the value a Job produced, delivered on completion by QueuedTask.onPostExecute after the
 * task has left its queue's list.
 */
package com.obdevo.tv.business;

public interface ResultCallback<T> {
	void onResult(T result);
}

/*
 * Runs one Job as an AsyncTask on its owner TaskQueue's executor and keeps the owner's shared task
 * list current. onPreExecute adds the task on the submitting thread, and doInBackground runs the
 * job. onPostExecute or onCancelled then removes the task, and the callback fires only after
 * normal completion.
 */
package com.obdevo.tv.business;

import android.os.AsyncTask;

import com.obdevo.tv.util.ErrorLogger;

public class QueuedTask extends AsyncTask {
	
	private Job job;
	
	private ResultCallback callback;
	
	/**
	 * -1 is the tag TaskQueue.execute uses for untagged work.
	 */
	public int tag = -1;
	/**
	 * Becomes true only once doInBackground starts, so a task still waiting for a pool thread is
	 * listed with running false.
	 */
	public boolean running;
	final TaskQueue owner;
	
	protected QueuedTask(TaskQueue queue) {
		owner = queue;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			running = true;
			// Expects exactly the job and the callback, in the order executeByTag passes them; any
			// other count leaves the result null.
			if (params.length == 2) {
				job = (Job)params[0];
				callback = (ResultCallback)params[1];
				
				if (job != null) 
					result = job.call();
			}
		}
		catch (Exception error) {
			// A failing job is logged and the result stays null, so the callback still runs and
			// receives null.
			ErrorLogger.log(error);
		}
		return result;
	}
	
	@Override
	protected void onPreExecute() {
		try {
			running = false;
			synchronized (owner.tasks) {
				owner.tasks.add(this);
			}
		}
		catch(Exception error) {
			ErrorLogger.log(error);
		}
	}
	
	@Override
	protected void onCancelled() {
		try {
			running = false;
			synchronized (owner.tasks) {
	            owner.tasks.remove(this);
			}
		}
		catch(Exception error) {
			ErrorLogger.log(error);
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		try {
			running = false;
			synchronized (owner.tasks) {
	            owner.tasks.remove(this);
			}
			if (callback != null) 
				callback.onResult(result);
		}
		catch(Exception error) {
			ErrorLogger.log(error);
		}
	}
}

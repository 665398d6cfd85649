/*
 * Base class for managers that run Jobs in the background. Each request wraps a Job in a
 * QueuedTask and runs it on a private pool of two threads with an unbounded waiting queue. Live
 * tasks are kept in the shared tasks list, which QueuedTask itself adds to and removes from. An
 * integer tag lets callers cancel or query groups of tasks.
 */
package com.obdevo.tv.business;

import com.obdevo.tv.util.ErrorLogger;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskQueue {
	/**
	 * Every iteration here locks this list, because tasks remove themselves from it in their
	 * completion callbacks on another thread.
	 */
	final List<QueuedTask> tasks = new Vector<QueuedTask>();
	
	private ThreadPoolExecutor executor;
	
	public TaskQueue() {
		// Core and maximum sizes are both two, so at most two jobs run at once and the rest wait;
		// because core timeout is allowed, idle threads end after 30 seconds.
		executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}
	
	protected void execute(Job job, ResultCallback resultCallback) {
		executeByTag(job, resultCallback, -1, false);
	}
	
	/**
	 * @param exclusive 是否先取消同一tag的任务
	 */
	protected void executeByTag(Job job, ResultCallback resultCallback, int tag, boolean exclusive) {
		// executeOnExecutor calls onPreExecute on this same thread, which re-enters this lock to
		// add the task, so the cancel and the add happen without another caller slipping in
		// between.
		synchronized (tasks) {
			if (exclusive) {
				cancelByTag(tag);
			}
			QueuedTask task = null;
			try {
				task = new QueuedTask(this);
				task.tag = tag;
				task.executeOnExecutor(executor, job, resultCallback);
			}
			catch (Exception error) {
				ErrorLogger.log(error);
				// If submission failed after onPreExecute had already added the task, it is
				// removed so that hasTag does not report it.
				if (task != null) {
					try {
						synchronized (tasks) {
							tasks.remove(task);
						}
					}
					catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}
			}
		}
	}
	
	/**
	 * 取消同一tag的任务
	 */
	protected void cancelByTag(int tag) {
		synchronized (tasks) {
			for (QueuedTask task : tasks) {
				if (task.tag == tag) {
					// cancel(true) also interrupts a running job; the task leaves the list later
					// in onCancelled, so this loop does not change the list while iterating it.
					task.cancel(true);
				}
			}
		}
	}
	
	public boolean hasTasks() {
		synchronized (tasks) {
			return tasks.size() > 0;
		}
	}
	
	public boolean hasTag(int taskTag) {
		synchronized (tasks) {
			for (QueuedTask task : tasks) {
				if (task.tag == taskTag) 
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Unlike hasTag, this ignores tasks that are still waiting for a pool thread.
	 */
	public boolean isTagRunning(int taskTag) {
		synchronized (tasks) {
			for (QueuedTask task : tasks) {
				if (task.tag == taskTag && task.running) 
					return true;
			}
			return false;
		}
		
	}
	
}

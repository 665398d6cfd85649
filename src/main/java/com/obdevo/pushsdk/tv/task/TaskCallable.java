/*
 * A Callable that also keeps its params array in a package-visible field.
 */
package com.obdevo.pushsdk.tv.task;

import java.util.concurrent.Callable;

/**
 * The work of a task, with the parameters it was executed with.
 */
abstract class TaskCallable<Params, Result> implements Callable<Result> {
    Params[] params;
}

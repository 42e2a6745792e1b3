/*
 * Starts and stops a single Task on a handler thread's queue as state changes arrive.
 * onStateChanged ignores a repeat of the current state, stops on STOPPED and otherwise calls
 * start. All three take the instance lock, and running records whether a task is queued. start
 * does nothing when already running, when given null, when disabled by config or when the state is
 * invalid.
 */
package com.facebook.ads.redexgen.net;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.concurrent.ThreadSafe;

/**
 * The scheduler that controls the launching of the internal running {@link Task} based on the
 * state and the configuration. This will determine when a {@link Task} is started and stopped.
 */
@ThreadSafe
public final class TaskScheduler implements StateListener {
  public static String[] stringTable;

  public final Listener listener;
  public final AdConfig environment;
  public final AtomicBoolean running = new AtomicBoolean();

  public Task task;
  public State currentState;
  public TaskQueue handler;

  static {
    initStrings();
  }

  public TaskScheduler(AdConfig environment, Listener listener) {
    this.environment = environment;
    this.listener = listener;
  }

  /**
   * These static accessors expose the scheduler's fields to other code in the package.
   */
  public static AdConfig getEnvironment(TaskScheduler scheduler) {
    return scheduler.environment;
  }

  public static Listener getListener(TaskScheduler scheduler) {
    return scheduler.listener;
  }

  public static TaskQueue getHandler(TaskScheduler scheduler) {
    return scheduler.handler;
  }

  public static Task getTask(TaskScheduler scheduler) {
    return scheduler.task;
  }

  public static void initStrings() {
    final String[] strings = new String[8];
    strings[0] = "";
    strings[1] = "";
    strings[2] = "";
    strings[3] = "";
    strings[4] = "";
    strings[5] = "";
    strings[6] = "";
    strings[7] = "";
    stringTable = strings;
  }

  private final void stop() {
    synchronized (this) {
      // It acts only when a task exists and is running, so repeated stops do nothing. The task is
      // removed from the queue before the handler thread is quit.
      if (task != null && running.get()) {
        handler.remove(task);
        ThreadManager.getInstance().quitHandlerThread();
        listener.onStop();
        running.compareAndSet(true, false);
      }
    }
  }

  public final void start(State state) {
    synchronized (this) {
      if (running.get() || state == null) {
        return;
      }
      if (!environment.isEnabled() || !StateUtil.isValid(state)) {
        return;
      }

      // Each successful start builds a new TaskQueue on the handler thread's looper, replacing the
      // previous handler.
      final Looper looper = ThreadManager.getInstance().getHandlerThread().getLooper();
      handler = new TaskQueue(looper);

      currentState = state;

      final StateCallback executor = new StateCallback(this, state);

      task = new Task(executor);

      // The listener hears onStart before the task is queued, and running flips only afterwards.
      // Concurrent starts are held off by the lock, not by the flag.
      listener.onStart(state);

      handler.add(task);

      running.compareAndSet(false, true);
    }
  }

  @Override
  public final void onStateChanged(State state) {
    synchronized (this) {
      if (currentState == state) {
        // Integrity check on the string table.
        if (stringTable[1].length() == 7) {
          throw new RuntimeException();
        }
        stringTable[2] = "";
        stringTable[7] = "";
        return;
      }

      currentState = state;

      if (currentState == State.STOPPED) {
        stop();
      } else {
        start(currentState);
      }
    }
  }
}

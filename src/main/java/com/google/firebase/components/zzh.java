/*
 * Event bus that queues published events until zza() is called once, then delivers each event
 * directly to every handler subscribed to its type. Subscriptions are kept per event type, as a
 * map from handler to the executor that must run it, and the outer map and the queue are guarded
 * by this. publish looks up the handlers under the lock but dispatches outside it, wrapping each
 * handler/event pair in a zzi task for that handler's executor. Dispatch matches event.getType()
 * exactly, so handlers for a supertype are not called.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** Event bus that allows decoupled functional components to communicate with each other. */
class zzh implements Publisher, Subscriber {
  // Event handlers and the executors they run on, keyed by event type.
  @GuardedBy("this")
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> zza =
      new HashMap<>();

  /* Pending-events ArrayDeque-based queue. It is not final since it is reset to null when the
    pending events are flushed. Guarded by {@code this}. */
  @GuardedBy("this")
  private Queue<Event<?>> zzb = new ArrayDeque<>();

  /**
   * Executor used by the two-argument subscribe.
   */
  private final Executor zzc;

  zzh(Executor defaultExecutor) {
    this.zzc = defaultExecutor;
  }

  @Override
  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // A non-null queue means zza() has not run yet, so the event is held rather than delivered.
      if (zzb != null) {
        zzb.add(event);
        return;
      }
    }

    // Iterates the live ConcurrentHashMap entry set outside the lock, which does not throw if
    // handlers are added or removed during dispatch.
    for (Map.Entry<EventHandler<Object>, Executor> entry : zza(event)) {
      entry.getValue().execute(zzi.zza(entry, event));
    }
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> zza(Event<?> event) {
    ConcurrentHashMap<EventHandler<Object>, Executor> subscribers =
        zza.get(event.getType());
    if (subscribers == null) {
      return Collections.emptySet();
    }
    return subscribers.entrySet();
  }

  @Override
  public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    // Creates the per-type map on first subscription; subscribing the same handler again only
    // replaces its executor.
    if (!zza.containsKey(type)) {
      zza.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    zza.get(type).put((EventHandler<Object>) handler, executor);
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, zzc, handler);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);

    if (!zza.containsKey(type)) {
      return;
    }

    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = zza.get(type);
    handlers.remove(handler);
    // Dropping empty per-type maps keeps every key in zza tied to at least one handler.
    if (handlers.isEmpty()) {
      zza.remove(type);
    }
  }

  /**
   * Swaps the queue out under the lock, then replays it outside; since zzb is now null each
   * publish dispatches at once, and a second call finds null and does nothing.
   */
  final void zza() {
    Queue<Event<?>> oldPendingEvents = null;
    synchronized (this) {
      if (zzb != null) {
        oldPendingEvents = zzb;
        zzb = null;
      }
    }

    if (oldPendingEvents != null) {
      for (Event<?> event : oldPendingEvents) {
        publish(event);
      }
    }
  }
}

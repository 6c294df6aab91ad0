/*
 * Runnable that calls the handler stored as the entry's key with the stored event; the entry's
 * executor value is not used here, since zzh has already chosen it.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;

/**
 * A task that dispatches an event to an event handler.
 */
final class zzi implements Runnable {
  private final Map.Entry zza;
  private final Event zzb;

  private zzi(Map.Entry entry, Event event) {
    this.zza = entry;
    this.zzb = event;
  }

  public static Runnable zza(Map.Entry entry, Event event) {
    return new zzi(entry, event);
  }

  @Override
  public final void run() {
    ((EventHandler) zza.getKey()).handle(zzb);
  }
}

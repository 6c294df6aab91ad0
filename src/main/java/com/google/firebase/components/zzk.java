/*
 * Provider that calls factory.create(container) on every get, returning a fresh result each time
 * with no caching; zzj wraps it to make creation happen once.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Provider that uses a factory to instantiate the value. */
final class zzk implements Provider {
  private final ComponentFactory zza;
  private final ComponentContainer zzb;

  private zzk(ComponentFactory factory, ComponentContainer container) {
    this.zza = factory;
    this.zzb = container;
  }

  public static Provider zza(ComponentFactory factory, ComponentContainer container) {
    return new zzk(factory, container);
  }

  @Override
  public final Object get() {
    return zza.create(zzb);
  }
}

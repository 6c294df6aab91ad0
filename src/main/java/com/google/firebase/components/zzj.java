/*
 * Provider that computes its value at most once using double-checked locking. The private sentinel
 * marks "not yet computed", so a null result is cached too; the wrapped zzk provider is called on
 * first get and then released.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Lazy provider that instantiates only once the value. */
final class zzj<T> implements Provider<T> {
  private static final Object zza = new Object();

  private volatile Object zzb = zza;
  private volatile Provider<T> zzc;

  zzj(ComponentFactory<T> factory, ComponentContainer container) {
    this.zzc = zzk.zza(factory, container);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    @SuppressWarnings("GuardedBy")
    Object result = zzb;
    // Unlocked volatile read takes the fast path after initialisation; the check is repeated
    // inside the lock so two racing threads create only one value.
    if (result == zza) {
      synchronized (this) {
        result = zzb;
        if (result == zza) {
          zzb = result = zzc.get();
          // Releasing the provider frees the factory and container; it is never read again because
          // zzb no longer holds the sentinel.
          zzc = null;
        }
      }
    }
    return (T) result;
  }
}

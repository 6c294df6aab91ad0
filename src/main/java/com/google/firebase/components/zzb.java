package com.google.firebase.components;

/** Component factory built around a single stored value. */
final class zzb implements ComponentFactory {
  private final Object zza;

  private zzb(Object value) {
    this.zza = value;
  }

  /**
   * Wraps the value in a factory that the component code can store and call later.
   */
  public static ComponentFactory zza(Object value) {
    return new zzb(value);
  }

  @Override
  public final Object create(ComponentContainer container) {
    // The container is ignored, so the result depends only on the stored value.
    return Component.access$9400(zza);
  }
}

/*
 * Factory that ignores the container and returns whatever a Component helper gives for the stored
 * value.
 */
package com.google.firebase.components;

final class zzc implements ComponentFactory {
  private final Object zza;

  private zzc(Object value) {
    this.zza = value;
  }

  public static ComponentFactory zza(Object value) {
    return new zzc(value);
  }

  @Override
  public final Object create(ComponentContainer container) {
    return Component.access$9300(zza);
  }
}

package com.bumptech.glide.b;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs the owner's maintenance step while holding the owner's lock.
 */
class a_2 implements Callable<Void> {

  final b_2 a;

  a_2(b_2 cache) {
    this.a = cache;
  }

  @Override
  public Void call() throws IOException {
    synchronized (a) {
      // Does nothing when a.s is null.
      if (a.s == null) {
        return null;
      }
      a.k();
      if (a.g()) {
        a.j();
        // a.u is zeroed only after a.j() returns without throwing.
        a.u = 0;
      }
      return null;
    }
  }
}

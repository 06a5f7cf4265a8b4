/*
 * Collects disposables and releases them all in one dispose call, after which the bag is inactive
 * and further dispose calls do nothing. Entries equal to one already held are stored once.
 */
package com.brirevan.i3launcher;

import java.util.HashSet;
import java.util.Set;

public class DisposeBag implements Disposable{

  private boolean active = true;
  Set<Disposable> disposables = new HashSet<>();

  public void add(Disposable disposable){
    // After dispose, added items are ignored and never disposed by this bag.
    if (!active) {
      return;
    }
    disposables.add(disposable);
  }

  @Override
  public void dispose() {
    if (active) {
      for (Disposable disposable : disposables) {
        disposable.dispose();
      }
      active = false;
    }
  }

  public boolean isActive() {
    return active;
  }
}

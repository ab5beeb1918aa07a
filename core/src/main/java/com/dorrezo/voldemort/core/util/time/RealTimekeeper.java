package com.dorrezo.voldemort.core.util.time;

import java.util.Date;

/**
 * Implementação do TimekeeperIF que fica de olho no relógio do sistema.
 */
public class RealTimekeeper implements TimekeeperIF {

// ----------------------------------------------------------------------------
// [Métodos]
// ----------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getClock() {
    // A fresh Date on each call, so the time always follows the system clock.
    return new Date();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setClock(Date clock) {
    // Unchecked rather than a TimeException; the system clock cannot be set from here.
    throw new UnsupportedOperationException();
  }
}

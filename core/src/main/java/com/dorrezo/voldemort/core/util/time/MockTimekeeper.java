package com.dorrezo.voldemort.core.util.time;

import java.util.Date;

/**
 * Implementação do TimekeeperIF para fins de teste.
 */
public class MockTimekeeper implements TimekeeperIF {

  /**
   * Variável local usada para simular um relógio lógico.
   */
  private Date clock;
  
// ----------------------------------------------------------------------------
// [Construtores]
// ----------------------------------------------------------------------------
  
  public MockTimekeeper() {
    // Starts at construction time and stays fixed until setClock is called; it never advances on
    // its own.
    clock = new Date();
  }
  
// ----------------------------------------------------------------------------
// [Métodos]
// ----------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getClock() {
    // Returns the stored instance itself, so a caller that mutates it moves the clock.
    return clock;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setClock(Date clock) throws TimeException {
    this.clock = clock;
  }
}

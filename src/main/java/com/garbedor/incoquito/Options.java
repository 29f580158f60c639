/*
 * Holds a mode and an enabled flag that can only be set through Builder. build copies the
 * builder's values into a new Options via private setters. Unless set, mode is 2 and enabled is
 * false.
 */
package com.garbedor.incoquito;

public class Options
{

  private int mode;
  private boolean enabled;

  private Options() { }

  private Options setMode(int mode) {
    this.mode = mode;
    return this;
  }

  private Options setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public static class Builder {

    private int mode = 2;
    private boolean enabled;

    Builder setMode(final int mode) {
      this.mode = mode;
      return this;
    }

    Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public Options build() {
      final Options options = new Options();
      options.setMode(mode);
      options.setEnabled(enabled);
      return options;
    }
  }
}

package com.zenbevio.gs;

final class StartupHelper$1 implements Runnable {
  @Override
  public void run() {
    // Ends the whole process with status 0, skipping normal activity teardown.
    System.exit(0);
  }
}

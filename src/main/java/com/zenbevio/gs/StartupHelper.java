/*
 * prepare does nothing with its context; the nested ExitTask ends the process with System.exit(0)
 * when run.
 */
package com.zenbevio.gs;

import android.content.Context;

public class StartupHelper {
  public static void prepare(Context context) {
  }

  static final class ExitTask implements Runnable {
    @Override
    public void run() {
      System.exit(0);
    }
  }
}

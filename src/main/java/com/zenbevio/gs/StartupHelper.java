package com.zenbevio.gs;

import android.content.Context;

public class StartupHelper {
  /**
   * prepare has an empty body, so calling it has no effect.
   */
  public static void prepare(Context context) {
  }
}

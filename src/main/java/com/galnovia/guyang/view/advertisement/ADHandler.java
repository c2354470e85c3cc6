/*
 * Handler that carries a Context for subclasses to read while handling messages.
 */
package com.galnovia.guyang.view.advertisement;

import android.content.Context;
import android.os.Handler;

public class ADHandler extends Handler {

    Context context;

    public ADHandler(Context context) {
        this.context = context;
    }

}

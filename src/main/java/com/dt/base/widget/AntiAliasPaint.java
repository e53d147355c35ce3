/*
 * A Paint that keeps anti-aliasing on: every constructor enables it through super, the public
 * setter ignores its argument, and reset re-enables it after clearing.
 */
package com.dt.base.widget;

import android.graphics.Paint;

/**
 * 始终开启抗锯齿的 Paint
 *
 */
public class AntiAliasPaint extends Paint {

    //---------------------------- constructor

    public AntiAliasPaint() {
        super();
        // Goes through super because the overridden setAntiAlias below ignores every call.
        super.setAntiAlias(true);
    }

    public AntiAliasPaint(int flags) {
        super(flags);
        super.setAntiAlias(true);
    }

    public AntiAliasPaint(Paint paint) {
        super(paint);
        super.setAntiAlias(true);
    }

    //---------------------------- override

    @Override
    public void setAntiAlias(boolean aa) {
        // 固定抗锯齿
    }

    @Override
    public void reset() {
        super.reset();
        // 重置后固定抗锯齿
        super.setAntiAlias(true);

        super.setShader(null);
    }

}

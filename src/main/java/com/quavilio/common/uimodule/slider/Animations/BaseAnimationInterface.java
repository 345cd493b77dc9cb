/*
 * Declares four View callbacks, named for the current slide leaving and the next slide appearing,
 * that a slider animation implements.
 */
package com.quavilio.common.uimodule.slider.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    void onPrepareCurrentItemLeaveScreen(View current);
    void onPrepareNextItemShowInScreen(View next);
    void onCurrentItemDisappear(View view);
    void onNextItemAppear(View view);
}

package com.ralsavia.reader.fragment.animation;

import android.view.animation.Animation;

/**
 * Contract for panel image animations. Callers reset the view first, then play the animation it
 * creates.
 */
public interface PanelAnimation {

    /**
     * resets the view to its default state
     */
    void reset();

    /**
     * creates the animation to play
     * @return instance of {@link Animation} class
     */
    Animation createAnimation();

}

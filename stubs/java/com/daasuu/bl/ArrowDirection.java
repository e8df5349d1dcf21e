// Stand-in for com.daasuu:BubbleLayout (ArrowDirection): the side of a BubbleLayout its arrow
// points out of. The app only ever points it up, at the view the popover hangs under.
package com.daasuu.bl;

public enum ArrowDirection {
    /**
     * The library also has LEFT, RIGHT and BOTTOM.
     */
    TOP
}

// Stand-in for the CircleDialog library (com.mylhyl.circledialog), which no registry serves.
package com.mylhyl.circledialog.params;

/**
 * How a dialog button looks; 0 keeps the default text colour.
 */
public class ButtonParams {
    public int textColor;
}

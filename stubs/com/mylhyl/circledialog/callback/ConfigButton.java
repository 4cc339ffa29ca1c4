// Stand-in for the CircleDialog library (com.mylhyl.circledialog), which no registry serves.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}

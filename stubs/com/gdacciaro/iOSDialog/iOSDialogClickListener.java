// Stand-in for the unserved iOSDialog library: the button listener.
package com.gdacciaro.iOSDialog;

public interface iOSDialogClickListener {
    void onClick(iOSDialog dialog);
}

package com.melrorel.dialog;

import java.util.ArrayList;

/** Receives the codes of the sub-companions the user chose to download. */
public interface ChoseenSubcompanion {
    /**
     * SwitchAppDialog calls this only when at least one code is chosen.
     */
    void chosenCompanionList(ArrayList<String> codes);
}

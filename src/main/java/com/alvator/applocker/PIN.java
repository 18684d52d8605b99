/*
 * Holds one PIN string, which starts empty, and checks a confirmation against it by exact
 * equality.
 */
package com.alvator.applocker;

public class PIN {
    private String codePIN = "";

    public PIN() {

    }

    public void setPIN(String pin) {
        codePIN = pin;
    }

    public boolean checkCodePIN(String pinConfirm) {

        boolean valCheck = false;

        // A null pinConfirm throws, since equals is called on it.
        if (pinConfirm.equals(codePIN)) {
            valCheck = true;
        }

        return valCheck;
    }

    public int lenghtPIN() {
        return codePIN.length();
    }

}

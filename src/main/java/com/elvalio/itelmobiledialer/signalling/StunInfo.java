package com.elvalio.itelmobiledialer.signalling;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the operator's stun answer tells the dialer, cached in the file STUN_INFO_<op_code>[_<dimen id>].
 */
public class StunInfo implements Serializable
{
    /**
     * Changing this makes every cached file unreadable. The settings screen then falls back to its
     * default sections.
     */
    private static final long serialVersionUID = 1L;

    public boolean VOIP, AUTO_PROVISION, CALLTHROUGH;
    /**
     * In the tests, 1 shows the PIN row, and 2 shows the PIN and password rows.
     */
    public int DID_AUTHENTICATION_TYPE;
    public ArrayList<String> country = new ArrayList<>();
    public ArrayList<String> accessNumbers = new ArrayList<>();
    public ArrayList<String> language = new ArrayList<>();
    public ArrayList<String> languageId = new ArrayList<>();
    public String defaultAccessNumber = "";
    public String defaultLanguage = "";
}

package com.allanix.activities;

/**
 * The screen of an entry of type "addon"; it shows its entry as MainActivity does.
 */
public class AddonActivity extends MainActivity {
}

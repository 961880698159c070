/*
 * Stand-in for Google+ Person: declared by pnn2, never filled.
 */
package com.google.android.gms.plus.model.people;

/**
 * Declares no methods, unlike the Google+ Person interface.
 */
public interface Person {
}

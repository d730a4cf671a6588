/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.valvotra.app.smartprint.mvp.ui.community;

public class ReservedHolder {
}

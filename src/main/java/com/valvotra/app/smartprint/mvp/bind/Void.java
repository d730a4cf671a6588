/*
 * Empty final class with no members; it holds no data or behaviour.
 */
package com.valvotra.app.smartprint.mvp.bind;

@SuppressWarnings("unused")
public final class Void {
}

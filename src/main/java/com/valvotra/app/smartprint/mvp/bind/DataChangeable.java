/*
 * Lets callers replace or append an adapter's data through one common contract.
 */
package com.valvotra.app.smartprint.mvp.bind;

import java.util.List;

public interface DataChangeable<T> {
    void reset(List<T> list);
    void addAll(List<T> list);
}

/*
 * Robolectric shadow of Intent that stores every Serializable extra as a serialized-and-read-back
 * copy of the value, so the extra is detached from the object the caller still holds. The shadowed
 * putExtra makes the copy, then hands it to the real putExtra through a reflector.
 */
package com.valvotra.app.smartprint.editor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIntent;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A Serializable extra holds a copy of the object, as the one the system delivers to the started
 * screen does (it is serialized when the intent leaves the app); Robolectric keeps the live object.
 */
@Implements(Intent.class)
public class DeliveredIntentShadow extends ShadowIntent {
    /**
     * The real Intent this shadow is bound to; the reflector calls through it.
     */
    @RealObject
    private Intent intent;

    @Implementation
    protected Intent putExtra(String name, Serializable value) {
        // The Direct call reaches Intent's own putExtra; calling intent.putExtra here would come
        // back into this shadow.
        return reflector(IntentReflector.class, intent).putExtra(name, copy(value));
    }

    private static Serializable copy(Serializable value) {
        // Null is stored as null, with no stream round trip.
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (Serializable) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            // A value that cannot be written or read back fails the test, since the overridden
            // method declares no checked exceptions.
            throw new AssertionError(e);
        }
    }

    @ForType(Intent.class)
    interface IntentReflector {
        @Direct
        Intent putExtra(String name, Serializable value);
    }
}

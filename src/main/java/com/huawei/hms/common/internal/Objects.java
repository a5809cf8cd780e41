package com.huawei.hms.common.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class is used for comparing and hashing objects.
 *
 */
public final class Objects {
    /**
     * Throwing also blocks creation through reflection.
     */
    private Objects() {
        throw new AssertionError("Uninstantiable");
    }

    /**
     * True when both are null or the same reference; a null first argument with a non-null second
     * gives false, otherwise a.equals decides.
     */
    public static boolean equal(Object a, Object b) {
        if (a == b) {
            return true;
        }
        return a != null && a.equals(b);
    }

    /**
     * Compute the values of the hashcodes.
     *
     * @param values List of object.
     * @return Value of int.
     */
    public static int hashCode(Object... values) {
        // Order matters, so hashCode(a, b) and hashCode(b, a) usually differ; a null array hashes
        // to 0.
        return Arrays.hashCode(values);
    }

    public static ToStringHelper toStringHelper(Object target) {
        return new ToStringHelper(target);
    }

    public static final class ToStringHelper {
        private final List<String> fields;
        private final Object target;

        public final ToStringHelper add(String name, Object value) {
            Preconditions.checkNotNull(name);
            String valueText = String.valueOf(value);
            // Capacity is name plus value plus one for '='; "id" with 42 needs 5 chars for
            // "id=42". A null value is recorded as "null".
            this.fields.add(new StringBuilder((name.length() + String.valueOf(valueText).length()) + 1).append(name).append("=").append(valueText).toString());
            return this;
        }

        @Override
        public final String toString() {
            // Produces e.g. "Foo{id=42, name=x}", or "Foo{}" when nothing was added; entries keep
            // insertion order.
            String simpleName = this.target.getClass().getSimpleName();
            StringBuilder stringBuilder = new StringBuilder(100);
            stringBuilder.append(simpleName).append('{');
            int size = this.fields.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(this.fields.get(i));
                // The separator goes only between entries, never after the last.
                if (i < size - 1) {
                    stringBuilder.append(", ");
                }
            }
            return stringBuilder.append('}').toString();
        }

        private ToStringHelper(Object target) {
            Preconditions.checkNotNull(target);
            this.target = target;
            this.fields = new ArrayList<>();
        }
    }
}

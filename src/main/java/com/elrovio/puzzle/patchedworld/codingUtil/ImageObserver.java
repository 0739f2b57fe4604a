package com.elrovio.puzzle.patchedworld.codingUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Objects;

/**
 * Watches one digest dimension of an object: the fields of its class marked {@link DigestField}
 * with that dimension. observe keeps their digest; isEdited tells whether it has changed since,
 * and with update=true the current digest becomes the one compared with next time.
 */
public class ImageObserver {

    private final Class<?> type;
    private final String dimension;
    private Integer observedDigest;

    public ImageObserver(Class<?> type, String dimension) {
        this.type = type;
        this.dimension = dimension;
    }

    public void observe(Object target) {
        observedDigest = digestOf(target);
    }

    public boolean isEdited(Object target, boolean update) {
        if (observedDigest == null) {
            throw new IllegalStateException("not observed: " + dimension);
        }
        int digest = digestOf(target);
        boolean edited = digest != observedDigest;
        if (update) {
            observedDigest = digest;
        }
        return edited;
    }

    private int digestOf(Object target) {
        int digest = 1;
        for (Field field : type.getDeclaredFields()) {
            DigestField mark = field.getAnnotation(DigestField.class);
            if (mark == null || !Arrays.asList(mark.dimensions()).contains(dimension)) {
                continue;
            }
            field.setAccessible(true);
            try {
                digest = 31 * digest + Objects.hashCode(field.get(target));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return digest;
    }
}

/*
 * Callback that receives an object through update; the three nested interfaces add no methods and
 * only tell create, update and delete listeners apart.
 */
package com.pelviza.client;

public interface ResourceListener<T, U> {
    
    public void update(U obj);
    
    abstract public static interface CreateResourceListener<T, U> extends ResourceListener<T, U> {
    }

    abstract public static interface UpdateResourceListener<T, U> extends ResourceListener<T, U> {
    }

    abstract public static interface DeleteResourceListener<T, U> extends ResourceListener<T, U> {
    }
}

/*
 * Stand-in for the outside com.pelviza.edpsim library, which can't be had: told when the object
 * it listens to connects or disconnects.
 */
package com.pelviza.edpsim;

public interface ConnectionListener<T> {

    void connection(T obj);

    void disconnection(T obj);
}

/*
 * Requires each model to turn itself into a string and restore itself from one.
 */
package com.norlatra.Model;

public abstract class Entity {

    public abstract String serialize();

    public abstract void deserialize(String serialized);
}

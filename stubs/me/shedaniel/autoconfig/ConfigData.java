// Small working replacement for Cloth Config's ConfigData (no registry serves it).
package me.shedaniel.autoconfig;

public interface ConfigData {

    /** Called on every config read, before it is used. */
    default void validatePostLoad() throws ValidationException {
    }

    class ValidationException extends Exception {
    }
}

/*
 * Constants run from highest to lowest, so a smaller ordinal means a higher priority.
 */
package unnamed;

/** A request's priority as RequestBuilder steps it for thumbnails; the engine runs loads in the order asked. */
public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}

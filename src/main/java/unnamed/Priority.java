package unnamed;

/** How soon a load runs; the engine starts queued loads in this order. */
public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}

/*
 * Marker interface that makes implementers Serializable without adding any methods.
 */
package unnamed;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {}
